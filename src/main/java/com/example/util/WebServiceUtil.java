/*
 * Sends a map as URL-encoded POST form fields with OkHttp and returns the response body as text.
 */
package com.example.util;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 向服务器提交表单
 */
public class WebServiceUtil {

    /**
     * 以 POST 表单提交 form，返回响应内容；出错时返回 null
     */
    public static String Post(String url, Map<String, String> form) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        try {
            // execute() blocks, so callers must run this off the main thread. A new client is
            // built for each call.
            Response response = new OkHttpClient().newCall(request).execute();
            try {
                // A non-2xx status returns null just like an I/O error. The body is read before
                // the finally block closes the response.
                return response.isSuccessful() ? response.body().string() : null;
            } finally {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
