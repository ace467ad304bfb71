/*
 * Handles a reply for its owner d: a non-null body is decoded, read as UTF-8 text and passed to
 * owner.c_3 and owner.c() unless g.a(text) is true, then the current time is saved under
 * "ad_last_update". The body and error paths both finish by setting owner.b to null.
 */
package com.iflytek.cloud.a;

import android.content.Context;

import com.iflytek.cloud.b.e.g;

import org.apache.http.util.EncodingUtils;

/**
 * 广告更新回调。
 */
final class AdUpdateCallback implements g.a {

    AdUpdateCallback(d owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    public void a(g request, byte[] body) {
        try {
            if (null != body) {
                byte[] decoded = com.iflytek.cloud.b.e.c.b(body);
                String text = EncodingUtils.getString(decoded, "utf-8");
                if (!g.a(text)) {
                    this.owner.c_3.a(text);
                    this.owner.c();
                }

                long now = System.currentTimeMillis();
                a.a(this.context).a("ad_last_update", now);
            }
        } catch (Exception ignored) {
            // 解析或保存失败时忽略
        }

        // Reached even when decoding or saving throws, because the catch above swallows the
        // exception.
        this.owner.b = null;

    }

    public void a(byte[] data) {
    }

    public void a(Exception error) {
        if (null != error) {
            error.printStackTrace();
        }
        this.owner.b = null;
    }

    final d owner;
    final Context context;
}
