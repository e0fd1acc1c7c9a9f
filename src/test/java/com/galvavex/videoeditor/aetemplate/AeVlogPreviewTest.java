/*
 * Runs the VLog template screens under Robolectric, reusing AeTemplateFlowTest's per-test setup
 * and its looper helpers. The first test follows a template from its list row through download to
 * the clip selector, then reads the prepared module back from the LSOUISource singleton. The
 * second prepares a module itself and passes an asset to the crop screen through the same
 * singleton, since that screen is built with no intent.
 */
package com.galvavex.videoeditor.aetemplate;

import com.bridatix.common.bean.Constant;
import static com.galvavex.videoeditor.aetemplate.AeTemplateFlowTest.row;
import static com.galvavex.videoeditor.aetemplate.AeTemplateFlowTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.aetemplate.util.LSOUISource;
import com.lansosdk.VLog.LSOVLogAsset;
import com.lansosdk.box.LSOVLogModule;
import com.lansosdk.box.OnVLogModulePrepareListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.StubServer;

/**
 * The VLog preview screen: its list of style-1 templates from the stand-in server, a template
 * downloaded from its row and then used, which opens the clip picker with the module prepared;
 * and the clip crop screen as the VLog editor opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class AeVlogPreviewTest {

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    @Before
    public void storeToken() {
        new AeTemplateFlowTest().storeToken();
    }

    @Test
    public void listDownloadAndUseVlogTemplate() throws Exception {
        AEVlogPreviewActivity preview = Robolectric.buildActivity(AEVlogPreviewActivity.class).setup().get();
        RecyclerView list = preview.findViewById(R.id.list_vlog_infos);
        // Waits up to 30 settles for the list; two templates are expected.
        for (int i = 0; i < 30 && list.getAdapter().getItemCount() == 0; i++) {
            settle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // Before download, row 0 shows its download button.
        View download = row(list, 0).findViewById(R.id.vlog_download_res);
        assertEquals(View.VISIBLE, download.getVisibility());
        Tap.tap(download);
        View use = null;
        // The use button is looked up afresh on each pass, up to 50 settles, until the finished
        // download makes it visible.
        for (int i = 0; i < 50 && (use == null || use.getVisibility() != View.VISIBLE); i++) {
            settle();
            use = row(list, 0).findViewById(R.id.vlog_use_res);
        }
        assertEquals(View.VISIBLE, use.getVisibility());

        Tap.tap(use);
        Intent next = AeTemplateFlowTest.waitForStartedActivity(preview);
        assertEquals(AEVlogResSelectorActivity.class.getName(), next.getComponent().getClassName());
        // Use opens the selector and leaves the prepared module, with at least one asset, in the
        // singleton.
        LSOVLogModule module = LSOUISource.getInstance(preview).lsovLogModule;
        assertTrue(module.getVLogAssetList().size() > 0);

        // with every slot still empty, Next stays on the selector and says how many are missing
        AEVlogResSelectorActivity selector = Robolectric.buildActivity(AEVlogResSelectorActivity.class, next).setup().get();
        settle();
        // With no clip picked, the toast's count equals the module's asset count, nothing is
        // started and the selector stays open.
        com.galvavex.videoeditor.Tap.tap(selector.findViewById(R.id.ae_video_tv_next));
        assertEquals("还需要选择" + module.getVLogAssetList().size() + "个素材哦.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(selector).getNextStartedActivity());
        assertFalse(selector.isFinishing());
    }

    @Test
    public void cropScreenConfirmsTheClipWindow() throws Exception {
        // Prepares the daily template directly; one settle is expected to complete the
        // preparation.
        LSOVLogModule module = new LSOVLogModule("stubs/server/data/files/tpl/vlog_daily.json");
        final boolean[] prepared = new boolean[1];
        module.prepareAsync(RuntimeEnvironment.getApplication(), new OnVLogModulePrepareListener() {
            @Override
            public void onPrepared(boolean ret, String info) {
                prepared[0] = ret;
            }
        });
        settle();
        assertTrue(prepared[0]);
        LSOVLogAsset asset = module.getVLogAssetList().get(0);
        // Fills asset 0 with clip.mp4 from start 0; updatePathWithStart must report success.
        assertTrue(asset.updatePathWithStart(new File(AeTemplateFlowTest.MEDIA, "clip.mp4").getPath(), 0));
        // A cut start of 500000 µs, that is 0.5 s, set before the screen opens.
        asset.setVideoCutStartTimeUs(500000);
        LSOUISource.getInstance(RuntimeEnvironment.getApplication()).lsovLogAsset = asset;

        AEVlogCropActivity crop = Robolectric.buildActivity(AEVlogCropActivity.class).setup().get();
        // The duration label is the asset's durationS followed by "s".
        assertEquals(asset.durationS + "s", ((TextView) crop.findViewById(R.id.tv_crop_dur)).getText().toString());
        Tap.tap(crop.findViewById(R.id.ae_crop_tv_ok));
        // Confirm returns CROP_RESULT_CODE and finishes, and the cut start reads 0, so the confirm
        // writes the screen's window over the 0.5 s set above.
        assertEquals(Constant.CROP_RESULT_CODE, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        assertEquals(0, asset.getVideoCutStartTimeUs());
    }
}
