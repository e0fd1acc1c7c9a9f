/*
 * Shows a message dialog with only an OK button, and opens VideoPlayerActivity for a video. Both
 * public preview methods build the same intent through one private helper, which carries the path,
 * a list of cache configurations, a display name and a type tag of "export" or "works".
 */
package com.galvavex.videoeditor.editvideo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.galvavex.videoeditor.editvideo.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示框和打开预览界面
 */
public class DemoUtil {

    /**
     * The OK button has a null listener, so tapping it only dismisses the dialog.
     */
    public static void showDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * 导出完成后预览视频
     */
    public static void startPreviewVideo(Activity activity, String videoPath) {
        startPreview(activity, videoPath, new ArrayList<VideoCacheConfiguration>(), "", "export");
    }

    /**
     * 从作品列表预览视频
     */
    public static void startPreviewZPVideo(Activity activity, String videoPath, List<VideoCacheConfiguration> configurations, String name) {
        // The list is copied into an ArrayList so it can go into the intent as a Serializable
        // extra, which means configurations must not be null. A null name becomes an empty string.
        startPreview(activity, videoPath, new ArrayList<>(configurations), name == null ? "" : name, "works");
    }

    private static void startPreview(Activity activity, String videoPath, ArrayList<VideoCacheConfiguration> configurations, String name, String type) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("videopath", videoPath);
        intent.putExtra("configurations", configurations);
        intent.putExtra("filename", name);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }
}
