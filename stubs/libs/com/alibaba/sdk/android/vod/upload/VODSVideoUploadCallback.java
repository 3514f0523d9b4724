// Stand-in for the Aliyun VOD short-video upload SDK (com.alibaba.sdk.android.vod.upload):
// the callback the upload client reports to. Written from the app's callers.
package com.alibaba.sdk.android.vod.upload;

public interface VODSVideoUploadCallback {
    void onUploadSucceed(String videoId, String imageUrl);

    void onUploadFailed(String code, String message);

    void onUploadProgress(long uploaded, long total);

    void onSTSTokenExpried();

    void onUploadRetry(String code, String message);

    void onUploadRetryResume();
}
