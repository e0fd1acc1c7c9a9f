// Stand-in for LanSoSDK's file helper LanSongFileUtil (the SDK is no served package); written from
// the project's callers. The SDK's default folder is "lansongBox" under the app's external files
// folder (its files folder when there is none), fixed by LanSoEditor.initSDK.
package com.lansosdk.videoeditor.archApi;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class LanSongFileUtil {

    private static String defaultDir;

    /** fixes the default folder from the application's context (called by LanSoEditor.initSDK) */
    public static void init(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        defaultDir = new File(base, "lansongBox").getAbsolutePath();
    }

    /** the default folder, made when missing */
    public static String getDefaultDir() {
        if (defaultDir == null) {
            defaultDir = new File(System.getProperty("java.io.tmpdir"), "lansongBox").getAbsolutePath();
        }
        File dir = new File(defaultDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return defaultDir;
    }

    /** a new file name in the default folder, e.g. ".../lansongBox/20240101120000_123.mp4" */
    public static String createFileInBox(String suffix) {
        String name = String.format(Locale.US, "%1$tY%1$tm%1$td%1$tH%1$tM%1$tS_%2$d", System.currentTimeMillis(),
                System.nanoTime() % 100000);
        if (suffix.startsWith(".")) {
            suffix = suffix.substring(1);
        }
        return new File(getDefaultDir(), name + "." + suffix).getAbsolutePath();
    }

    public static boolean fileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** deletes the files of the default folder */
    public static void deleteDefaultDir() {
        File[] files = new File(getDefaultDir()).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** copies src to dst; false when src cannot be read */
    public static boolean copyFile(String src, String dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String getFileSuffix(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot >= 0 ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }
}
