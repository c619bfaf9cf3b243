/*
 * Encrypts short request strings with an embedded RSA public key. Each call decodes the key,
 * builds a fresh Cipher and returns the ciphertext as unwrapped Base64. Only the holder of the
 * matching private key can read the result.
 */
package com.stock.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密登录、注册、改密码的请求体。私钥只在服务端（stubs/server/rsa_private_key.txt）。
 */
public class RsaUtils {

    /**
     * 2048 位 RSA 公钥，X.509（SubjectPublicKeyInfo）DER 的 Base64
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqIDnvBWia/tEDZnH12MmF65XF2iWkZ8yIcWBaTfvvJlkJkIhGZ6z6haReWnZzidg3TDHYihS9yYkcGaYuhGH97hfGPZ+rqRmQfDxYB4Z0Taip46oBGJt0hkLgt5aB4sR1sVMqQSuIXQiGMrbHrRYvoCo4sc4tlM7/lI819jBbWMlh2z7ww9D4JftwUoRJzLjBEdsZXnJF1Ee6MhD1mIpDgLOaXW9p1sM+JRpxsryoNrVQS3WxBiqywX9m1U9UWTymSX6VF2rX+dbvHHKB4WTNbvUGDt4LEDDOYgv2gwrro38BdoWnaJOi7PyeJ8pUjsBKHpogFK/itYf1UHFLlxtzwIDAQAB";

    /**
     * PKCS#1 v1.5 padding is randomized, so the same input gives different ciphertext on each
     * call. The padding takes 11 bytes, which leaves the 245-byte limit of a 256-byte key.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 用公钥加密 data 的 UTF-8 字节，返回 Base64（无换行）。2048 位密钥一次最多 245 字节。
     * 加密失败时返回 null。
     */
    public static String encrypt(String data) {
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // Longer input makes doFinal throw, which the catch turns into null, so callers must
            // check for null. A null data also throws inside the try and returns null.
            byte[] encrypted = cipher.doFinal(data.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
