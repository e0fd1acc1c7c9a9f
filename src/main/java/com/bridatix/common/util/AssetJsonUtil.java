/*
 * Reads a whole asset file into a UTF-8 string in 4 KB chunks and turns any read error into an
 * empty string.
 */
package com.bridatix.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取 assets 中的 json 文本
 */
public class AssetJsonUtil {

    /**
     * @param fileName assets 中的路径, 例: "SpeedJson/xxx.json"
     * @return 文件内容, 读取失败返回 ""
     */
    public static String getJson(String fileName, Context context) {
        // try-with-resources closes the asset stream on success and on failure; a missing file
        // throws IOException from open and lands in the catch.
        try (InputStream is = context.getAssets().open(fileName)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            // Decoding only after all bytes are collected keeps intact any multi-byte character
            // that straddles a chunk boundary.
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
