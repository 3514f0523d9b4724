// Stand-in for the Aliyun VOD short-video upload client (VODSVideoUploadClientImpl): a small working
// replacement that uploads the video and then its cover over plain HTTP to the project's server
// stand-in (stubs/server) and reports the id and cover url it answers: POST {base}stub/vod/upload?name=<file name>
// with the raw file bytes (video, then cover), answer {"code":200,"data":{"video_id":…,"url":…}}. The base address
// is the http(s) address carried in the STS securityToken that get_vod_config answered (the app passes no
// endpoint). Callbacks arrive on the main thread.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Runs each upload on its own new thread and posts the video first, then the cover, each through
 * post. post repeats send after an IOException up to the configured retry count, and it turns an
 * answer whose code is not 200 into onUploadFailed. Progress counts both files against one total,
 * so a 3 MB video with a 1 MB cover reports the cover's bytes from 3 MB toward 4 MB. Every
 * callback, failures included, is posted to the main looper rather than called on the upload
 * thread.
 */
public class VODSVideoUploadClientImpl {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VODSVideoUploadClientImpl(Context context) {
    }

    public void init() {
    }

    public void uploadWithVideoAndImg(final VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(info, callback);
            }
        }).start();
    }

    private void upload(VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        String base = baseOf(info.getSecurityToken());
        if (base == null) {
            failed(callback, "NoEndpoint", "securityToken carries no server address");
            return;
        }
        File image = new File(info.getImagePath() == null ? "" : info.getImagePath());
        File video = new File(info.getVideoPath() == null ? "" : info.getVideoPath());
        if (!image.isFile() || !video.isFile()) {
            failed(callback, "FileNotExist", "file not found: " + (image.isFile() ? video : image).getPath());
            return;
        }
        final long total = video.length() + image.length();
        try {
            JSONObject videoData = post(info, base + "stub/vod/upload?name=" + enc(video.getName()), video, 0, total, callback);
            if (videoData == null) return;
            JSONObject imageData = post(info, base + "stub/vod/upload?name=" + enc(image.getName()), image, video.length(), total, callback);
            if (imageData == null) return;
            final String videoId = videoData.has("video_id") ? videoData.optString("video_id") : videoData.optString("id");
            final String imageUrl = imageData.optString("url");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onUploadSucceed(videoId, imageUrl);
                }
            });
        } catch (Exception e) {
            failed(callback, "UploadError", String.valueOf(e.getMessage()));
        }
    }

    /** Posts one file, retrying on I/O errors as configured; answers the "data" object, or null after reporting a refusal. */
    private JSONObject post(VodSessionCreateInfo info, String url, File file, long done, long total,
                            VODSVideoUploadCallback callback) throws Exception {
        VodHttpClientConfig config = info.getVodHttpClientConfig();
        int retries = config == null ? 0 : config.getMaxRetryCount();
        for (int attempt = 0; ; attempt++) {
            try {
                JSONObject answer = send(info, url, file, done, total, callback, config);
                if (attempt > 0) {
                    mainHandler.post(callback::onUploadRetryResume);
                }
                if (answer.optInt("code") != 200) {
                    failed(callback, String.valueOf(answer.optInt("code")), answer.optString("msg"));
                    return null;
                }
                JSONObject data = answer.optJSONObject("data");
                return data == null ? new JSONObject() : data;
            } catch (IOException e) {
                if (attempt >= retries) throw e;
                final String message = String.valueOf(e.getMessage());
                mainHandler.post(() -> callback.onUploadRetry("RetryUpload", message));
            }
        }
    }

    private JSONObject send(VodSessionCreateInfo info, String url, File file, final long done, final long total,
                            final VODSVideoUploadCallback callback, VodHttpClientConfig config) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (config != null) {
                connection.setConnectTimeout(config.getConnectionTimeout());
                connection.setReadTimeout(config.getSocketTimeout());
            }
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            if (info.getAccessKeyId() != null) connection.setRequestProperty("X-Vod-AccessKeyId", info.getAccessKeyId());
            if (info.getSecurityToken() != null) connection.setRequestProperty("X-Vod-SecurityToken", info.getSecurityToken());
            connection.setFixedLengthStreamingMode(file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                long sent = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    final long uploaded = done + sent;
                    mainHandler.post(() -> callback.onUploadProgress(uploaded, total));
                }
            }
            int status = connection.getResponseCode();
            InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = body == null ? "" : read(body);
            if (status >= 400 && !text.trim().startsWith("{")) {
                return new JSONObject().put("code", status).put("msg", "HTTP " + status);
            }
            return new JSONObject(text);
        } finally {
            connection.disconnect();
        }
    }

    private void failed(final VODSVideoUploadCallback callback, final String code, final String message) {
        mainHandler.post(() -> callback.onUploadFailed(code, message));
    }

    /** The server address travels in the STS token: from its first "http://" or "https://" to the end. */
    private static String baseOf(String token) {
        if (token == null) return null;
        int i = token.indexOf("http://");
        int j = token.indexOf("https://");
        if (i < 0 || (j >= 0 && j < i)) i = j;
        if (i < 0) return null;
        String base = token.substring(i).trim();
        return base.endsWith("/") ? base : base + "/";
    }

    private static String enc(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
