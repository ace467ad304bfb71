/*
 * An ImageView that downloads a bitmap over HTTP on a background thread and posts it to the main
 * thread for display. Each setImageURL call starts its own thread, and nothing orders these
 * threads. When calls overlap, whichever download finishes last is the image shown.
 */
package com.example.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 显示网络图片的 ImageView
 */
public class HTTPImageView extends ImageView {

    public HTTPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在子线程下载图片，下载完在主线程显示；地址为空或 "null" 时不显示
     */
    public void setImageURL(final String url) {
        // Returns before any work, leaving the current image unchanged.
        if (url == null || url.equals("") || url.equals("null")) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each get five seconds. A timeout throws and is only
                    // logged.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // Only status 200 is displayed; any other status leaves the image as it was.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        conn.disconnect();
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    // decodeStream returns null for data that is not an image, and then nothing is
                    // shown.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    conn.disconnect();
                    if (bitmap != null) {
                        // setImageBitmap must run on the main thread, so the bitmap is handed over
                        // through a main-looper Handler.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
