/*
 * Drives the two music pickers through OlderFixture. Each test first has the model singleton load
 * its asset list with callbacks that do nothing, settles the looper, and then calls
 * downloadsAndReturns with the picker class. That helper starts the picker with
 * AUDIO_SELECTOR_CODE as result_code and waits for the list to fill. It taps download and then
 * confirm on row 0, and checks that the picker finished with that code and left a non-empty file
 * as the loader's first selection. The stub server and permissions are set up before each test,
 * and each started screen is closed after it.
 */
package com.galvavex.videoeditor.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LocalMediaLoader;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.OldStyleAudioResActivity;
import com.galvavex.videoeditor.editvideo.PageSelectorAudioResActivity;
import com.galvavex.videoeditor.editvideo.model.net.OldStyleModel;
import com.galvavex.videoeditor.editvideo.model.net.PageBgModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The old-style and page-turn music pickers: a recommended track downloaded and handed back. */
@RunWith(RobolectricTestRunner.class)
public class OlderMusicPickersTest {

    @Before
    public void setUp() {
        // The stub server is started before the model is asked for its asset list.
        OlderFixture.server();
        // Grants read and write storage and record-audio, the permissions the fixture can hand the
        // app.
        OlderFixture.grantStorage();
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys each screen this test started, so none is left running into
        // the next test.
        OlderFixture.closeAll();
    }

    private static void downloadsAndReturns(Class<? extends Activity> picker) {
        // result_code carries AUDIO_SELECTOR_CODE, the same code asserted below as the picker's
        // result code.
        Activity activity = OlderFixture.start(picker, new Intent(OlderFixture.context(), picker).putExtra("result_code", Constant.AUDIO_SELECTOR_CODE));
        RecyclerView list = activity.findViewById(R.id.video_edit_selector_rv_audio);
        // The list fills asynchronously; settleUntil gives up after 12 settle rounds, so an empty
        // list fails at the click instead of hanging.
        OlderFixture.settleUntil(() -> list.getAdapter().getItemCount() > 0);
        OlderFixture.clickItem(list, 0, R.id.selected_audio_download_res);
        // The extra settle gives the download time to finish before confirm is tapped.
        OlderFixture.settle();
        OlderFixture.clickItem(list, 0, R.id.selector_tv_confirm);
        assertTrue(activity.isFinishing());
        assertEquals(Constant.AUDIO_SELECTOR_CODE, shadowOf(activity).getResultCode());
        // The track is read back from the shared loader's selection at index 0, and its file must
        // have content.
        MediaEntityBean music = LocalMediaLoader.getInstance(activity).getSelects().get(0);
        assertTrue(new File(music.path).length() > 0);
    }

    /** the old-style screen loads the asset list before it opens this picker */
    @Test
    public void oldStyleMusicIsDownloadedAndReturned() {
        // The callbacks are empty because only the model's loaded state matters here; the settle
        // that follows waits for it.
        OldStyleModel.getInstance(OlderFixture.context()).loadAssetsInfo(new com.bridatix.common.callback.OnLoadAssetListener() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onLoadFail(Throwable e) {
            }

            @Override
            public void onLoadComplete() {
            }
        });
        OlderFixture.settle();
        downloadsAndReturns(OldStyleAudioResActivity.class);
    }

    /** the page editor loads the asset list before its preview opens this picker */
    @Test
    public void pageMusicIsDownloadedAndReturned() {
        // Same pattern as the old-style test: the load's result is ignored and only its effect on
        // the singleton is needed.
        PageBgModel.getInstance(OlderFixture.context()).loadPageBgInfo(
                new com.bridatix.common.callback.OnLoadAssetsInfoListener<com.bridatix.common.bean.BackgroundBean>() {
                    @Override
                    public void onPrepare() {
                    }

                    @Override
                    public void onSuccess(java.util.List<com.bridatix.common.bean.BackgroundBean> list) {
                    }

                    @Override
                    public void onFail() {
                    }
                });
        OlderFixture.settle();
        downloadsAndReturns(PageSelectorAudioResActivity.class);
    }
}
