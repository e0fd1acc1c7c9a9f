/*
 * Checks three older screens that list saved drafts from the video cache folder:
 * EditVideoMainActivity, VideoRoughDraftActivity and VideoMainActivity. Each screen lists the one
 * fixture draft, can rename it through its popup menu, and opens it into VideoOperateActivity,
 * which must rebuild the draft's clip. setUp grants storage, records the clip's path, empties the
 * cache folder and writes draft_one, so every test starts with exactly one draft. tearDown closes
 * whatever OlderFixture started, and the last test rewrites update times to check that the newest
 * draft is listed first.
 */
package com.galvavex.videoeditor.older;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.TimeUtil;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.activty.VideoMainActivity;
import com.galvavex.videoeditor.activty.VideoRoughDraftActivity;
import com.galvavex.videoeditor.editvideo.EditVideoMainActivity;
import com.galvavex.videoeditor.editvideo.VideoOperateActivity;
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older draft lists: the saved draft listed, renamed, then opened again in the editor. */
@RunWith(RobolectricTestRunner.class)
public class DraftListsTest {

    /**
     * The path OlderFixture.media gives for clip_a.mp4; opensTheDraft compares the reopened
     * editor's first layer with it.
     */
    private static String draftClip;

    @Before
    public void setUp() {
        OlderFixture.grantStorage();
        draftClip = OlderFixture.media("clip_a.mp4");
        // The cache folder is emptied before the draft is written, so the lists count only
        // draft_one.
        com.bridatix.common.util.FileUtil.deleteDir(com.bridatix.common.util.FileUtil.getVideoCachePath(OlderFixture.context()), false);
        OlderFixture.draft("draft_one");
    }

    @After
    public void tearDown() {
        OlderFixture.closeAll();
    }

    private static void opensTheDraft(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.video_cache_list);
        OlderFixture.settleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        OlderFixture.clickItem(list, 0, R.id.video_cache_list_item_rl);
        // getNextStartedActivity consumes the intent the row tap started.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoOperateActivity.class.getName(), editor.getComponent().getClassName());
        // the editor opened as the list opens it rebuilds the draft's clip (and clears the draft when closed)
        VideoOperateActivity reopened = OlderFixture.start(VideoOperateActivity.class, editor);
        // The rebuild finishes after start, so the test waits for the first concat layer before
        // comparing its path.
        OlderFixture.settleUntil(() -> !reopened.getEditPlayer().getConcatLayers().isEmpty());
        assertEquals(draftClip, reopened.getEditPlayer().getConcatLayers().get(0).getAsset().getPath());
    }

    /** renames the listed draft through its menu (the menu's rename entry has the given id), then opens it */
    private static void renamesThenOpensTheDraft(Activity activity, int renameId) {
        RecyclerView list = activity.findViewById(R.id.video_cache_list);
        OlderFixture.settleUntil(() -> list.getAdapter().getItemCount() == 1);
        Tap.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_cache_check));
        // The menu is a popup window, not a dialog, and its rename entry id differs by screen, so
        // the caller passes it.
        Tap.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(renameId));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_ae_input_edit_text)).setText("改名草稿");
        Tap.tap(rename.findViewById(R.id.dialog_ae_input_confirm));
        // The file is read right after the confirm tap with no settling, so the rename must
        // already be on disk when the tap returns.
        String json = FileUtil.readFile(FileUtil.getVideoCachePath(OlderFixture.context()) + "/draft_one/configuration.json");
        VideoCacheConfiguration renamed = JSON.parseObject(json, VideoCacheConfiguration.class);
        assertEquals("改名草稿", renamed.getCustomName());
        // isfinish stays "1", so the renamed entry is still a draft.
        assertEquals("1", renamed.getIsfinish());
        opensTheDraft(activity);
    }

    @Test
    public void editVideoMainRenamesAndOpensTheDraft() {
        // EditVideoMainActivity's menu uses popup_video_cache_rename, while the other two screens
        // use popup_rename.
        renamesThenOpensTheDraft(OlderFixture.start(EditVideoMainActivity.class), R.id.popup_video_cache_rename);
    }

    @Test
    public void roughDraftRenamesAndOpensTheDraft() {
        renamesThenOpensTheDraft(OlderFixture.start(VideoRoughDraftActivity.class), R.id.popup_rename);
    }

    @Test
    public void videoMainRenamesAndOpensTheDraft() {
        renamesThenOpensTheDraft(OlderFixture.start(VideoMainActivity.class), R.id.popup_rename);
    }

    @Test
    public void editVideoMainListsAndOpensTheDraft() {
        opensTheDraft(OlderFixture.start(EditVideoMainActivity.class));
    }

    @Test
    public void roughDraftListsAndOpensTheDraft() {
        opensTheDraft(OlderFixture.start(VideoRoughDraftActivity.class));
    }

    @Test
    public void roughDraftListsTheNewestDraftFirst() {
        // 30 days apart, more than an int of milliseconds holds
        long now = System.currentTimeMillis();
        // 30 days is 2,592,000,000 ms, above the int maximum of 2,147,483,647, so the 30L keeps
        // the product in long.
        saved("draft_one", now - 30L * 24 * 3600 * 1000);
        // saved takes whatever OlderFixture.draft returns for draft_two, as well as the bare name
        // draft_one.
        saved(OlderFixture.draft("draft_two"), now);
        RecyclerView list = OlderFixture.start(VideoRoughDraftActivity.class).findViewById(R.id.video_cache_list);
        OlderFixture.settleUntil(() -> list.getAdapter().getItemCount() == 2);
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_cache_name_tv);
        // The draft saved at now must be the first row.
        assertEquals("draft_two", first.getText().toString());
    }

    /** gives the draft in this folder (or of this name) the given time of its last change */
    private static void saved(String draft, long time) {
        // A value containing "/" is taken as the draft folder itself; any other value is a folder
        // name under the cache path, and configuration.json is appended in both cases.
        String path = (draft.contains("/") ? draft : FileUtil.getVideoCachePath(OlderFixture.context()) + "/" + draft) + "/configuration.json";
        VideoCacheConfiguration configuration = JSON.parseObject(FileUtil.readFile(path), VideoCacheConfiguration.class);
        // Only the update time changes; the rest of the configuration is written back as parsed.
        configuration.setUpdateTime(TimeUtil.formatTime(time));
        FileUtil.writeFile(path, JSON.toJSONString(configuration));
    }
}
