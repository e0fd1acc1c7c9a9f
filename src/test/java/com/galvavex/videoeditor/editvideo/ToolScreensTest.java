package com.galvavex.videoeditor.editvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.picker.FakeMediaStore;
import com.galvavex.videoeditor.picture_library.lib.GalleryActivity;
import com.galvavex.videoeditor.picture_library.lib.PictureSelector;
import com.galvavex.videoeditor.picture_library.lib.config.PictureMimeType;
import com.galvavex.videoeditor.picture_library.lib.entity.LocalMedia;
import com.galvavex.videoeditor.picture_library.lib.listener.OnResultCallbackListener;
import com.lansosdk.box.LSOLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Each tool of the create tab: the picker opened as the tile opens it (intveloe(true, type, 4)),
 * one video picked, the tool's screen, its tool button, and the result on the player.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    @Before
    public void setUp() {
        FakeMediaStore.install(new String[]{EditorFixture.media("clip_a.mp4"), EditorFixture.media("clip_b.mp4")},
                new String[]{EditorFixture.media("pic.png")});
    }

    /** the tile's picker call, the given grid positions picked, then the screen the picker opens */
    private static <T extends Activity> T openTool(Class<T> screen, int type, int... positions) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PictureSelector.create(host).openGallery(PictureMimeType.ofAll())
                .isWithVideoImage(true)
                .intveloe(true, type, 4)
                .maxSelectNum(6)
                .minSelectNum(1)
                .maxVideoSelectNum(4)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.picture_recycler);
        for (int i = 0; i < 20 && grid.getAdapter().getItemCount() < 3; i++) {
            EditorFixture.settle();
        }
        for (int position : positions) {
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
            EditorFixture.settle();
        }
        gallery.findViewById(R.id.picture_tv_ok).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", 0));
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        EditorFixture.settle();
        return activity;
    }

    private static void tool(Activity activity) {
        activity.findViewById(R.id.dubbing_audio_effect_container).performClick();
        EditorFixture.settle();
    }

    @Test
    public void rotate4014() {
        AddAudioActivitySPXZ activity = openTool(AddAudioActivitySPXZ.class, 4014, 0);
        assertEquals(1, activity.editPlayer.getConcatLayers().size());
        LSOLayer layer = activity.editPlayer.getConcatLayers().get(0);
        tool(activity);
        tool(activity);
        assertEquals(180f, layer.getRotation(), 0f);
    }
}
