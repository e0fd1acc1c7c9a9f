/*
 * Checks AeAssetsModel's list loading and template download, PreviewVideoActivity's unpacking, and
 * ZipFileUtil's extraction, mostly without the template screens. The load helper turns the model's
 * callbacks into a return value, and settle pumps the main looper between checks. Each test starts
 * from the same setup AeTemplateFlowTest uses, and StubServer.setFailing makes the search path
 * fail so the cached branch runs.
 */
package com.galvavex.videoeditor.aetemplate;

import static com.galvavex.videoeditor.aetemplate.AeTemplateFlowTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.bridatix.common.bean.FilterBean;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.callback.OnLoadAssetsInfoListener;
import com.bridatix.common.util.FileUtil;
import com.galvavex.videoeditor.aetemplate.bean.PreviewAssetItemBean;
import com.galvavex.videoeditor.aetemplate.model.AeAssetsModel;
import com.galvavex.videoeditor.aetemplate.util.ZIPBean;
import com.galvavex.videoeditor.aetemplate.util.ZipFileUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

/**
 * The rules the template jobs rest on: a failed list request falls back to the cached list, a
 * downloaded template zip is unpacked into its own folder and found again, and no zip entry lands
 * outside the folder it is unpacked into.
 */
@RunWith(RobolectricTestRunner.class)
public class AeTemplateRulesTest {

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    @Before
    public void storeToken() {
        // Reuses the flow test's per-test setup: no failing path, a fresh store token, and an
        // emptied LSOUISource.
        new AeTemplateFlowTest().storeToken();
    }

    @Test
    public void failedListRequestFallsBackToTheCachedList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A first successful load of four items; the later deletion of assets_config.json shows
        // the cached copy the fallback reads lives in that file.
        List<PreviewAssetItemBean> fresh = load(new AeAssetsModel(context), true);
        assertEquals(4, fresh.size());

