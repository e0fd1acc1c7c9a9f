/*
 * Reads the input Uri into a bitmap when created and shows it; cancel returns RESULT_CANCELED.
 * Confirm takes the largest centered rectangle of the requested aspect ratio and shrinks it to the
 * maximum size when both limits are set. It then writes the result as PNG to the output Uri and
 * returns RESULT_OK carrying that Uri. All parameters arrive as intent extras named by UCrop's
 * constants, and every failure path ends with RESULT_CANCELED and finish().
 */
package com.galvavex.videoeditor.picture_library.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galvavex.videoeditor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪界面: 显示原图, 确认后按比例居中裁剪, 不超过最大尺寸, 写成 PNG 到输出 Uri.
 */
public class CropActivity extends AppCompatActivity {
    private Uri inputUri;
    private Uri outputUri;
    private Bitmap src;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucrop_crop);
        inputUri = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        outputUri = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // src stays null if reading fails; the view then shows nothing, and confirm reports the
        // error.
        src = readBitmap(inputUri);
        ((ImageView) findViewById(R.id.ucrop_image)).setImageBitmap(src);
        findViewById(R.id.ucrop_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.ucrop_confirm).setOnClickListener(v -> cropAndSaveImage());
    }

    // 读不到时为 null
    private Bitmap readBitmap(Uri uri) {
        // The whole stream is buffered in memory and then decoded; the loop stops when read
        // reports the end of the stream.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int r; (r = in.read(buffer)) > 0; ) data.write(buffer, 0, r);
            return BitmapFactory.decodeByteArray(data.toByteArray(), 0, data.size());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    void cropAndSaveImage() {
        // Covers an unreadable source or a missing output Uri, so the code below can assume both
        // exist.
        if (src == null || outputUri == null) {
            Toast.makeText(this, R.string.ucrop_error_picker, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Missing ratio extras default to 0, which cropRect treats as the whole image.
        Rect rect = cropRect(src.getWidth(), src.getHeight(),
                getIntent().getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0),
                getIntent().getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0));
        // cropRect keeps the rectangle inside src, so this sub-bitmap call stays within bounds.
        Bitmap cropped = Bitmap.createBitmap(src, rect.left, rect.top, rect.width(), rect.height());
        int maxW = getIntent().getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxH = getIntent().getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        // Scaling happens only when both limits are positive and either side is too large, and it
        // keeps the aspect ratio. For example, 4000x3000 with a limit of 1080x1080 gives scale
        // min(0.27, 0.36) = 0.27, so 1080x810. Math.max(1, ...) keeps both sides at least 1.
        if (maxW > 0 && maxH > 0 && (cropped.getWidth() > maxW || cropped.getHeight() > maxH)) {
            float scale = Math.min(maxW / (float) cropped.getWidth(), maxH / (float) cropped.getHeight());
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                    Math.max(1, Math.round(cropped.getHeight() * scale)), true);
        }
        try (OutputStream out = "file".equals(outputUri.getScheme())
                ? new FileOutputStream(new File(outputUri.getPath()))
                : getContentResolver().openOutputStream(outputUri)) {
            // PNG is lossless, so the quality value has no effect.
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The caller reads the output Uri back from this result intent.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri));
        finish();
    }

    /**
     * 按 x:y 在 width*height 的图中居中取最大的矩形; 比例无效时取整张图
     */
    static Rect cropRect(int width, int height, float x, float y) {
        // A non-positive x or y returns the full image.
        if (x <= 0 || y <= 0) {
            return new Rect(0, 0, width, height);
        }
        int w = width;
        // Width is fitted first and height is derived from it. If that is too tall, height is
        // fitted instead. Example: 4000x3000 at 1:1 gives h = 4000 > 3000, so h = 3000, w = 3000,
        // left = 500, top = 0. Example: 1000x1000 at 16:9 gives h = 563, left = 0, top = 218.
        int h = Math.round(width * y / x);
        if (h > height) {
            h = height;
            w = Math.round(height * x / y);
        }
        // Clamping to between 1 and the image size absorbs rounding and very extreme ratios.
        w = Math.max(1, Math.min(w, width));
        h = Math.max(1, Math.min(h, height));
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
