// Part of the LanSoSDK stand-in (the SDK is no served package): a plain stand-in of an SDK internal
// that the first commit's LSOSegmentVideo calls.
// File and size helpers.
package com.lansosdk.box;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class VideoUtils {

    private static volatile boolean segmenting;

    public static String getExtension(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot >= 0 ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /** width x height scaled to fit inside reqWidth x reqHeight, keeping the ratio */
    public static Size fitSize(int width, int height, int reqWidth, int reqHeight) {
        float s = Math.min(reqWidth * 1f / width, reqHeight * 1f / height);
        return new Size(Math.round(width * s), Math.round(height * s));
    }

    /** reads data.length bytes at pos of the file; false when they are not there */
    public static boolean readFrame(String path, byte[] data, int pos) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            if (pos + data.length > file.length()) {
                return false;
            }
            file.seek(pos);
            file.readFully(data);
            return true;
        } catch (IOException e) {
            LSOLog.e("read frame error", e);
            return false;
        }
    }

    public static void copyBytes(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    public static void sleepMs(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void setSegmenting(boolean value) {
        segmenting = value;
    }

    public static boolean isSegmenting() {
        return segmenting;
    }
}
