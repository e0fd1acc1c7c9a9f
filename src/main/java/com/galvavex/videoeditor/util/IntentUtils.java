/*
 * Turns a video file into a Uri for sharing: first an existing MediaStore row matched by file
 * path, then a newly inserted row, then a plain file Uri. It returns null only when no row matches
 * and the file does not exist.
 */
package com.galvavex.videoeditor.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 分享用: 由视频文件得到媒体库的 content Uri
 */
public class IntentUtils {

    public static Uri getVideoContentUri(Context context, File videoFile) {
        String filePath = videoFile.getAbsolutePath();
        // Matches the DATA column exactly against the absolute path and fetches only _ID.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            // Appends the found row id to the external video content URI; the cursor is closed
            // before returning.
            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
        }
        if (cursor != null) cursor.close();
        // Only an existing file gets a new row; a missing file with no matching row yields null.
        if (videoFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            try {
                Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // A null result from insert also falls through to the file Uri below.
                if (uri != null) return uri;
            } catch (IllegalArgumentException e) {
                // 新系统的媒体库不许写 _data: 用文件本身的 Uri
            }
            return Uri.fromFile(videoFile);
        }
        return null;
    }
}
