// Stand-in for the Alibaba Cloud Push SDK's CommonCallback (a push service that is not rebuilt).
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
