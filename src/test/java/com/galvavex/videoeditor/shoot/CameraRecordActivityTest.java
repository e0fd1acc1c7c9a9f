/*
 * Drives the camera screen through the ShootTests helpers and reads its state back from the camera
 * object lsoCamera, its views and the intents it starts. The tests cover segment recording,
 * deletion, photos, filters, beauty, effects, matting backgrounds, music, countdown and stickers.
 * Screens that return results are built from the recorded intent, and their result is handed back
 * to the camera with receiveResult. Some pickers hand the choice over through the LocalMediaLoader
 * singleton instead of the intent. ShootTests.phone runs before each test, and tests that load
 * effects or music start the StubServer first.
 */
package com.galvavex.videoeditor.shoot;

import static com.galvavex.videoeditor.shoot.ShootTests.idle;
import static com.galvavex.videoeditor.shoot.ShootTests.intent;
import static com.galvavex.videoeditor.shoot.ShootTests.media;
import static com.galvavex.videoeditor.shoot.ShootTests.nextStarted;
import static com.galvavex.videoeditor.shoot.ShootTests.popup;
import static com.galvavex.videoeditor.shoot.ShootTests.slide;
import static com.galvavex.videoeditor.shoot.ShootTests.tapRow;
import static com.galvavex.videoeditor.shoot.ShootTests.start;
import static com.galvavex.videoeditor.shoot.ShootTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.LocalMediaLoader;
import com.google.android.material.tabs.TabLayout;
import com.bridatix.common.view.CustomSeekBar;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.picker.FakeMediaStore;
import com.galvavex.videoeditor.shoot.util.ShootResourceUtil;
import com.lansosdk.videoeditor.MediaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera screen as MainActivity opens it ("shootType" 0 to shoot, 1 for green matting).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraRecordActivityTest {

    @Before
    public void setUp() {
        ShootTests.phone();
    }

    private static CameraRecordActivity open(int shootType) {
        // shootType 0 shoots normally and 1 opens in green matting.
        return start(CameraRecordActivity.class, intent(CameraRecordActivity.class).putExtra("shootType", shootType));
    }

    /** the shoot button: starts or pauses a segment (recording begins 10 ms after the tap) */
    private static void shoot(CameraRecordActivity camera) {
        Tap.tap(camera.findViewById(R.id.shoot_startShoot_view));
        idle(10);
    }

    @Test
    public void recordsSegmentsFinishesToThePreviewAndSavesToTheAlbum() {
        CameraRecordActivity camera = open(0);
        assertTrue(camera.lsoCamera.isRunning());
        // The segments are about 4 s and 2 s, so two files and at least 6,000,000 µs are recorded.
        shoot(camera);
        idle(4000);
        shoot(camera);
        shoot(camera);
        idle(2000);
        shoot(camera);
        assertEquals(2, camera.lsoCamera.getRecordFiles().size());
        long recordedUs = camera.lsoCamera.getRecordDurationUs();
        assertTrue(recordedUs >= 6000000);

        Tap.tap(camera.findViewById(R.id.shoot_complete_recorder_video));
        idle(100);
        Intent preview = nextStarted(camera);
        assertEquals(PreviewShootVideoActivity.class.getName(), preview.getComponent().getClassName());
        String videoPath = preview.getStringExtra("videoPath");
        // The joined preview video has to last as long as the recorded segments, within 100,000
        // µs.
        MediaInfo info = new MediaInfo(videoPath);
        assertTrue(info.prepare());
        assertEquals(recordedUs, info.getDurationUs(), 100000);

        PreviewShootVideoActivity previewScreen = start(PreviewShootVideoActivity.class, preview);
        Tap.tap(previewScreen.findViewById(R.id.next_btn));
        // Saving is expected to copy the video under its own name into DCIM/Camera; equal lengths
        // show the copy is whole.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + new File(videoPath).getName());
        waitFor(previewScreen::isFinishing);
        assertEquals(new File(videoPath).length(), saved.length());
        assertEquals(Constant.VIDEO_RESULT_CODE, shadowOf(previewScreen).getResultCode());
    }

    @Test
    public void completeShowsOnlyAfterThreeSecondsOfRecording() {
        CameraRecordActivity camera = open(0);
        View complete = camera.findViewById(R.id.shoot_complete_recorder_video);
        shoot(camera);
        // Recording runs until just under 2.9 s, when the complete button must still be hidden;
        // 100 ms more crosses 3 s and shows it.
        while (camera.lsoCamera.getRecordDurationUs() < 2900000) {
            idle(100);
        }
        assertEquals(View.INVISIBLE, complete.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, complete.getVisibility());
    }

    @Test
    public void theFifteenSecondTabStopsAtFifteenSeconds() {
        CameraRecordActivity camera = open(0);
        shoot(camera);
        // The default tab caps recording at 15 s. Just under 14.9 s it still records, and 200 ms
        // later it has stopped by itself and opened the preview.
        while (camera.lsoCamera.getRecordDurationUs() < 14900000) {
            idle(100);
        }
        assertTrue(camera.lsoCamera.isRecording());
        idle(200);
        assertTrue(!camera.lsoCamera.isRecording());
        assertEquals(PreviewShootVideoActivity.class.getName(), nextStarted(camera).getComponent().getClassName());
    }

    @Test
    public void deletesTheLastSegment() {
        // The segments are about 1 s and 2 s, and the first delete removes the second one from the
        // list and from disk.
        CameraRecordActivity camera = open(0);
        shoot(camera);
        idle(1000);
        shoot(camera);
        shoot(camera);
        idle(2000);
        shoot(camera);
        String first = camera.lsoCamera.getRecordFiles().get(0);
        String second = camera.lsoCamera.getRecordFiles().get(1);

        Tap.tap(camera.findViewById(R.id.shoot_delete_recorder_video));
        // Deleting asks first; only the positive button removes a segment.
        Tap.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        idle(10);
        assertEquals(1, camera.lsoCamera.getRecordFiles().size());
        assertEquals(first, camera.lsoCamera.getRecordFiles().get(0));
        assertTrue(!new File(second).exists());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.shoot_delete_recorder_video).getVisibility());

        Tap.tap(camera.findViewById(R.id.shoot_delete_recorder_video));
        Tap.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // The second delete empties the list and resets the screen.
        idle(10);
        // nothing left: back to the state before recording
        assertEquals(0, camera.lsoCamera.getRecordDurationUs());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.shoot_delete_recorder_video).getVisibility());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.shoot_complete_recorder_video).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.shoot_video_view_tab).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.shoot_video_select_music_ll).getVisibility());
    }

    @Test
    public void deletingTheSegmentThatFilledTheBarKeepsTheOneBefore() {
        // The controller is kept so the screen can be taken through a leave-and-return lifecycle
        // after the bar fills.
        ActivityController<CameraRecordActivity> screen = Robolectric.buildActivity(CameraRecordActivity.class,
                intent(CameraRecordActivity.class).putExtra("shootType", 0)).setup();
        idle(100);
        CameraRecordActivity camera = screen.get();
        bar(camera);
        shoot(camera);
        idle(2000);
        shoot(camera);
        shoot(camera);
        // The second segment runs until the 15 s cap stops recording, about 13 s after the first 2
        // s one.
        while (camera.lsoCamera.isRecording()) {
            idle(100);
        }
        assertEquals(2, camera.lsoCamera.getRecordFiles().size());
        // the full bar opened the preview; the user comes back from it
        screen.pause().stop().restart().start().resume();
        idle(100);

        Tap.tap(camera.findViewById(R.id.shoot_delete_recorder_video));
        Tap.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        idle(10);
        assertEquals(1, camera.lsoCamera.getRecordFiles().size());
        // the bar ends where the kept 2 s segment ends
        List<RectF> drawn = bar(camera);
        RectF body = drawn.get(0);
        // Keeping the 2 s segment of 15 s puts the progress end at 2/15 of the body's width,
        // within half a second's worth. For a 300 px body starting at 0, that is 40 within 10.
        assertEquals(body.left + body.width() * 2 / 15, drawn.get(1).right, body.width() / 30);
    }

    /** draws the progress bar as a frame does; returns its body, progress and marks as drawn */
    private static List<RectF> bar(CameraRecordActivity camera) {
        List<RectF> drawn = new ArrayList<>();
        camera.timeProgressView.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                drawn.add(new RectF(rect));
            }
        });
        return drawn;
    }

    @Test
    public void takesAPhotoAndSavesIt() {
        CameraRecordActivity camera = open(0);
        // Tab index 2 switches to photo mode, where music is hidden entirely.
        Tap.tap(((ViewGroup) camera.findViewById(R.id.shoot_video_view_tab)).getChildAt(2));
        assertEquals(View.GONE, camera.findViewById(R.id.shoot_video_select_music_ll).getVisibility());
        shoot(camera);
        idle(50);
        Intent preview = nextStarted(camera);
        assertEquals(PreviewPictureActivity.class.getName(), preview.getComponent().getClassName());

        PreviewPictureActivity previewScreen = start(PreviewPictureActivity.class, preview);
        assertNotNull(((ImageView) previewScreen.findViewById(R.id.preview_picture_image_view)).getDrawable());
        Tap.tap(previewScreen.findViewById(R.id.preview_picture_next_btn));
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Saving writes exactly one IMG_*.jpg into DCIM/Camera; the test waits for it before the
        // screen finishes.
        waitFor(() -> album.exists() && album.list((dir, name) -> name.startsWith("IMG_") && name.endsWith(".jpg")).length == 1);
        waitFor(previewScreen::isFinishing);
        assertEquals(Constant.PICTURE_RESULT_CODE, shadowOf(previewScreen).getResultCode());
        // The shared result bitmap is cleared once the photo is saved.
        assertNull(ShootResourceUtil.getInstance(previewScreen).getResultBitmap());
    }

    @Test
    public void filterIsSetOnTheCamera() {
        CameraRecordActivity camera = open(0);
        Tap.tap(camera.findViewById(R.id.shoot_video_filter_ll));
        // Row 3 of the filter list is expected to set the filter named 3HUDSON.
        tapRow(popup(), R.id.filter_list, 3, 0);
        assertEquals("3HUDSON", camera.lsoCamera.getFilter().getFilterName());
    }

    @Test
    public void beautyLevelFollowsTheSliderAndIsKept() {
        CameraRecordActivity camera = open(0);
        Tap.tap(camera.findViewById(R.id.shoot_video_beauty_ll));
        View window = popup();
        // Dragging from 0 to the midpoint sets beauty to about 0.5, and reopening the popup shows
        // the slider still there.
        slide(window.findViewById(R.id.beauty_popup_seek_bar), 0f, 0.5f);
        assertEquals(0.5f, camera.lsoCamera.getBeautyLevel(), 0.02f);
        Tap.tap(window.findViewById(R.id.beauty_popup_close));
        Tap.tap(camera.findViewById(R.id.shoot_video_beauty_ll));
        CustomSeekBar bar = popup().findViewById(R.id.beauty_popup_seek_bar);
        assertEquals(0.5, bar.getCurrentValue(), 0.02);
    }

    @Test
    public void foregroundEffectsComeFromTheServer() {
        stubserver.StubServer.ensureStarted();
        CameraRecordActivity camera = open(0);
        View window = foregroundPopup(camera);
        RecyclerView list = window.findViewById(R.id.special_list);
        assertEquals("边框", ((TextView) window.findViewById(R.id.foreground_tv)).getText().toString());

        // Row 2 must be downloaded before it can be applied: tap download, wait until its cover
        // hides, then tap the picture to set a non-empty .png.
        tapRow(window, R.id.special_list, 2, R.id.special_download_img);
        waitFor(() -> downloaded(list, 2));
        tapRow(window, R.id.special_list, 2, R.id.special_img);
        String picture = camera.lsoCamera.getForeGroundPath();
        assertTrue(picture.endsWith(".png") && new File(picture).length() > 0);

        // The second tab lists video effects, so its row 1 gives an .mp4 path.
        Tap.tap(window.findViewById(R.id.foreground_mv_tv));
        tapRow(window, R.id.special_list, 1, R.id.special_download_img);
        waitFor(() -> downloaded(list, 1));
        tapRow(window, R.id.special_list, 1, R.id.special_img);
        assertTrue(camera.lsoCamera.getForeGroundPath().endsWith(".mp4"));

        // Row 0 is the no-effect entry, and tapping it clears the foreground path.
        tapRow(window, R.id.special_list, 0, R.id.special_img);
        assertNull(camera.lsoCamera.getForeGroundPath());
    }

    @Test
    public void aForegroundDownloadEndingInTheOtherTabMarksItsOwnRow() {
        stubserver.StubServer.ensureStarted();
        CameraRecordActivity camera = open(0);
        View window = foregroundPopup(camera);
        RecyclerView list = window.findViewById(R.id.special_list);
        // The cache listing before the download lets the wait below spot the new file; a missing
        // folder counts as zero files.
        File[] before = new File(FileUtil.getAssetsCachePath(camera, "/foreground")).listFiles();

        // the last picture of the first tab starts downloading, and the second tab (3 rows) is shown before it ends
        list.scrollToPosition(3);
        idle(10);
        View download = Tap.shown(list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.special_download_img));
        View second = Tap.shown(window.findViewById(R.id.foreground_mv_tv));
        // Both clicks run back to back with no looper time between them, so the download is still
        // running when the second tab shows.
        download.performClick();
        second.performClick();
        waitFor(() -> new File(FileUtil.getAssetsCachePath(camera, "/foreground")).listFiles().length > (before == null ? 0 : before.length));
        idle(200);
        // The finished download must leave the second tab's three rows as they are and mark its
        // own row in the first tab.
        assertEquals(3, list.getAdapter().getItemCount());

        Tap.tap(window.findViewById(R.id.foreground_tv));
        waitFor(() -> downloaded(list, 3));
    }

    /** the effects popup once the server's effects fill its first tab: none, the bundled fg_1, and the group "边框"'s two pictures */
    private static View foregroundPopup(CameraRecordActivity camera) {
        Tap.tap(camera.findViewById(R.id.shoot_video_special_ll));
        View window = popup();
        RecyclerView list = window.findViewById(R.id.special_list);
        // The list is ready once the server's effects make four rows.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        return window;
    }

    /** a downloaded effect shows no cover */
    private static boolean downloaded(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // A row that is not bound counts as not downloaded, so polling goes on until it is on
        // screen.
        return row != null && row.itemView.findViewById(R.id.special_cover_view).getVisibility() == View.GONE;
    }

    @Test
    public void greenMattingTakesBackgroundsAddedFromThePicker() {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album");
        // One video and one picture are listed, and their files are filled from test clips; the
        // video's File is kept to compare paths.
        FakeMediaStore.install(dir.getPath(), 1, 1);
        File video = media("clip.mp4", new File(dir, "v0.mp4"));
        media("bg1.jpg", new File(dir, "p0.jpg"));
        CameraRecordActivity camera = open(1);
        assertTrue(camera.lsoCamera.isGreenMatting());
        assertTrue(camera.lsoCamera.getBackGroundPath().endsWith("shoot_bg_default.jpg"));

        Tap.tap(camera.findViewById(R.id.shoot_video_special_ll));
        View window = popup();
        tapRow(window, R.id.shoot_background_list, 2, 0); // the add button after none and the default
        IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        // The add row asks for a result with request code 2020.
        assertEquals(2020, pick.requestCode);
        ShootSelectorResActivity picker = start(ShootSelectorResActivity.class, pick.intent);
        RecyclerView videos = picker.findViewById(R.id.shoot_selector_rv_video);
        waitFor(() -> videos.getAdapter().getItemCount() == 1);
        tapRow(picker.getWindow().getDecorView(), R.id.shoot_selector_rv_video, 0, 0);
        Tap.tap(picker.findViewById(R.id.shoot_selector_tv_next));
        assertTrue(picker.isFinishing());
        assertEquals(Constant.DEFAULT_CODE, shadowOf(picker).getResultCode());
        // The picker hands the choice over through the LocalMediaLoader singleton, so the camera
        // gets it with null result data.
        assertEquals(video.getPath(), LocalMediaLoader.getInstance(picker).getSelects().get(0).path);

        shadowOf(camera).receiveResult(pick.intent, Constant.DEFAULT_CODE, null);
        Tap.tap(camera.findViewById(R.id.shoot_video_special_ll));
        tapRow(popup(), R.id.shoot_background_list, 2, 0); // the video now stands before the add button
        assertEquals(video.getPath(), camera.lsoCamera.getBackGroundPath());

        // the popup is closed (a tap outside it) and the menu slides back in before its matting entry is tapped
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // 400 ms lets the menu slide back in before its matting entry is tapped.
        idle(400);
        Tap.tap(camera.findViewById(R.id.shoot_video_matting_ll));
        // Tapping matting while it is on turns it off and clears the background path.
        assertTrue(!camera.lsoCamera.isGreenMatting());
        assertNull(camera.lsoCamera.getBackGroundPath());
    }

    @Test
    public void musicIsChosenBeforeRecordingOnly() {
        stubserver.StubServer.ensureStarted();
        CameraRecordActivity camera = open(0);
        Tap.tap(camera.findViewById(R.id.shoot_video_select_music_ll));
        IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        // The music entry asks for a result with request code 1666.
        assertEquals(1666, pick.requestCode);
        ShootSelectorAudioResActivity music = start(ShootSelectorAudioResActivity.class, pick.intent);
        RecyclerView list = music.findViewById(R.id.shoot_selector_rv_audio);
        // the bundled LKW.mp3, then the server's two tracks
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        View root = music.getWindow().getDecorView();
        // A server track must be downloaded first; its confirm button shows once the file is in
        // place.
        tapRow(root, R.id.shoot_selector_rv_audio, 1, R.id.s_selected_audio_download_res);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null
                && list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.selector_tv_confirm).getVisibility() == View.VISIBLE);
        tapRow(root, R.id.shoot_selector_rv_audio, 1, R.id.selector_tv_confirm);
        assertTrue(music.isFinishing());
        assertEquals(Constant.AUDIO_SELECTOR_CODE, shadowOf(music).getResultCode());

        // The result carries no data, so the camera reads the chosen track from shared state.
        shadowOf(camera).receiveResult(pick.intent, Constant.AUDIO_SELECTOR_CODE, null);
        String track = camera.lsoCamera.getAudioPath();
        assertTrue(track.endsWith(".mp3") && new File(track).length() > 0);

        shoot(camera);
        idle(1000);
        shoot(camera);
        // once recording has begun the music entry is hidden, and the screen refuses it as well
        assertTrue(!camera.findViewById(R.id.shoot_video_select_music_ll).isShown());
        // performClick gets past the hidden view, so the refusal comes from the screen's own
        // check, which shows a toast and starts nothing.
        camera.findViewById(R.id.shoot_video_select_music_ll).performClick();
        assertNull(shadowOf(camera).getNextStartedActivityForResult());
        assertEquals(camera.getString(R.string.cannt_add_music), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countdownStartsTheRecordingAfterThreeSeconds() {
        CameraRecordActivity camera = open(0);
        Tap.tap(camera.findViewById(R.id.shoot_video_count_down_ll));
        TextView count = camera.findViewById(R.id.count_down_tv);
        assertEquals(View.VISIBLE, count.getVisibility());
        // The countdown lasts about 3 s: at 2.5 s nothing records, and by 3.1 s the counter is
        // gone and recording has begun.
        idle(2500);
        assertTrue(!camera.lsoCamera.isRecording());
        idle(600);
        assertEquals(View.GONE, count.getVisibility());
        assertTrue(camera.lsoCamera.isRecording());
    }

    @Test
    public void stickerIsLaidOverThePicture() {
        CameraRecordActivity camera = open(0);
        Tap.tap(camera.findViewById(R.id.shoot_video_sticker_ll));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView stickers = dialog.findViewById(R.id.rv_content);
        // The sticker dialog loads eight stickers, and tapping the first one's image lays a single
        // sticker on stickerView.
        waitFor(() -> stickers.getAdapter().getItemCount() == 8); // the festival stickers
        tapRow(dialog, R.id.rv_content, 0, R.id.show_img);
        assertEquals(1, camera.stickerView.getStickers().size());
    }

    @Test
    public void musicCanComeFromAVideo() {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album");
        FakeMediaStore.install(dir.getPath(), 1, 0);
        File video = media("clip.mp4", new File(dir, "v0.mp4"));
        CameraRecordActivity camera = open(0);
        Tap.tap(camera.findViewById(R.id.shoot_video_select_music_ll));
        IntentForResult pickMusic = shadowOf(camera).getNextStartedActivityForResult();
        ShootSelectorAudioResActivity music = start(ShootSelectorAudioResActivity.class, pickMusic.intent);
        ((TabLayout) music.findViewById(R.id.shoot_selector_music_tab)).getTabAt(1).select();
        Tap.tap(music.findViewById(R.id.shoot_extract_music_btn_tv));
        IntentForResult pickVideo = shadowOf(music).getNextStartedActivityForResult();
        // The result_code extra tells the picker that its choice will be used for audio
        // extraction.
        assertEquals(Constant.AUDIO_EXTRA_CODE, pickVideo.intent.getIntExtra("result_code", 0));

        ShootSelectorResActivity picker = start(ShootSelectorResActivity.class, pickVideo.intent);
        RecyclerView videos = picker.findViewById(R.id.shoot_selector_rv_video);
        waitFor(() -> videos.getAdapter().getItemCount() == 1);
        tapRow(picker.getWindow().getDecorView(), R.id.shoot_selector_rv_video, 0, 0);
        Tap.tap(picker.findViewById(R.id.shoot_selector_tv_next));
        // Each result is handed back by hand, from the picker to the music screen and from the
        // music screen to the camera; the audio path ends up as the picked video's path.
        shadowOf(music).receiveResult(pickVideo.intent, shadowOf(picker).getResultCode(), null);
        assertTrue(music.isFinishing());
        shadowOf(camera).receiveResult(pickMusic.intent, shadowOf(music).getResultCode(), null);
        assertEquals(video.getPath(), camera.lsoCamera.getAudioPath());
    }
}
