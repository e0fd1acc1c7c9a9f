/*
 * Runs the template flow end to end on one MainNewActivity. It switches to the templates tab,
 * reads the first template from ListVlogAdapter, downloads it and taps use to start
 * AEVlogResSelectorActivity. It then picks every picture in the selector's pictures tab, continues
 * to AEVlogActivity and exports, waiting for VideoPlayerActivity with a non-empty output file.
 * Each screen is built by hand from the intent the previous one started, since Robolectric records
 * starts without launching them. picturesOnThePhone writes the JPEG files and registers them with
 * FakeMediaStore before any activity is built.
 */
package com.galvavex.videoeditor.fragment;

import static com.galvavex.videoeditor.fragment.MineTabTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.activty.MainNewActivity;
import com.galvavex.videoeditor.aetemplate.AEVlogActivity;
import com.galvavex.videoeditor.aetemplate.AEVlogResSelectorActivity;
import com.galvavex.videoeditor.aetemplate.bean.PreviewAssetItemBean;
import com.galvavex.videoeditor.aetemplate.adapter.ListVlogAdapter;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.editvideo.VideoPlayerActivity;
import com.galvavex.videoeditor.picker.FakeMediaStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The templates tab against the stand-in server: the list, download a template, use it, fill its
 * clips with pictures, edit, export, and the exported video opens in the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTabTest {

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    @Before
    public void freshUser() {
        UserInfoCache.clear();
    }

    /** the row at position, scrolled into the list as a person scrolls to it */
    private static View row(RecyclerView list, int position) {
        // Scrolling first makes the list bind the row; findViewHolderForAdapterPosition returns
        // null for a position that is not laid out.
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pictures in the phone's media library, real files the clip slots can read. */
    private static void picturesOnThePhone(int count) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            // Each picture gets its own fill color; i=1 adds 0x102030 to 0xFF3F7FBF, giving
            // 0xFF4F9FEF, so no two files are the same image.
            bitmap.eraseColor(0xFF3F7FBF + i * 0x102030);
            try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The files are registered with FakeMediaStore so the selector lists them as the phone's
        // pictures.
        FakeMediaStore.install(dir.getPath(), 0, count);
    }

    @Test
    public void listDownloadUseFillEditExportAndPreview() throws Exception {
        picturesOnThePhone(6);
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // The launch dialog must be accepted before the tab bar responds.
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn));
        settle();
        Tap.tap(main.findViewById(R.id.rb_mb));
        settle();
        FragmentMB tab = (FragmentMB) main.getSupportFragmentManager().findFragmentByTag(FragmentMB.TAG);
        RecyclerView list = tab.getView().findViewById(R.id.ae_preview_img_list);
        ListVlogAdapter adapter = (ListVlogAdapter) list.getAdapter();
        assertTrue(adapter.getItemCount() > 0);
        // The bean is kept, and hasDownLoaded is later read from this same object, so the download
        // updates it in place.
        PreviewAssetItemBean first = adapter.getPreviewVlogItemBeans().get(0);

        View item = row(list, 0);
        assertEquals(first.getTitle(), ((android.widget.TextView) item.findViewById(R.id.vlog_title)).getText().toString());
        Tap.tap(item.findViewById(R.id.vlog_download_res));
        settle();
        assertTrue(first.hasDownLoaded);

        // The row is looked up again after the download, and its use button must now be visible.
        item = row(list, 0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.vlog_use_res).getVisibility());
        Tap.tap(item.findViewById(R.id.vlog_use_res));
        settle();
        Intent selector = shadowOf(main).getNextStartedActivity();
        assertEquals(AEVlogResSelectorActivity.class.getName(), selector.getComponent().getClassName());

        AEVlogResSelectorActivity pick = Robolectric.buildActivity(AEVlogResSelectorActivity.class, selector).setup().get();
        settle();
        // Tab 1 of the selector is the pictures tab, switched by tapping the tab's own view.
        Tap.tap(((TabLayout) pick.findViewById(R.id.ae_selector_res_tab2)).getTabAt(1).view);
        settle();
        RecyclerView pictures = pick.findViewById(R.id.ae_video_rv_pic);
        // Every listed picture is tapped, settling after each, so the selection fills the
        // template's clips before next is tapped.
        for (int i = 0; i < pictures.getAdapter().getItemCount(); i++) {
            Tap.tap(row(pictures, i));
            settle();
        }
        Tap.tap(pick.findViewById(R.id.ae_video_tv_next));
        settle();
        Intent edit = shadowOf(pick).getNextStartedActivity();
        assertEquals(AEVlogActivity.class.getName(), edit.getComponent().getClassName());

        AEVlogActivity vlog = Robolectric.buildActivity(AEVlogActivity.class, edit).setup().get();
        settle();
        Tap.tap(vlog.findViewById(R.id.ae_vlog_edit_tv_export));
        Intent preview = null;
        // Export finishes off the main thread. Up to 20 rounds each advance the main looper clock
        // by 1 s and settle, then poll for a started activity; an intent without a component does
        // not end the wait.
        for (int i = 0; i < 20 && preview == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            settle();
            Intent next = shadowOf(vlog).getNextStartedActivity();
            if (next != null && next.getComponent() != null) preview = next;
        }
        assertNotNull(preview);
        assertEquals(VideoPlayerActivity.class.getName(), preview.getComponent().getClassName());
        // The exported file must exist and be non-empty.
        assertTrue(new File(preview.getStringExtra("videopath")).length() > 0);
    }
}
