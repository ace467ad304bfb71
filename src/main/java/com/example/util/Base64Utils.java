/*
 * Converts text to and from Base64 through UTF-8 bytes, using Android's Base64.
 */
package com.example.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * UTF-8 文本的 Base64 编码与解码，编码结果为一行
 */
public class Base64Utils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public Base64Utils() {
    }

    // 编码
    public static String getBase64(String str) {
        // NO_WRAP keeps the output on a single line with no trailing newline.
        return Base64.encodeToString(str.getBytes(UTF_8), Base64.NO_WRAP);
    }

    // 解码
    public static String getFromBase64(String str) {
        // Null input throws in either method. Malformed Base64 makes decode throw
        // IllegalArgumentException.
        return new String(Base64.decode(str, Base64.DEFAULT), UTF_8);
    }
}
