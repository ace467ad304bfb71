// Stand-in for the ad SDK, which no registry serves: only the members that AdUpdateCallback uses.
package com.iflytek.cloud.a;

import com.iflytek.cloud.b.e.g;

/**
 * 广告管理：保存收到的广告内容并启用。
 */
class d {

    /**
     * 收到但尚未启用的广告内容。
     */
    static class Content {
        String text;

        void a(String text) {
            this.text = text;
        }
    }

    final Content c_3 = new Content();

    /** 进行中的更新请求，结束后置空。 */
    g b;

    /** 正在使用的广告内容。 */
    String current;

    /**
     * 启用收到的广告内容。
     */
    void c() {
        current = c_3.text;
    }
}
