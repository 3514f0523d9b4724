// Stand-in for the Alibaba Cloud Push SDK's CloudPushService: a push service that is not rebuilt. No
// channel is opened and no notice ever arrives; register and turnOnPushChannel report success on the main
// thread, and the device id is a fixed stand-in value.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CloudPushService {
    private static final String DEVICE_ID = "stub-push-device";

    public void register(Context context, CommonCallback callback) {
        succeed(callback);
    }

    public void turnOnPushChannel(CommonCallback callback) {
        succeed(callback);
    }

    public String getDeviceId() {
        return DEVICE_ID;
    }

    private void succeed(final CommonCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("success");
            }
        });
    }
}
