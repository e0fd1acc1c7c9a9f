/*
 * Tests the preview screen that export opens, started exactly as DemoUtil.startPreviewVideo starts
 * it from a plain activity. One test gives the TextureView a surface and checks that the
 * MediaPlayer then plays in a loop. The other tries a share target from the sheet, checks the
 * toast it shows, and then saves to the album. EditorFixture.closeAll runs after each test.
 */
package com.galvavex.videoeditor.editvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.TextureView;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.editvideo.util.DemoUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The preview that export opens: it plays the file, saves it to the album and shares it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @After
    public void close() {
        EditorFixture.closeAll();
    }

    /** the screen as DemoUtil.startPreviewVideo opens it after an export */
    private static VideoPlayerActivity openPreview(String path) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DemoUtil.startPreviewVideo(from, path);
        return EditorFixture.start(VideoPlayerActivity.class, shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void playsTheFileOnceItsSurfaceIsThere() {
        String path = EditorFixture.media("clip_a.mp4");
        // ShadowMediaPlayer needs media info registered for the path: 2000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        VideoPlayerActivity activity = openPreview(path);
        TextView info = activity.findViewById(R.id.id_palyer_screenhinit);
        assertTrue(info.getText().toString().contains("视频：64x36"));
        assertEquals("clip_a.mp4", ((TextView) activity.findViewById(R.id.titie)).getText().toString());

        TextureView surface = activity.findViewById(R.id.surface1);
        // Playback waits for a surface, so the test calls the listener by hand with a 320x180
        // texture.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        EditorFixture.settle();
        // mediaPlayer is read from the activity by field name through EditorFixture.field.
        MediaPlayer player = EditorFixture.field(activity, "mediaPlayer");
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
    }

    @Test
    public void savesToTheAlbumAndAsksForQqBeforeSharingThere() {
        String path = EditorFixture.media("clip_a.mp4");
        VideoPlayerActivity activity = openPreview(path);
        Tap.tap(activity.findViewById(R.id.video_cache_check));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Taps the sheet item tagged 2; with the client app absent, a toast asks for it instead of
        // sharing.
        Tap.tap(sheet.getWindow().getDecorView().findViewWithTag(2));
        assertEquals("请先安装QQ客户端", ShadowToast.getTextOfLatestToast());

        Tap.tap(activity.findViewById(R.id.video_edit_video_preview_complete));
        // The complete button saves the video and finishes the screen; waitFor polls until it is
        // finishing, and the save_local toast is checked after.
        EditorFixture.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.save_local), ShadowToast.getTextOfLatestToast());
    }
}
