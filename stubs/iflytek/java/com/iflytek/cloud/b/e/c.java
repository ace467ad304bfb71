// Stand-in for the ad SDK, which no registry serves: only the members that AdUpdateCallback uses.
package com.iflytek.cloud.b.e;

/**
 * 响应数据解码。
 */
public class c {

    /**
     * 这里的数据不加密，原样返回。
     */
    public static byte[] b(byte[] data) {
        return data;
    }
}
