/*
 * Compresses a bitmap to JPEG at quality 100 into a byte array and, if asked, recycles the bitmap
 * once the compression has finished.
 */
package com.galvavex.videoeditor.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享的缩略图: Bitmap 转 JPEG 字节.
 */
public class Util {

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
