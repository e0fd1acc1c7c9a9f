/*
 * Checks that the audio picker, opened with the audio selector result code, comes to list at least
 * one music entry whose url begins with "http", meaning an entry from the server rather than a
 * local file. A store access token goes into the user cache first, the same way
 * EditorFixture.storeToken gets it. The test then runs the main looper in rounds until such an
 * entry shows in the adapter.
 */
package com.galvavex.videoeditor.editvideo;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.EnantsAuthorize;
import com.galvavex.videoeditor.editvideo.adapter.SelectorAudioResAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The music picker's first tab lists the recommended music of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MusicPickerTest {

    @Test
    public void recommendedTabShowsTheServersMusic() {
        StubServer.ensureStarted();
        UserInfoCache.clear();
        EnantsAuthorize authorize = new EnantsAuthorize();
        authorize.setStore_key("YOUR_STORE_KEY");
        authorize.setStore_secret("YOUR_STORE_SECRET");
        UserAccessTokenEntity entity = UserInfoCache.get();
        // blockingFirst waits on the test thread for the first answer, so the token is stored
        // before the activity is built.
        entity.setAccess_tokengoods(RetrofitClient.getInstance().getCommonApi()
                .getEnantsAuthorize(authorize).blockingFirst().getData().getAccess_token());
        UserInfoCache.put(entity);

        VideoEditSelectorAudioResActivity activity = Robolectric.buildActivity(VideoEditSelectorAudioResActivity.class,
                new android.content.Intent().putExtra("result_code", Constant.AUDIO_SELECTOR_CODE)).setup().get();
        RecyclerView list = activity.findViewById(R.id.video_edit_selector_rv_audio);
        SelectorAudioResAdapter adapter = (SelectorAudioResAdapter) list.getAdapter();
        boolean remote = false;
        // This allows up to 30 settle rounds of about 450 ms of real sleep each (15 × 30 ms),
        // about 13.5 s at most, because the server's answer reaches the adapter from another
        // thread. The loop stops at the first remote entry.
        for (int i = 0; i < 30 && !remote; i++) {
            EditorFixture.settle();
            for (MediaEntityBean music : adapter.getMusics()) {
                // An entry with a null url counts as local and is skipped.
                remote |= music.url != null && music.url.startsWith("http");
            }
        }
        assertTrue(remote);
    }
}
