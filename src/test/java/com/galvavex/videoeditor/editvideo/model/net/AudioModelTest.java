/*
 * Loads the audio picker's music list through AudioModel twice. The first load, with the server
 * up, records the track names. The server is then told to fail the media search path, and the
 * second load must call onFail yet still deliver exactly one list with the same names. Before each
 * test a goods access token is fetched from the server and stored in UserInfoCache. After each
 * test the failure switch is cleared, so later tests see a working server.
 */
package com.galvavex.videoeditor.editvideo.model.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.callback.OnLoadAssetsInfoListener;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.EnantsAuthorize;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The music list of the audio picker (VideoEditSelectorAudioResActivity): it comes from the
 * stand-in server, and when the server fails the model answers from its cached config.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioModelTest {

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    @Before
    public void storeToken() {
        // as MainNewActivity does at start
        EnantsAuthorize enantsAuthorize = new EnantsAuthorize();
        enantsAuthorize.setStore_key("YOUR_STORE_KEY");
        enantsAuthorize.setStore_secret("YOUR_STORE_SECRET");
        UserAccessTokenEntity entity = UserInfoCache.get();
        // blockingFirst waits for the authorize call, so the token is in the cached entity before
        // any model is created.
        entity.setAccess_tokengoods(RetrofitClient.getInstance().getCommonApi().getEnantsAuthorize(enantsAuthorize)
                .blockingFirst().getData().getAccess_token());
        UserInfoCache.put(entity);
    }

    @After
    public void serverUp() {
        // Passing null turns the failure off again, even when an assertion ended the test early.
        StubServer.setFailing(null);
    }

    @Test
    public void listComesFromServerAndFromCachedConfigWhenServerFails() {
        Listener fromServer = new Listener();
        new AudioModel(RuntimeEnvironment.getApplication()).loadAudioInfo(fromServer);
        // Callbacks arrive through the main looper, so await keeps idling it until a list or a
        // failure is recorded.
        await(() -> !fromServer.lists.isEmpty() || fromServer.failed);
        assertFalse(fromServer.failed);
        List<String> names = names(fromServer.lists.get(0));
        assertFalse(names.isEmpty());

        StubServer.setFailing("cms/media/file/search");
        Listener fromCache = new Listener();
        new AudioModel(RuntimeEnvironment.getApplication()).loadAudioInfo(fromCache);
        // await stops as soon as failed is set, and the list count is checked right away, so the
        // cached list must have been delivered no later than onFail.
        await(() -> fromCache.failed);
        assertEquals(1, fromCache.lists.size());
        assertEquals(names, names(fromCache.lists.get(0)));
    }

    private static List<String> names(List<MediaEntityBean> beans) {
        List<String> names = new ArrayList<>();
        for (MediaEntityBean bean : beans) {
            // Each entry must be uncut: cutStartTime 0 and cutEndTime equal to duration, so a
            // track of duration 180 needs cutEndTime 180.
            assertTrue(bean.url.startsWith("http"));
            // uncut: the whole track, from its start
            assertEquals(0, bean.cutStartTime, 0);
            assertEquals(bean.duration, bean.cutEndTime, 0);
            names.add(bean.name);
        }
        return names;
    }

    private static void await(BooleanSupplier condition) {
        // The limit is 20 s. Each pass idles the main looper so posted callbacks run, then sleeps
        // 10 ms so the network threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Each onSuccess list is appended rather than replaced, so a second delivery shows up as a
     * larger count; onPrepare is ignored.
     */
    private static class Listener implements OnLoadAssetsInfoListener<MediaEntityBean> {
        final List<List<MediaEntityBean>> lists = new ArrayList<>();
        boolean failed;

        @Override
        public void onPrepare() {
        }

        @Override
        public void onSuccess(List<MediaEntityBean> list) {
            lists.add(list);
        }

        @Override
        public void onFail() {
            failed = true;
        }
    }
}
