package com.galvavex.videoeditor.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.LocalMediaLoader;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.activty.DescriptionEditActivity;
import com.galvavex.videoeditor.activty.MainActivity;
import com.galvavex.videoeditor.activty.MineActivity;
import com.galvavex.videoeditor.activty.MineLoginActivity;
import com.galvavex.videoeditor.activty.MinePayActivity;
import com.galvavex.videoeditor.activty.VideoMainActivity;
import com.galvavex.videoeditor.activty.VideoRoughDraftActivity;
import com.galvavex.videoeditor.editvideo.AddAudioActivity;
import com.galvavex.videoeditor.editvideo.OldStyleVideoActivity;
import com.galvavex.videoeditor.editvideo.PageEditActivity;
import com.galvavex.videoeditor.editvideo.VideoEditSelectorAudioResActivity;
import com.galvavex.videoeditor.editvideo.VideoEditSelectorResActivity;
import com.lansosdk.box.LSOAddAudioPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The older home, mine, pay, description and dubbing screens, each started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    @Before
    public void setUp() {
        OlderFixture.server();
        OlderFixture.grantStorage();
        // logged out, whatever an earlier test of this JVM left in the user cache
        com.galvavex.videoeditor.date.cache.UserInfoCache.clear();
        // past the first start, which opens the splash screen
        OlderFixture.context().getSharedPreferences("status", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
    }

    @After
    public void tearDown() {
        OlderFixture.closeAll();
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** the old home: its tool entries open the old-style and page-turn screens */
    @Test
    public void oldHomeOpensItsTools() {
        MainActivity activity = OlderFixture.start(MainActivity.class);
        Tap.tap(activity.findViewById(R.id.main_tool_old_style));
        assertEquals(OldStyleVideoActivity.class.getName(), next(activity));
        Tap.tap(activity.findViewById(R.id.main_tool_page));
        assertEquals(PageEditActivity.class.getName(), next(activity));
    }

    /** the older home: the saved draft is listed, the clip entry opens the picker for the clip tool and the profile area opens mine */
    @Test
    public void videoHomeListsDraftsAndOpensTheClipTool() {
        OlderFixture.draft("draft_home");
        VideoMainActivity activity = OlderFixture.start(VideoMainActivity.class);
        RecyclerView list = activity.findViewById(R.id.video_cache_list);
        OlderFixture.settleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        shadowOf(activity).clearNextStartedActivities();
        Tap.tap(activity.findViewById(R.id.spjj_layout));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditSelectorResActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(Constant.VIDEO_EDIT, picker.getIntExtra("type", 0));
        Tap.tap(activity.findViewById(R.id.mine_layout));
        assertEquals(MineActivity.class.getName(), next(activity));
    }

    /** mine: logged out it asks to log in, and its drafts entry opens the draft list */
    @Test
    public void mineShowsLoggedOutAndOpensDrafts() {
        MineActivity activity = OlderFixture.start(MineActivity.class);
        assertEquals("登录享受更多权益", ((TextView) activity.findViewById(R.id.mine_text_id)).getText().toString());
        Tap.tap(activity.findViewById(R.id.cgx_layout));
        assertEquals(VideoRoughDraftActivity.class.getName(), next(activity));
    }

    /** the member purchase: the payment stand-in answers unpaid, so the screen stays and says so */
    @Test
    public void payingIsNotCompleted() {
        MinePayActivity activity = OlderFixture.start(MinePayActivity.class);
        Tap.tap(activity.findViewById(R.id.buttom_pay));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** a banner's description page shows its feature and closes */
    @Test
    public void descriptionShowsItsFeature() {
        DescriptionEditActivity activity = OlderFixture.start(DescriptionEditActivity.class);
        assertEquals("视频编辑", ((TextView) activity.findViewById(R.id.description_title)).getText().toString());
        Tap.tap(activity.findViewById(R.id.description_close));
        assertTrue(activity.isFinishing());
    }

    /** dubbing: music from the music picker goes on the video; export waits for login */
    @Test
    public void dubbingAddsMusicAndExportNeedsLogin() {
        OlderFixture.select("clip_a.mp4");
        AddAudioActivity activity = OlderFixture.start(AddAudioActivity.class);
        LSOAddAudioPlayer player = activity.findViewById(R.id.dubbing_audio_player);
        OlderFixture.settleUntil(() -> player.getDurationUs() > 0);

        Tap.tap(activity.findViewById(R.id.dubbing_music_container));
        Intent music = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditSelectorAudioResActivity.class.getName(), music.getComponent().getClassName());
        LocalMediaLoader.getInstance(activity).setSelects(Collections.singletonList(OlderFixture.bean("music.mp3")));
        shadowOf(activity).receiveResult(music, Constant.AUDIO_SELECTOR_CODE, null);
        OlderFixture.settle();
        assertEquals(1, player.getAudios().size());

        Tap.tap(activity.findViewById(R.id.dubbing_audio_export));
        assertEquals(MineLoginActivity.class.getName(), next(activity));
    }
}
