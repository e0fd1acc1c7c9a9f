/*
 * Drives the feedback screen end to end against the StubServer. Two JPEGs written to app storage
 * are exposed through FakeMediaStore. The screen's first picture slot opens GalleryActivity, where
 * both pictures are chosen and returned. A filled form is then submitted, and its text is found in
 * the server's stored feedback file. Before that, a submit with no description is checked, and it
 * only shows a toast; logIn gives the screen a member token before it is built.
 */
package com.galvavex.videoeditor.activty;

import static com.galvavex.videoeditor.activty.ShellTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.picker.FakeMediaStore;
import com.galvavex.videoeditor.picture_library.lib.GalleryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * Feedback: pictures picked with the media picker are uploaded, then the form goes to the server;
 * an empty description is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void startServer() {
        // Started before any test because login, upload and submit all talk to it.
        StubServer.ensureStarted();
    }

    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Goes through Tap.shown, so a row that is laid out but hidden or off-screen fails the
        // test instead of being clicked.
        return Tap.shown(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void picturesAreUploadedThenTheFeedbackIsSubmitted() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        for (int i = 0; i < 2; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        FakeMediaStore.install(dir.getPath(), 0, 2);
        ShellTestSupport.logIn();
        MineMemberInfoFeedbackActivity feedback = Robolectric.buildActivity(MineMemberInfoFeedbackActivity.class).setup().get();

        Tap.tap(feedback.buttom_sub);
        // Before anything is typed, submit only shows the empty-description toast.
        assertEquals("意见内容不能为空!", ShadowToast.getTextOfLatestToast());

        Tap.tap(row(feedback.mRecyclerView, 0));
        Intent open = shadowOf(feedback).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), open.getComponent().getClassName());
        GalleryActivity picker = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
        RecyclerView grid = picker.findViewById(R.id.picture_recycler);
        // Polls up to 200 times with a 10 ms real sleep (about 2 s) until the gallery's adapter
        // lists both pictures, because its items arrive asynchronously through the main looper.
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The last two adapter items are the two pictures; counting from the end skips any items
        // the grid puts first, e.g. 3 items give first = 1.
        int first = grid.getAdapter().getItemCount() - 2;
        Tap.tap(grid.findViewHolderForAdapterPosition(first).itemView);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Tap.tap(grid.findViewHolderForAdapterPosition(first + 1).itemView);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Tap.tap(picker.findViewById(R.id.picture_tv_ok));
        settle();
        // The two picked pictures plus one further entry make 3 items in the feedback grid.
        assertEquals(3, feedback.mRecyclerView.getAdapter().getItemCount());

        feedback.description.setText("导出太慢");
        feedback.contact.setText("张三");
        Tap.tap(feedback.buttom_sub);
        // Two settle rounds, about 1.5 s each, because the pictures are uploaded first and the
        // form is sent only after those answers arrive.
        settle();
        settle();
        assertEquals("提交保存反馈成功", ShadowToast.getTextOfLatestToast());
        // The StubServer writes received feedback into feedback.txt under its work directory,
        // taken from the stubserver.work property or else target/stubserver.
        File stored = new File(System.getProperty("stubserver.work", "target/stubserver"), "feedback.txt");
        String text = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("导出太慢"));
    }
}
