/*
 * Drives the template screens end to end under Robolectric against StubServer, and provides static
 * helpers that the other template test classes import. Each test starts from storeToken, which
 * fetches a store token into UserInfoCache with nobody logged in and clears the LSOUISource
 * singleton. The screens read the prepared module and the slot being edited from that singleton,
 * so prepareModule fills it to let a test open a later screen directly. row, settle and
 * waitForStartedActivity pump the main looper with short real sleeps in between, so work on
 * background threads can finish and post its results back.
 */
package com.galvavex.videoeditor.aetemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.activty.MineLoginActivity;
import com.galvavex.videoeditor.aetemplate.util.LSOUISource;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.EnantsAuthorize;
import com.galvavex.videoeditor.editvideo.VideoPlayerActivity;
import com.galvavex.videoeditor.picker.FakeMediaStore;
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.box.LSOAexModule;
import com.lansosdk.box.OnAexJsonPrepareListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.StandardCopyOption;

import stubserver.StubServer;

/**
 * The AE template flow against the stand-in server: the list, download and use of a template, its
 * slots filled from the media library, its text layers edited, a slot replaced and cropped, and
 * the export behind the login gate to the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class AeTemplateFlowTest {
    /**
     * Relative path, resolved against the working directory of the test run; clip.mp4, bg1.jpg,
     * bg.mp4 and preview.mp4 are read from here.
     */
    static final File MEDIA = new File("stubs/server/data/files/media");
    /**
     * Parsed by prepareModule; its text layer 0 holds the text that editTextReplaceAndCropSlots
     * expects the input dialog to open with.
     */
    static final String TEMPLATE_JSON = "stubs/server/data/files/tpl/ae_travel.json";

    @BeforeClass
    public static void startServer() {
        // Each test class calls this in its own BeforeClass, so any one class can run alone.
        StubServer.ensureStarted();
    }

    /** The store token that MainNewActivity fetches at start; nobody is logged in. */
    @Before
    public void storeToken() {
        // Clears any failing path left by an earlier test so the token request below gets an
        // answer.
        StubServer.setFailing(null);
        EnantsAuthorize authorize = new EnantsAuthorize();
        authorize.setStore_key("YOUR_STORE_KEY");
        authorize.setStore_secret("YOUR_STORE_SECRET");
        // Clearing the cache leaves no member token, which is what sends the export test to the
        // login screen first.
        UserInfoCache.clear();
        UserAccessTokenEntity entity = UserInfoCache.get();
        // blockingFirst waits on the test thread for the token; it is stored in the goods token
        // field of the cached entity.
        entity.setAccess_tokengoods(RetrofitClient.getInstance().getCommonApi()
                .getEnantsAuthorize(authorize).blockingFirst().getData().getAccess_token());
        UserInfoCache.put(entity);
        // Resets the singleton's preview assets and module so one test's template cannot carry
        // over into the next.
        LSOUISource source = LSOUISource.getInstance(RuntimeEnvironment.getApplication());
        source.setAePreviewAssets(null);
        source.mLsoAexModule = null;
    }

    @Test
    public void listDownloadAndUseTemplate() throws Exception {
        ListAexActivity list = Robolectric.buildActivity(ListAexActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.ae_preview_img_list);
        // Polls up to 30 settles, each at least 100 ms of real time, until the list arrives; four
        // templates are expected.
        for (int i = 0; i < 30 && grid.getAdapter().getItemCount() == 0; i++) {
            settle();
        }
        assertEquals(4, grid.getAdapter().getItemCount());
        // Tapping the first preview opens the popup whose next button is checked below.
        Tap.tap(row(grid, 0).findViewById(R.id.ae_preview_img));

        Button next = list.previewVideoPopupWindow.next;
        assertTrue(list.previewVideoPopupWindow.isShowing());
        // Before download the button shows its first label; after a tap the loop waits up to 30
        // settles for it to switch to the second label.
        assertEquals("下载", next.getText().toString());
        Tap.tap(next);
        for (int i = 0; i < 30 && !"剪同款".contentEquals(next.getText()); i++) {
            settle();
        }
        assertEquals("剪同款", next.getText().toString());

        // The same button, now with its second label, starts the slot screen instead of
        // downloading.
        Tap.tap(next);
        Intent started = waitForStartedActivity(list);
        assertEquals(AEVideoActivity.class.getName(), started.getComponent().getClassName());
        // The list screen leaves the prepared module in the singleton: three image slots and a
        // background video that exists on disk.
        LSOAexModule module = LSOUISource.getInstance(list).mLsoAexModule;
        assertEquals(3, module.getAexImageList().size());
        assertTrue(new File(module.getBackGroundVideo()).isFile());
    }

    @Test
    public void fillSlotsThenOpenTheEditor() throws Exception {
        installMedia();
        prepareModule();
        // Built with no intent: the screen reads the module that prepareModule just put in the
        // singleton.
        AEVideoActivity activity = Robolectric.buildActivity(AEVideoActivity.class).setup().get();
        settle();
        TextView next = activity.findViewById(R.id.ae_video_tv_next);
        RecyclerView videos = activity.findViewById(R.id.ae_video_rv_video);
        // Next with no slot filled must start nothing.
        Tap.tap(next);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // two slots filled, the first emptied again: the next two picks fill the first and the third
        Tap.tap(row(videos, 0));
        Tap.tap(row(videos, 0));
        // The delete button on material row 0 empties the first slot again.
        Tap.tap(row(activity.findViewById(R.id.ae_video_rv_material), 0).findViewById(R.id.iv_delete));
        // Two more picks of video row 0; the loop below then requires every slot of the module to
        // hold a video.
        for (int i = 0; i < 2; i++) {
            Tap.tap(row(videos, 0));
        }
        for (LSOAexImage image : LSOUISource.getInstance(activity).mLsoAexModule.getAexImageList()) {
            assertTrue(image.isVideo());
        }
        // With every slot filled, Next opens the editor and the slot screen finishes.
        Tap.tap(next);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AEVideoEditActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickerModeReturnsThePickedPicture() throws Exception {
        installMedia();
        // replace=1 puts the screen in picker mode: no module is prepared, and a single pick ends
        // the screen with a result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AEVideoActivity.class).putExtra("replace", 1);
        AEVideoActivity activity = Robolectric.buildActivity(AEVideoActivity.class, intent).setup().get();
        settle();
        RecyclerView pictures = activity.findViewById(R.id.ae_video_rv_pic);
        // Tab 1 switches to the pictures list.
        Tap.tap(((TabLayout) activity.findViewById(R.id.ae_selector_res_tab2)).getTabAt(1).view);
        Tap.tap(row(pictures, 0));
        // A picked picture comes back as 102, with its file in the path extra; a video comes back
        // as 101, as fed in at the replace step below.
        assertEquals(102, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("path").endsWith("p0.jpg"));
    }

    @Test
    public void editTextReplaceAndCropSlots() throws Exception {
        installMedia();
        LSOAexModule module = prepareModule();
        // Every slot is pre-filled with p0.jpg at start time 0, so the editor opens on a module
        // whose slots are all set.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery/p0.jpg");
        for (LSOAexImage image : module.getAexImageList()) {
            image.updatePathWithStartTime(picture.getPath(), 0);
        }
        AEVideoEditActivity edit = Robolectric.buildActivity(AEVideoEditActivity.class).setup().get();
        settle();

        // the text layer
        RecyclerView texts = edit.findViewById(R.id.ae_video_edit_rv_ae_text);
        // Opens the text panel, selects row 0, then taps its edit button, which shows the input
        // dialog.
        Tap.tap(edit.findViewById(R.id.ae_edit_text_edit_container_rl));
        Tap.tap(row(texts, 0));
        Tap.tap(row(texts, 0).findViewById(R.id.ae_text_edit_tv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.dialog_ae_input_edit_text);
        // The dialog opens with the layer's current text from the template.
        assertEquals("旅行日记", input.getText().toString());
        input.setText("海边一日");
        Tap.tap(dialog.findViewById(R.id.dialog_ae_input_confirm));
        // Confirm writes the new text into the module's text list and into the row's label.
        assertEquals("海边一日", module.getAexTextList().get(0).getUpdateText());
        assertEquals("海边一日", ((TextView) row(texts, 0).findViewById(R.id.ae_text_content)).getText().toString());

        // replace slot 1 with a video through the picker screen
        RecyclerView slots = edit.findViewById(R.id.ae_video_edit_rv_ae_video);
        // Opens the slot panel, selects slot 1, opens its edit popup and taps replace, which
        // starts the picker for a result.
        Tap.tap(edit.findViewById(R.id.ae_edit_video_edit_container_rl));
        Tap.tap(row(slots, 1));
        Tap.tap(row(slots, 1).findViewById(R.id.aex_video_edit_ll_edit));
        Tap.tap(edit.editAEVideoPopupWindow.tvReplace);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(1, pick.getIntExtra("replace", 0));
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery/v0.mp4");
        // Feeds back the 101 result the picker gives for a video, with id 1; the editor must put
        // the path into slot 1 and the id into its tag.
        shadowOf(edit).receiveResult(pick, 101, new Intent().putExtra("path", video.getPath()).putExtra("id", 1L));
        assertEquals(video.getPath(), module.getAexImageList().get(1).getUpdatePath());
        assertEquals(1L, module.getAexImageList().get(1).getTag());

        // replace the slot under a tap on the preview from the side list
        int slotIndex = -1;
        com.lansosdk.videoeditor.LSOAexPlayer player = edit.findViewById(R.id.ae_video_edit_aex_view);
        // Selects slot 0, makes sure the player is shown, then sends a bare ACTION_UP at (10, 10);
        // that tap on the preview opens the side popup.
        Tap.tap(row(slots, 0));
        Tap.shown(player);
        long now = android.os.SystemClock.uptimeMillis();
        player.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        View side = edit.aeReplaceResPopupWindow.getContentView();
        Tap.tap(side.findViewById(R.id.ae_replace_select_tv));
        Tap.tap(side.findViewById(R.id.ae_replace_select_tv));
        RecyclerView sideList = side.findViewById(R.id.res_list);
        // Picks row 0 of the side list; the loop then looks for any slot other than 1 that now
        // holds the video, without fixing which slot the preview tap hit, and requires it to carry
        // tag 1.
        Tap.tap(row(sideList, 0).findViewById(R.id.replace_res_img));
        for (int i = 0; i < module.getAexImageList().size(); i++) {
            if (i != 1 && video.getPath().equals(module.getAexImageList().get(i).getUpdatePath())) {
                slotIndex = i;
            }
        }
        assertTrue(slotIndex >= 0);
        assertEquals(1L, module.getAexImageList().get(slotIndex).getTag());

        // crop it
        Tap.tap(row(slots, 1));
        Tap.tap(row(slots, 1).findViewById(R.id.aex_video_edit_ll_edit));
        // Crop must be enabled on slot 1, which now holds the video.
        assertTrue(edit.editAEVideoPopupWindow.tvCrop.isEnabled());
        Tap.tap(edit.editAEVideoPopupWindow.tvCrop);
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals(AEVideoCropActivity.class.getName(), crop.getComponent().getClassName());
        // The slot reaches the crop screen through the singleton's aexImage, not through the
        // intent.
        assertEquals(module.getAexImageList().get(1), LSOUISource.getInstance(edit).aexImage);
        AEVideoCropActivity cropActivity = Robolectric.buildActivity(AEVideoCropActivity.class, crop).setup().get();
        settle();
        // Confirming the crop finishes the screen and leaves slot 1's path unchanged.
        Tap.tap(cropActivity.findViewById(R.id.ae_crop_tv_ok));
        assertTrue(cropActivity.isFinishing());
        assertEquals(video.getPath(), module.getAexImageList().get(1).getUpdatePath());
    }

    @Test
    public void exportIsBehindTheLoginGateThenPreviews() throws Exception {
        installMedia();
        LSOAexModule module = prepareModule();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery/p0.jpg");
        for (LSOAexImage image : module.getAexImageList()) {
            image.updatePathWithStartTime(picture.getPath(), 0);
        }
        AEVideoEditActivity edit = Robolectric.buildActivity(AEVideoEditActivity.class).setup().get();
        settle();
        View export = edit.findViewById(R.id.ae_video_edit_tv_export);
        // No member token is cached, so export starts the login screen instead of exporting.
        Tap.tap(export);
        Intent login = shadowOf(edit).getNextStartedActivity();
        assertEquals(MineLoginActivity.class.getName(), login.getComponent().getClassName());

        MineLoginActivity loginActivity = Robolectric.buildActivity(MineLoginActivity.class, login).setup().get();
        Tap.tap(loginActivity.findViewById(R.id.tv_password_yan));
        ((EditText) loginActivity.findViewById(R.id.login_mine_mobile_phone)).setText("13800000000");
        ((EditText) loginActivity.findViewById(R.id.login_mine_password)).setText("123456");
        ((android.widget.CompoundButton) loginActivity.findViewById(R.id.radioButton)).setChecked(true);
        // Logs in with the demo account and the agreement box checked; the loop waits up to 30
        // settles for the server's answer to finish the login screen.
        Tap.tap(loginActivity.findViewById(R.id.buttom_login));
        for (int i = 0; i < 30 && !loginActivity.isFinishing(); i++) {
            settle();
        }
        assertTrue(loginActivity.isFinishing());

        // The second export, now logged in, renders and opens the player with type "ae" and a
        // non-empty output file, and the editor finishes.
        Tap.tap(export);
        Intent preview = waitForStartedActivity(edit);
        assertEquals(VideoPlayerActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("ae", preview.getStringExtra("type"));
        assertTrue(new File(preview.getStringExtra("videopath")).length() > 0);
        assertTrue(edit.isFinishing());
        // The player is started on the exported file and must not finish itself.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, preview).setup().get();
        settle();
        assertTrue(!player.isFinishing());
    }

    /** The module ListAexActivity hands on, read from the travel template of the server's data. */
    static LSOAexModule prepareModule() throws InterruptedException {
        // The one-element array lets the anonymous listener record the outcome; a single settle is
        // expected to be enough, else prepared[0] stays false and the assert fails.
        final LSOAexModule module = new LSOAexModule(TEMPLATE_JSON);
        final boolean[] prepared = new boolean[1];
        module.prepareAsync(RuntimeEnvironment.getApplication(), new OnAexJsonPrepareListener() {
            @Override
            public void onPrepared(boolean ret, String errMessage) {
                prepared[0] = ret;
            }
        });
        settle();
        assertTrue(prepared[0]);
        // Sets the background video from MEDIA, as the list screen does after its download.
        module.setBackGroundVideo(new File(MEDIA, "bg.mp4").getPath());
        LSOUISource.getInstance(RuntimeEnvironment.getApplication()).mLsoAexModule = module;
        return module;
    }

    /** A media library with the video v0.mp4 and the picture p0.jpg, real files. */
    static void installMedia() throws Exception {
        // REPLACE_EXISTING lets several tests in one run copy over files already there without a
        // FileAlreadyExistsException.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery");
        dir.mkdirs();
        Files.copy(new File(MEDIA, "clip.mp4").toPath(), new File(dir, "v0.mp4").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(new File(MEDIA, "bg1.jpg").toPath(), new File(dir, "p0.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Points FakeMediaStore at the gallery folder holding the two copied files.
        FakeMediaStore.install(dir.getPath(), 1, 1);
    }

    /** the row at position of a shown list, scrolled into it as a person scrolls to it */
    static View row(RecyclerView list, int position) {
        // Scrolling and then idling lets the list lay out the row; without a laid-out holder
        // findViewHolderForAdapterPosition returns null and the call throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return Tap.shown(list.findViewHolderForAdapterPosition(position).itemView);
    }

    static Intent waitForStartedActivity(Activity activity) throws InterruptedException {
        // Up to 50 settles, each at least 100 ms of real sleep, so about five seconds before
        // failing.
        for (int i = 0; i < 50; i++) {
            settle();
            // getNextStartedActivity removes the intent from the shadow's queue, so callers must
            // use the returned intent and not ask again.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("no activity started");
    }

    static void settle() throws InterruptedException {
        // Runs what is already posted, sleeps so background threads can progress, then advances
        // the looper clock by 100 ms so delayed posts due in that window also run.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
