/*
 * Checks FileUtil against the Robolectric app's external files directory: where the cache paths
 * lie and that they are created, the write, read, save and delete round trips, empty results for
 * missing files and assets, and format checks by file extension.
 */
package com.bridatix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cachePathsLieUnderTheAppsOwnFilesDir() {
        // Every expected path is built from this root, so the assertions hold wherever the test
        // environment puts external files.
        String root = context.getExternalFilesDir(null).getAbsolutePath();
        String music = FileUtil.getAssetsCachePath(context, "/music");
        String drafts = FileUtil.getVideoCachePath(context);
        assertEquals(root + "/cache/bridatixBox/assets/music", music);
        // Getting a path also creates the folder, so callers can write into it at once.
        assertTrue(new File(music).isDirectory());
        assertTrue(drafts.startsWith(root + "/cache/bridatixBox/"));
        assertTrue(new File(drafts).isDirectory());
        // downloaded music must not look like a copied asset ("/cache/bridatixBox/music")
        assertFalse(music.contains("/cache/bridatixBox/music"));
    }

    @Test
    public void writeReadAndDeleteFiles() throws IOException {
        String dir = FileUtil.getVideoCachePath(context) + "/draft1";
        String config = dir + "/configuration.json";
        // draft1 does not exist yet, so writeFile must create the missing parent folders to return
        // true.
        assertTrue(FileUtil.writeFile(config, "{\"name\":\"草稿\"}"));
        assertEquals("{\"name\":\"草稿\"}", FileUtil.readVideoCache(config));
        File json = FileUtil.saveJson(dir, "a.json", "[1]");
        assertEquals("[1]", FileUtil.readFile(json.getAbsolutePath()));
        // The nested sub folder is created too, and the saved file holds exactly the body's 3
        // bytes.
        File saved = FileUtil.saveFile(ResponseBody.create(MediaType.parse("audio/mpeg"), new byte[]{1, 2, 3}), dir + "/sub", "x.mp3");
        assertEquals(3, saved.length());

        // false empties the folder and keeps it, true removes it too
        FileUtil.deleteDir(dir, false);
        assertTrue(new File(dir).isDirectory());
        assertEquals(0, new File(dir).list().length);
        // The file is written again because the deleteDir call above emptied the folder.
        FileUtil.writeFile(config, "x");
        assertTrue(FileUtil.deleteFile(config));
        assertFalse(FileUtil.fileExists(config));
        FileUtil.deleteDir(dir, true);
        assertFalse(FileUtil.fileExists(dir));
    }

    @Test
    public void missingFilesReadEmptyAndMissingAssetsCopyNothing() {
        // A missing file reads as an empty string rather than null.
        assertEquals("", FileUtil.readFile(FileUtil.getVideoCachePath(context) + "/none.json"));
        // An asset that does not exist returns null and leaves no file behind under the cache's
        // music folder.
        assertNull(FileUtil.copyAssets(context, "music", "/no_such.mp3"));
        assertFalse(new File(FileUtil.getCachePath(context) + "/music/no_such.mp3").exists());
    }

    @Test
    public void formatChecksGoByExtension() {
        // Matching ignores case, so JPG counts as jpg.
        assertTrue(FileUtil.isImage("/a/b/Photo.JPG"));
        // Only the file's own extension counts; a directory named b.jpg does not make an mp4 an
        // image.
        assertFalse(FileUtil.isImage("/a/b.jpg/video.mp4"));
        assertTrue(FileUtil.supportAudioFormat("/a/song.m4a"));
        // mp4 is accepted as an audio source alongside plain audio formats.
        assertTrue(FileUtil.supportAudioFormat("/a/clip.mp4"));
        assertFalse(FileUtil.supportAudioFormat("/a/readme"));
    }
}
