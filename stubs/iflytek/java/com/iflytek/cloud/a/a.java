// Stand-in for the ad SDK, which no registry serves: only the members that AdUpdateCallback uses.
package com.iflytek.cloud.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 广告设置，存在 SharedPreferences 里。
 */
class a {

    private final SharedPreferences preferences;

    private a(Context context) {
        preferences = context.getSharedPreferences("ad_settings", Context.MODE_PRIVATE);
    }

    static a a(Context context) {
        return new a(context);
    }

    void a(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
