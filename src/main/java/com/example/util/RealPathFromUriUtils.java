/*
 * Turns an image Uri into a file path. A content Uri is looked up in the media store; anything
 * else falls back to the Uri's own path.
 */
package com.example.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由图片 Uri 得到文件路径
 */
public class RealPathFromUriUtils {

    /**
     * file: Uri 直接取路径；content: Uri 查询 MediaStore 的 DATA 列，查不到时用 Uri 的路径
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Only the first row is read, and the finally block closes the cursor even
                        // when this returns.
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Reached for file and other schemes, and for content Uris the query could not answer. In
        // that last case the path may not be a real file.
        return uri.getPath();
    }
}
