package com.stock.util;

/**
 * 请求签名。signRequest 先取当前时间（秒）存入 timestamp，签名与 time 头用的是同一个时间。
 */
public class SignUtil {

    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    /**
     * 上一次签名用的时间，单位秒
     */
    public static long timestamp;

    /**
     * 以 time 为消息的 HMAC-SHA256，小写十六进制
     */
    public static String signRequest() {
        timestamp = System.currentTimeMillis() / 1000;
        return HmacUtils.hmacSha256(String.valueOf(timestamp), SIGN_SECRET);
    }
}
