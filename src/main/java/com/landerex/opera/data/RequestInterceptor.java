/*
 * OkHttp interceptor that adds JSON Accept and form-encoded content-type headers, sends the
 * request, logs it, then reads the whole response body and returns a copy rebuilt from that text.
 * For JSON object responses whose code is not 200, the data field is removed first.
 */
package com.landerex.opera.data;

import com.landerex.opera.utils.CommonUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONObject;

public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request()
                .newBuilder()
                .addHeader("Accept", "application/json")
                .addHeader("content-type", "application/x-www-form-urlencoded")
                .build();
        // Logging runs after proceed, so nothing is logged if the call throws.
        Response response = chain.proceed(request);
        CommonUtils.print("url:    " + request.url().url().toString());
        CommonUtils.print("header: " + request.headers().toString());
        try {
            Buffer buffer = new Buffer();
            // For requests without a body, such as GET, body() is null and this throws; the empty
            // catch then skips only the body log.
            request.body().writeTo(buffer);
            CommonUtils.print("body:  " + buffer.readString(Charset.forName("UTF-8")));
        } catch (Exception e) {

        }
        ResponseBody responseBody = response.body();
        // bytes() consumes the body, which is why a new ResponseBody is built at the end; new
        // String decodes with the platform default charset.
        byte[] bytes = responseBody.bytes();
        String string = new String(bytes);
        if (string.startsWith("{")) {
            try {
                //格式化json字符串
                JSONObject jsonObject = new JSONObject(string);
                //如果错误，置空data字段
                if (jsonObject.getInt("code") != 200) {
                    // org.json removes a key put with a null value, so {"code":500,"data":{}}
                    // becomes {"code":500}. If code is missing or the text is not valid JSON, the
                    // catch leaves string unchanged.
                    jsonObject.put("data", null);
                }
                string = jsonObject.toString();
            } catch (Exception e) {

            }
            CommonUtils.printJson(string);
        } else {
            CommonUtils.print(string);
        }

        return response.newBuilder().body(ResponseBody.create(response.body().contentType(), string.getBytes())).build();//修改response里的内容
    }
}
