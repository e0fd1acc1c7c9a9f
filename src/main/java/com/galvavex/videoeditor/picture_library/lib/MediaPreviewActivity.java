/*
 * Full-screen preview of one path. Images are drawn by the config's image engine, and every other
 * media type plays in a VideoView. When opened with a non-negative position, a delete button
 * broadcasts that position through BroadcastManager and closes the screen, so the actual removal
 * is left to the listener.
 */
package com.galvavex.videoeditor.picture_library.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.picture_library.lib.broadcast.BroadcastManager;
import com.galvavex.videoeditor.picture_library.lib.config.PictureMimeType;
import com.galvavex.videoeditor.picture_library.lib.config.SelectorConfig;

/**
 * 外部预览: 图片用 ImageView 显示, 可删除(发 delete_preview_position 广播); 视频、音频用 VideoView 播放.
 */
public class MediaPreviewActivity extends AppCompatActivity {
    // 反馈界面 MineMemberInfoFeedbackActivity 注册的删除广播
    public static final String ACTION_DELETE_PREVIEW_POSITION = "com.luck.picture.lib.action.delete_preview_position";

    /**
     * Position -1 marks a preview without delete support.
     */
    public static void start(Activity activity, String path, int mediaType) {
        start(activity, path, mediaType, -1);
    }

    public static void start(Activity activity, String path, int mediaType, int position) {
        // A null activity or path is ignored, so callers holding a cleared weak reference get
        // nothing.
        if (activity == null || path == null) {
            return;
        }
        activity.startActivity(new Intent(activity, MediaPreviewActivity.class)
                .putExtra("path", path).putExtra("mediaType", mediaType).putExtra("position", position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SelectorConfig config = SelectorConfig.getInstance();
        if (config.themeStyleId != 0) {
            setTheme(config.themeStyleId);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_media_preview);
        final String path = getIntent().getStringExtra("path");
        final int position = getIntent().getIntExtra("position", -1);
        int mediaType = getIntent().getIntExtra("mediaType", PictureMimeType.ofImage());

        ImageView image = findViewById(R.id.picture_preview_image);
        VideoView video = findViewById(R.id.picture_preview_video);
        View delete = findViewById(R.id.picture_preview_delete);
        findViewById(R.id.picture_left_back).setOnClickListener(v -> finish());

        if (mediaType == PictureMimeType.ofImage()) {
            video.setVisibility(View.GONE);
            // Without an image engine, the image view stays empty.
            if (config.imageEngine != null) {
                config.imageEngine.loadImage(this, path, image);
            }
        } else {
            image.setVisibility(View.GONE);
            video.setVideoURI(path.startsWith("content://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path)));
            video.start();
        }
        // A start without a position passes -1, so delete is hidden; a position of 2 shows it
        // unless the style turns external delete off.
        boolean gone = position < 0 || (config.style != null && config.style.pictureExternalPreviewGonePreviewDelete);
        delete.setVisibility(gone ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            // Only the index is sent, so the receiver must remove the item at that position
            // itself.
            BroadcastManager.getInstance(this).sendBroadcast(ACTION_DELETE_PREVIEW_POSITION, bundle);
            finish();
        });
    }
}