        // From here the search request fails, so a list can only come from the cache.
        StubServer.setFailing("biz/editor/template/search");
        try {
            List<PreviewAssetItemBean> cached = load(new AeAssetsModel(context), false);
            assertNotNull(cached);
            assertEquals(4, cached.size());
            assertEquals(fresh.get(0).getTitle(), cached.get(0).getTitle());
            assertEquals(fresh.get(0).getMaterial_url(), cached.get(0).getMaterial_url());

            // nothing cached: the failure reaches the screen
            new File(FileUtil.getAssetsCachePath(context, "/ae"), "assets_config.json").delete();
            // With the cache file deleted, the model reports failure, which load turns into null.
            assertEquals(null, load(new AeAssetsModel(context), false));
        } finally {
            // Restores the server even when an assertion above fails, so later tests in the class
            // get answers.
            StubServer.setFailing(null);
        }
    }

    @Test
    public void downloadedZipIsUnpackedIntoItsFolderAndFoundAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AeAssetsModel model = new AeAssetsModel(context);
        List<PreviewAssetItemBean> items = load(model, true);
        // Item 1 is not downloaded before the test starts.
        PreviewAssetItemBean birthday = items.get(1);
        assertFalse(birthday.hasDownLoaded);

        final boolean[] done = new boolean[1];
        model.loadAssets(birthday, 1, new OnLoadAssetListener() {
            @Override
            public void onLoadFail(Throwable throwable) {
                // If this runs off the test thread, the thrown error might not reach JUnit; the
                // done check below still fails then.
                throw new AssertionError(throwable);
            }

            @Override
            public void onLoadComplete() {
                done[0] = true;
            }

            @Override
            public void onPrepare() {
            }
        });
        // Waits up to 50 settles for the download and unpacking to report completion.
        for (int i = 0; i < 50 && !done[0]; i++) {
            settle();
        }
        assertTrue(done[0]);

        // A new model must find the downloaded template from disk, not from the first model's
        // memory.
        AeAssetsModel again = new AeAssetsModel(context);
        PreviewAssetItemBean listed = load(again, true).get(1);
        assertTrue(listed.hasDownLoaded);
        // The files resolve under an ae_birthday folder; this template has no background, so
        // getBgurl stays null.
        PreviewAssetItemBean asset = again.getDownloadedAsset(1, listed);
        assertTrue(asset.getJsonurl().endsWith("/ae_birthday/data.json"));
        assertTrue(new File(asset.getJsonurl()).isFile());
        assertTrue(new File(asset.getColorurl()).isFile());
        assertTrue(new File(asset.getMaskurl()).isFile());
        assertTrue(new File(asset.getMp3url()).isFile());
        assertEquals(null, asset.getBgurl());
    }

    @Test
    public void oldPreviewScreenUnpacksItsZipAndOpensTheSlots() throws Exception {
        FilterBean bean = new FilterBean("示例", null, new File(AeTemplateFlowTest.MEDIA, "preview.mp4").getAbsolutePath(),
                "http://download-api.example/zip/mbx_demo.zip", "mbx_demo.zip", "mbx_demo");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewVideoActivity.class).putExtra("mFilterBean", bean);
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();
        // The next button downloads and unpacks the bean's zip, then starts the slot screen with a
        // ZIPBean extra.
        com.galvavex.videoeditor.Tap.tap(preview.findViewById(com.galvavex.videoeditor.R.id.next_btn));

        Intent next = AeTemplateFlowTest.waitForStartedActivity(preview);
        assertEquals(AEVideoActivity.class.getName(), next.getComponent().getClassName());
        // The ZIPBean carries the bean's name and the unpacked paths, each of which must exist as
        // a file.
        ZIPBean zip = (ZIPBean) next.getExtras().getSerializable("mZIPBean");
        assertEquals("示例", zip.getAeName());
        assertTrue(new File(zip.getJsonPath()).isFile());
        assertTrue(new File(zip.getMvColorPath()).isFile());
        assertTrue(new File(zip.getAudioPath()).isFile());
    }

    @Test
    public void zipEntriesOutsideTheFolderAreSkipped() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "zips");
        dir.mkdirs();
        File zip = new File(dir, "evil.zip");
        // Builds a zip with a directory entry, one file inside it, and one entry whose name climbs
        // out through "..".
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("tpl/"));
            out.putNextEntry(new ZipEntry("tpl/json.json"));
            out.write("{}".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("../outside.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
        }
        // The target folder is passed with a trailing separator; only tpl/json.json comes back,
        // the directory entry is not counted, and nothing is written beside the zip.
        List<File> files = ZipFileUtil.upZipFile(zip, new File(dir, "out").getPath() + "/");
        assertEquals(1, files.size());
        assertEquals(new File(dir, "out/tpl/json.json").getCanonicalPath(), files.get(0).getCanonicalPath());
        assertFalse(new File(dir, "outside.txt").exists());
    }

    /** The list the model hands to the screen, or null when it reports a failure. */
    private static List<PreviewAssetItemBean> load(AeAssetsModel model, boolean cache) throws InterruptedException {
        // Collects the list handed to onSuccess; the failed flag records onFail, and both are read
        // after the settle loop.
        final List<List<PreviewAssetItemBean>> result = new ArrayList<>();
        final boolean[] failed = new boolean[1];
        model.loadAssetsInfo(cache, new OnLoadAssetsInfoListener<PreviewAssetItemBean>() {
            @Override
            public void onSuccess(List<PreviewAssetItemBean> list) {
                result.add(list);
            }

            @Override
            public void onFail() {
                failed[0] = true;
            }

            @Override
            public void onPrepare() {
            }
        });
        // Stops at the first answer or after 50 settles; if neither callback ran, result.get(0)
        // throws IndexOutOfBoundsException.
        for (int i = 0; i < 50 && result.isEmpty() && !failed[0]; i++) {
            settle();
        }
        return failed[0] ? null : result.get(0);
    }
}
