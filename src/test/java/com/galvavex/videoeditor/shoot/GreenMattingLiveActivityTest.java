/*
 * Drives the live green-screen screen under Robolectric with the ShootTests helpers. Each test
 * starts from granted permissions and cleared singletons, opens the screen from an intent with no
 * extras, and then acts through real views: taps, swipes on the camera or touch view, and drags of
 * a popup slider. It then checks the state of lsoCamera and its camera layer. Tools live in a
 * popup that the tools row opens, so tool() must run before a tool's view can be found.
 */
package com.galvavex.videoeditor.shoot;

import static com.galvavex.videoeditor.shoot.ShootTests.idle;
import static com.galvavex.videoeditor.shoot.ShootTests.intent;
import static com.galvavex.videoeditor.shoot.ShootTests.media;
import static com.galvavex.videoeditor.shoot.ShootTests.nextStarted;
import static com.galvavex.videoeditor.shoot.ShootTests.popup;
import static com.galvavex.videoeditor.shoot.ShootTests.slide;
import static com.galvavex.videoeditor.shoot.ShootTests.start;
import static com.galvavex.videoeditor.shoot.ShootTests.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.view.CustomSeekBar;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The live green-screen screen, reached through InstructionsActivity as MainActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class GreenMattingLiveActivityTest {

    /**
     * Runs before every test, so each screen sees the four permissions granted and fresh
     * ShootResourceUtil and LocalMediaLoader instances rather than those left by an earlier test.
     */
    @Before
    public void setUp() {
        ShootTests.phone();
    }

    /**
     * A plain intent with no extras; start() also idles 100 ms so the camera is up before any
     * assertion.
     */
    private static GreenMattingLiveActivity open() {
        return start(GreenMattingLiveActivity.class, intent(GreenMattingLiveActivity.class));
    }

    /**
     * Fakes a finger drag from (200, 400) with one move halfway and one at the end, lifted 100 ms
     * later. For example, dx 0 and dy -300 ends at (200, 100), an upward swipe. The 10 ms idle
     * lets posted work run before the caller asserts.
     */
    private static void swipe(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200 + dx / 2, 400 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_MOVE, 200 + dx, 400 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200 + dx, 400 + dy, 0));
        idle(10);
    }

    /** opens the tools popup and taps one of its tools */
    private static void tool(GreenMattingLiveActivity live, int toolId) {
        // Opening the tools row shows the popup; popup() idles and asserts it is showing before
        // the tool is looked up inside it.
        Tap.tap(live.findViewById(R.id.shoot_video_tools_ll));
        Tap.tap(popup().findViewById(toolId));
    }

    @Test
    public void instructionsLeadToTheLiveScreen() {
        // Tapping next must both start the live screen and finish the instructions screen, so that
        // back does not return to it.
        InstructionsActivity intro = start(InstructionsActivity.class, intent(InstructionsActivity.class));
        Tap.tap(intro.findViewById(R.id.instructions_next));
        assertEquals(GreenMattingLiveActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void swipesChangeTheBackgroundAndTheFilter() {
        GreenMattingLiveActivity live = open();
        // By default matting is on and the background is the bundled default image; the path is
        // kept to recognise the wrap-around later.
        assertTrue(live.lsoCamera.isGreenMatting());
        String standard = live.lsoCamera.getBackGroundPath();
        assertTrue(standard.endsWith("shoot_bg_default.jpg"));

        // two backgrounds added through the picker (the add button after none and the default)
        Tap.tap(live.findViewById(R.id.shoot_video_special_ll));
        // Row 2 of the background list is the add button, and tapRow with view id 0 taps the row
        // itself. The picker it launches is expected with request code 2019.
        tapRow(popup(), R.id.shoot_background_list, 2, 0);
        IntentForResult pick = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(2019, pick.requestCode);
        // Real files are copied into the app cache, one image and one video, so the screen can
        // take both kinds of background.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album");
        List<MediaEntityBean> picked = new ArrayList<>();
        for (String name : new String[]{"bg1.jpg", "bg.mp4"}) {
            MediaEntityBean bean = new MediaEntityBean();
            bean.path = media(name, new File(dir, name)).getPath();
            picked.add(bean);
        }
        // The result below carries no data intent, so the picked items reach the screen only
        // through this LocalMediaLoader selection, which must be set first.
        LocalMediaLoader.getInstance(live).setSelects(picked);
        shadowOf(live).receiveResult(pick.intent, Constant.DEFAULT_CODE, null);

        // The list is now default, bg1.jpg, bg.mp4. Each upward swipe steps forward, the third
        // wraps from bg.mp4 to the default, and a downward swipe from the default wraps back to
        // bg.mp4.
        swipe(live.lsoCamera, 0, -300); // up: the next background
        assertEquals(picked.get(0).path, live.lsoCamera.getBackGroundPath());
        swipe(live.lsoCamera, 0, -300);
        assertEquals(picked.get(1).path, live.lsoCamera.getBackGroundPath());
        swipe(live.lsoCamera, 0, -300); // past the last one: back to the first
        assertEquals(standard, live.lsoCamera.getBackGroundPath());
        swipe(live.lsoCamera, 0, 300); // down from the first: the last one
        assertEquals(picked.get(1).path, live.lsoCamera.getBackGroundPath());

        // A leftward swipe moves to the next filter. The first rightward swipe undoes it, and the
        // second goes before the first filter and wraps to the last one.
        swipe(live.lsoCamera, -300, 0);
        assertEquals("1AMARO", live.lsoCamera.getFilter().getFilterName());
        swipe(live.lsoCamera, 300, 0);
        swipe(live.lsoCamera, 300, 0); // before the first filter: the last one
        assertEquals("17if1977", live.lsoCamera.getFilter().getFilterName());
    }

    @Test
    public void lockKeepsTheCameraPictureInPlaceAndResetPutsItBack() {
        GreenMattingLiveActivity live = open();
        View reset = live.findViewById(R.id.shoot_video_reset_position_ll);
        PointF home = live.lsoCamera.getCameraLayer().getCenterPositionInView();
        // Touch starts locked, so a drag on touchView leaves the camera picture's centre
        // unchanged.
        swipe(live.touchView, 100, 80); // locked: the picture does not move
        assertEquals(home, live.lsoCamera.getCameraLayer().getCenterPositionInView());

        // Tapping lock unlocks touch and relabels the button with R.string.scale.
        Tap.tap(live.findViewById(R.id.shoot_video_lock_touch_ll));
        assertEquals(live.getString(R.string.scale), ((TextView) live.findViewById(R.id.shoot_video_lock_touch_text)).getText().toString());
        swipe(live.touchView, 100, 80);
        // Once unlocked, the centre moves by exactly the drag (100, 80), and the reset button
        // appears.
        assertEquals(new PointF(home.x + 100, home.y + 80), live.lsoCamera.getCameraLayer().getCenterPositionInView());
        assertEquals(View.VISIBLE, reset.getVisibility());

        // Reset returns the centre to where it started and hides itself; a second tap on lock
        // disables touch again.
        Tap.tap(reset);
        assertEquals(home, live.lsoCamera.getCameraLayer().getCenterPositionInView());
        assertEquals(View.GONE, reset.getVisibility());
        Tap.tap(live.findViewById(R.id.shoot_video_lock_touch_ll));
        assertTrue(!live.touchView.isTouchEnable());
    }

    @Test
    public void mattingLevelFollowsTheSliderAndResetsTo70() {
        GreenMattingLiveActivity live = open();
        tool(live, R.id.shoot_video_tool_matting_level_ll);
        View window = popup();
        assertEquals(View.VISIBLE, window.findViewById(R.id.shoot_video_matting_level_container).getVisibility());
        CustomSeekBar level = window.findViewById(R.id.shoot_video_matting_level_seek_bar);
        // The slider maps its track to 0..100, with a 0.5 tolerance for the float value. Dragging
        // to 0.3 gives level 30, and dragging to 0 sets level 0, which turns matting off
        // altogether.
        assertEquals(70, level.getCurrentValue(), 0.5);
        slide(level, 0.7f, 0.3f);
        assertEquals(30, live.lsoCamera.getCameraLayer().getGreenMattingLevel());
        slide(level, 0.3f, 0f); // level 0 turns matting off
        assertTrue(!live.lsoCamera.isGreenMatting());

        // The reset text restores level 70 on both the camera layer and the slider's knob.
        Tap.tap(window.findViewById(R.id.shoot_video_reset_matting_level_tv));
        assertEquals(70, live.lsoCamera.getCameraLayer().getGreenMattingLevel());
        assertEquals(70, level.getCurrentValue(), 0.5);
    }

    @Test
    public void cornerMaskIsPutOnAndTakenOff() {
        GreenMattingLiveActivity live = open();
        // The chamfer tool puts a mask bitmap on the camera layer. The popup is still showing, so
        // tapping the same tool again takes the mask off without reopening the tools row.
        tool(live, R.id.shoot_video_tool_chamfer_ll);
        assertNotNull(live.lsoCamera.getCameraLayer().getMaskBitmap());
        Tap.tap(popup().findViewById(R.id.shoot_video_tool_chamfer_ll));
        assertNull(live.lsoCamera.getCameraLayer().getMaskBitmap());
    }
}
