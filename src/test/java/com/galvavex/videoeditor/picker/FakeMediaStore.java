/*
 * Acts as a ContentProvider registered under the authority "media". install fills two static row
 * lists, registers the provider and clears LocalMediaLoader's singleton. query answers from those
 * lists by the URI's path: paths containing /video/ get the video rows, /images/ the picture rows,
 * and every other path, audio included, an empty cursor. All rows share one eight-column layout,
 * and the write methods change nothing.
 */
package com.galvavex.videoeditor.picker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bridatix.common.util.LocalMediaLoader;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media library for tests: a "media" provider answering the video, image and audio
 * queries with the rows added here.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Shared by every provider instance; install clears both lists, so only the latest install's
     * rows are served.
     */
    static final List<Object[]> videos = new ArrayList<>();
    static final List<Object[]> images = new ArrayList<>();
    /**
     * Column order matches each row array: id, path, name, size, date added, duration, width,
     * height.
     */
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};

    /** Registers the provider with videos v0..v(n-1).mp4 and pictures p0..p(m-1).jpg under dir. */
    public static void install(String dir, int videoCount, int imageCount) {
        // Paths are built only; this overload writes no files.
        String[] videoPaths = new String[videoCount];
        String[] imagePaths = new String[imageCount];
        for (int i = 0; i < videoCount; i++) videoPaths[i] = dir + "/v" + i + ".mp4";
        for (int i = 0; i < imageCount; i++) imagePaths[i] = dir + "/p" + i + ".jpg";
        install(videoPaths, imagePaths);
    }

    /** Registers the provider with these video and picture files, newest first. */
    public static void install(String[] videoPaths, String[] imagePaths) {
        videos.clear();
        images.clear();
        for (int i = 0; i < videoPaths.length; i++) {
            // Ids start at 1 and date added falls from 100, so index 0 is the newest: two videos
            // get dates 100 and 99; size, duration and 320x240 are the same for each.
            videos.add(new Object[]{i + 1, videoPaths[i], new java.io.File(videoPaths[i]).getName(), 1000, 100 - i, 3000, 320, 240});
        }
        for (int i = 0; i < imagePaths.length; i++) {
            // Picture ids start at 100 with duration 0; their dates also fall from 100.
            images.add(new Object[]{100 + i, imagePaths[i], new java.io.File(imagePaths[i]).getName(), 1000, 100 - i, 0, 320, 240});
        }
        // Registers the provider under "media", the authority the media library's URIs use.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        try { // the loader is a singleton: a new test starts with a new one, on this test's application
            // The loader keeps its singleton in a static field named instance; setting it to null
            // makes the next getInstance build a new loader.
            java.lang.reflect.Field field = LocalMediaLoader.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order are ignored, so rows come back in install order
        // with all eight columns.
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // Matched by substring, for example /external/video/media gets the video rows.
        List<Object[]> rows = uri.getPath().contains("/video/") ? videos
                : uri.getPath().contains("/images/") ? images : new ArrayList<>();
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returns true to report that the provider loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
