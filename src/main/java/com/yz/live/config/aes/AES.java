/*
 * Encrypts and decrypts request-parameter strings. encrypt turns UTF-8 text into Base64 of the AES
 * ciphertext, and decrypt reverses it. Both use the same fixed key and transformation, so only
 * text produced by encrypt decrypts cleanly.
 */
package com.yz.live.config.aes;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加解密：AES/ECB/PKCS5Padding，密文以Base64传输（仅在isAes打开时使用）
 */
public class AES {
    private static final String KEY = "yzLive2020Aes16B";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String content) throws Exception {
        // A new Cipher per call, since a Cipher instance holds state and is not meant to be shared
        // across threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] bytes = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        // Throws if the input is not valid Base64 or its padding does not check out, e.g. text
        // encrypted with another key.
        byte[] bytes = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
