// Part of the LanSoSDK stand-in (the SDK is no served package): a plain stand-in of an SDK internal
// that the first commit's LSOSegmentVideo calls.
// Paths of the SDK's cache files, in the SDK's default folder.
package com.lansosdk.box;

import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import java.io.File;
import java.io.IOException;

public class AssetUtils {

    public static String assetPath(String name) {
        return new File(LanSongFileUtil.getDefaultDir(), name).getAbsolutePath();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /** makes the file (and its folder) when missing */
    public static void ensureFile(String path) {
        File file = new File(path);
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            LSOLog.e("cannot create " + path, e);
        }
    }
}
