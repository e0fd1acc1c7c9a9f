/*
 * Tests LocalMediaLoader against a fake media store. setUp clears the loader's singleton,
 * registers the fake provider and waits for both the video and picture loads. The tests then check
 * how rows map to MediaEntityBean, how the selection list is handed over and searched by path, and
 * how added and selected marks are set and cleared.
 */
package com.bridatix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bridatix.common.bean.MediaEntityBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocalMediaLoaderTest {

    /**
     * The device's media store: two videos and one picture.
     */
    public static class FakeMediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The four columns read here are the id, file path, display name and duration.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DURATION});
            // The provider picks rows by the path in the query URI; any other URI gets an empty
            // cursor with the same columns.
            if (uri.toString().contains("/video/")) {
                cursor.addRow(new Object[]{1L, "/sdcard/DCIM/a.mp4", "a.mp4", 4000L});
                cursor.addRow(new Object[]{2L, "/sdcard/DCIM/b.mp4", "b.mp4", 9000L});
            } else if (uri.toString().contains("/images/")) {
                // An image row has no duration, so that column is null.
                cursor.addRow(new Object[]{3L, "/sdcard/DCIM/c.jpg", "c.jpg", null});
            }
            return cursor;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private LocalMediaLoader loader;

    @Before
    public void setUp() throws Exception {
        // a fresh singleton for each test's application
        Field instance = LocalMediaLoader.class.getDeclaredField("instance");
        // The static field is reset so that getInstance builds a loader bound to this test's
        // application, not one left over from an earlier test.
        instance.setAccessible(true);
        instance.set(null, null);
        // Registering under MediaStore.AUTHORITY routes the loader's media store queries to the
        // fake provider.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        loader = LocalMediaLoader.getInstance(RuntimeEnvironment.getApplication());
        // Both loads finish before any test body runs, so each test starts with two videos and one
        // picture.
        load(true);
        load(false);
    }

    private void load(boolean video) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        LocalMediaLoader.OnLoadMediaListener listener = new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                done.countDown();
            }

            @Override
            public void onError() {
            }
        };
        if (video) loader.loadVideo(listener);
        else loader.loadPicture(listener);
        // onError never counts down, so a failed load shows up as this assertion timing out after
        // 5 seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void loadsVideosAndPicturesFromTheMediaStore() {
        assertEquals(2, loader.getVideos().size());
        // Index 1 is the second cursor row, so list order follows cursor order: path, type
        // "video", duration 9000 and id 2 all come from the b.mp4 row.
        MediaEntityBean video = loader.getVideos().get(1);
        assertEquals("/sdcard/DCIM/b.mp4", video.path);
        assertEquals("video", video.type);
        assertEquals(9000, video.duration);
        assertEquals(2, video.id);
        assertEquals("image", loader.getPictures().get(0).type);
    }

    @Test
    public void selectionIsHandedOverAndCancelledByPath() {
        List<MediaEntityBean> picked = new ArrayList<>();
        MediaEntityBean video = loader.getVideos().get(1);
        MediaEntityBean picture = loader.getPictures().get(0);
        video.selected = true;
        picture.selected = true;
        picked.add(video);
        picked.add(picture);
        loader.setSelects(picked);
        picked.clear(); // the picker's own list may change after handing over
        // The loader keeps its own copy, since clearing the handed-over list leaves two
        // selections.
        assertEquals(2, loader.getSelects().size());

        // The index is taken within the item's own type list: b.mp4 is at 1 among videos, c.jpg at
        // 0 among pictures, and an unknown path gives -1.
        assertEquals(1, loader.findResIndex(video));
        assertEquals(0, loader.findResIndex(picture));
        MediaEntityBean unknown = new MediaEntityBean();
        unknown.path = "/sdcard/none.mp4";
        unknown.type = "video";
        assertEquals(-1, loader.findResIndex(unknown));

        // The path match ignores case, so the upper-case path still clears b.mp4's flag and drops
        // it from the selections.
        loader.cancelSelected("/SDCARD/DCIM/B.MP4");
        assertFalse(video.selected);
        assertEquals(1, loader.getSelects().size());
        // With no argument, every remaining selection is cleared and the selection list is
        // emptied.
        loader.cancelSelected();
        assertFalse(picture.selected);
        assertTrue(loader.getSelects().isEmpty());
    }

    @Test
    public void addedPathsMarkMediaUntilCancelled() {
        // getAddedPathList returns the live list, so adding to it here is what findAddedVideo then
        // matches against.
        loader.getAddedPathList().add("/sdcard/DCIM/a.mp4");
        loader.findAddedVideo();
        assertTrue(loader.getVideos().get(0).added);
        assertFalse(loader.getVideos().get(1).added);

        loader.getVideos().get(1).selected = true;
        // A single call clears both the added flags and the selected flags on the videos.
        loader.cancelVideoAddedAndSelected();
        assertFalse(loader.getVideos().get(0).added);
        assertFalse(loader.getVideos().get(1).selected);

        loader.findAddedVideo();
        // Besides clearing the flags, this also empties the added-path list itself.
        loader.cancelAllSelectedOrAdded();
        assertTrue(loader.getAddedPathList().isEmpty());
        assertFalse(loader.getVideos().get(0).added);
    }
}
