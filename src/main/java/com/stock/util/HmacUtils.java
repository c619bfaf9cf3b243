/*
 * Computes an HMAC-SHA256 of a message under a secret and returns it as lowercase hex, or an empty
 * string if any step throws.
 */
package com.stock.util;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtils {
    public static String hmacSha256(String message, String secret) {
        String hash = "";
        Charset charset = Charset.forName("US-ASCII");
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(charset.encode(secret).array(), "HmacSHA256");
            sha256_HMAC.init(secret_key);
            hash = toHex(sha256_HMAC.doFinal(message.getBytes()));
        } catch (Exception e) {
        }
        return hash;
    }

    /**
     * Masks each byte to 0..255 and pads one-digit values, so byte 0x0A gives "0a" and every byte
     * gives two characters; null yields "".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (bytes != null && i < bytes.length) {
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
            i++;
        }
        return sb.toString().toLowerCase();
    }
}
