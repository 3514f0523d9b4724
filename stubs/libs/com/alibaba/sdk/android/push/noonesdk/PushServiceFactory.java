// Stand-in for the Alibaba Cloud Push SDK's PushServiceFactory (a push service that is not rebuilt):
// init does nothing, getCloudPushService answers the one stand-in CloudPushService.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static final CloudPushService SERVICE = new CloudPushService();

    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
