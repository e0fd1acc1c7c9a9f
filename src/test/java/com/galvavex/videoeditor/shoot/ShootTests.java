package com.galvavex.videoeditor.shoot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bridatix.common.util.LocalMediaLoader;
import com.galvavex.videoeditor.shoot.util.ShootResourceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
}
