/*
 * Starts the crop screen for a result through UCrop with fixed options, builds CropActivity from
 * the recorded intent and taps confirm. Each test then reads the result code and the output file.
 * Native graphics mode makes Bitmap encoding and decoding produce real pixels, so the PNG's size
 * and colour can be checked.
 */
package com.galvavex.videoeditor.picker;

import com.bridatix.common.bean.Constant;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.picture_library.ucrop.UCrop;
import com.galvavex.videoeditor.picture_library.ucrop.CropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The cover crop (picker mode 2006): the picture is cut to the video's ratio and size and written
 * as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UCropTest {

    /**
     * The shared helper asserts that confirming finishes the crop screen whether or not the source
     * could be read; callers then check how it finished.
     */
    private CropActivity crop(AppCompatActivity host, File src, File dst) {
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(1, 0, 3);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        // The maximum size and the ratio agree, so the scaled crop fills exactly 90x160 with no
        // letterbox.
        options.withMaxResultSize(90, 160);
        options.withAspectRatio(90, 160);
        UCrop.of(Uri.fromFile(src), Uri.fromFile(dst)).withOptions(options).start(host, Constant.CROP_REQUEST_CODE);
        // This takes the recorded start so its request code can be checked before the screen is
        // built from its intent.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Constant.CROP_REQUEST_CODE, started.requestCode);
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
        Tap.tap(cropActivity.findViewById(R.id.ucrop_confirm));
        assertTrue(cropActivity.isFinishing());
        return cropActivity;
    }

    @Test
    public void cropsToTheRatioAndMaxSize() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File src = new File(host.getCacheDir(), "cover.png");
        // A solid red source means any pixel of a correct crop is red; 45,80 is the centre of the
        // 90x160 result.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(src)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File dst = new File(host.getExternalCacheDir(), "out.png");

        CropActivity cropActivity = crop(host, src, dst);

        // A successful crop reports RESULT_OK and writes a PNG to dst, which is decoded here.
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());
        byte[] png = java.nio.file.Files.readAllBytes(dst.toPath());
        Bitmap out = BitmapFactory.decodeByteArray(png, 0, png.length);
        // 400x400 cut to 9:16 is 225x400, then scaled into 90x160
        assertEquals(90, out.getWidth());
        assertEquals(160, out.getHeight());
        assertEquals(Color.RED, out.getPixel(45, 80));
    }

    @Test
    public void unreadablePictureIsCancelled() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File dst = new File(host.getExternalCacheDir(), "out.png");

        // The source file is never created, so the crop is expected to cancel and leave no output
        // file.
        CropActivity cropActivity = crop(host, new File(host.getCacheDir(), "missing.png"), dst);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropActivity).getResultCode());
        assertFalse(dst.exists());
    }
}
