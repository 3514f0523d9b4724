/*
 * Callback with one method that hands a String result to the implementer.
 */
package com.landerex.opera.utils;

public interface OnDataListener {
    void getData(String data);
}
