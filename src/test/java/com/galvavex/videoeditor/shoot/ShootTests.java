package com.galvavex.videoeditor.shoot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.view.CustomSeekBar;
import com.galvavex.videoeditor.Tap;

import com.bridatix.common.util.LocalMediaLoader;
import com.galvavex.videoeditor.shoot.util.ShootResourceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the shoot tests share: a phone that granted the camera, microphone and storage, the
 * screens started by their intents, and time on the main looper.
 */
final class ShootTests {

    private ShootTests() {
    }

    /** grants the permissions and drops the singletons kept from another test's application */
    static void phone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        reset(ShootResourceUtil.class);
        reset(LocalMediaLoader.class);
    }

    private static void reset(Class<?> singleton) {
        try {
            java.lang.reflect.Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** starts the screen by its intent and lets the camera come up */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle(100);
        return controller.get();
    }

    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** runs the main looper for this much time */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** waits (up to 10 s) for work on other threads and the server, running the main looper */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** the screen the activity started last (and clears it) */
    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** the content of the popup window shown last, as its window laid it out */
    static View popup() {
        idle(100);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** taps a row of a list (its view with the id, or the row itself for 0) as a finger does */
    static void tapRow(View root, int listId, int position, int viewId) {
        RecyclerView list = root.findViewById(listId);
        Tap.shown(list);
        list.scrollToPosition(position);
        idle(10);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        Tap.tap(viewId == 0 ? row : row.findViewById(viewId));
        idle(50);
    }

    /** drags the slider's knob, at the size its window gave it, from one fraction of its track to another */
    static void slide(CustomSeekBar bar, float from, float to) {
        Tap.shown(bar);
        int w = bar.getWidth();
        int h = bar.getHeight();
        bar.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        // the track runs from 6% to 94% of the width (CustomSeekBar.onSizeChanged)
        int startX = (int) (0.06f * w);
        float x0 = startX + (w - 2 * startX) * from;
        float x1 = startX + (w - 2 * startX) * to;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, h / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, h / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, h / 2f, 0));
    }

    /** a copy of one of the stand-in server's media files (real files) at the path */
    static File media(String name, File to) {
        try {
            to.getParentFile().mkdirs();
            Files.copy(new File(System.getProperty("stubserver.data"), "files/media/" + name).toPath(), to.toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return to;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
