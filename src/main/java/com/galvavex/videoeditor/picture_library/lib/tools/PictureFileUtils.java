/*
 * Maps a media type code to a folder in the app's external files storage, and can delete the plain
 * files in that folder.
 */
package com.galvavex.videoeditor.picture_library.lib.tools;

import android.content.Context;
import android.os.Environment;

import com.galvavex.videoeditor.picture_library.lib.config.PictureMimeType;

import java.io.File;

public class PictureFileUtils {

    /**
     * 相册缓存目录: 图片在 Pictures, 视频在 Movies, 音频在 Music
     */
    public static File getCacheDir(Context context, int type) {
        // Any other code, including ofAll() and ofImage(), falls to the Pictures folder.
        String dir = type == PictureMimeType.ofVideo() ? Environment.DIRECTORY_MOVIES
                : type == PictureMimeType.ofAudio() ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_PICTURES;
        // getExternalFilesDir returns null when shared storage is not available.
        return context.getExternalFilesDir(dir);
    }

    /**
     * 清除该类型的缓存文件
     */
    public static void deleteCacheDirFile(Context context, int type) {
        File dir = getCacheDir(context, type);
        // A null folder or a failed listing gives nothing to delete. Subfolders are skipped, and
        // delete results are ignored.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
