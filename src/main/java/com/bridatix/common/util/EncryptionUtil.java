/*
 * Turns a string into a lowercase hex digest with SHA-256 or MD5; both public methods go through
 * one shared helper.
 */
package com.bridatix.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具, 用于把下载地址转成缓存文件名
 */
public class EncryptionUtil {

    public static String SHA256Encode(String text) {
        return digest("SHA-256", text);
    }

    public static String MD5EncodeUtf8(String text) {
        return digest("MD5", text);
    }

    /**
     * 小写十六进制摘要
     */
    private static String digest(String algorithm, String text) {
        try {
            // A null text is hashed as the empty string, so null and "" give the same digest.
            byte[] bytes = MessageDigest.getInstance(algorithm).digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff makes the byte unsigned and %02x pads it to two digits, so -1
                // becomes ff and 10 becomes 0a. SHA-256 therefore gives 64 chars and MD5 gives 32.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide both algorithms, so this is not expected; it
            // is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
