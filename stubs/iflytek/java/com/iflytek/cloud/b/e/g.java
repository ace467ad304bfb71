// Stand-in for the ad SDK, which no registry serves: only the members that AdUpdateCallback uses.
package com.iflytek.cloud.b.e;

/**
 * 广告请求。
 */
public class g {

    /**
     * 请求结果回调。
     */
    public interface a {
        void a(g request, byte[] body);

        void a(byte[] data);

        void a(Exception error);
    }

    /**
     * 文本为 null 或空时为 true。
     */
    public static boolean a(String text) {
        return text == null || text.length() == 0;
    }
}
