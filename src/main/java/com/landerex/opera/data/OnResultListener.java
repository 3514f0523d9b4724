/*
 * Callback pair used by the observers: onSuccess receives the result, onFail a message string.
 */
package com.landerex.opera.data;

public interface OnResultListener<T> {
    public void onSuccess(T result);

    public void onFail(String errorMsg);
}
