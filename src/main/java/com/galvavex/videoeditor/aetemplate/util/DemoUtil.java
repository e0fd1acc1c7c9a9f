/*
 * Adds to the editor's helper class a method that opens VideoPlayerActivity on an exported file.
 */
package com.galvavex.videoeditor.aetemplate.util;

import android.app.Activity;
import android.content.Intent;

import com.galvavex.videoeditor.editvideo.VideoPlayerActivity;
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;

import java.util.ArrayList;

/**
 * 模板页面的提示框和导出后的预览
 */
public class DemoUtil extends com.galvavex.videoeditor.editvideo.util.DemoUtil {

    /**
     * 导出完成后打开预览界面, type 为来源("ae")
     */
    public static void startPreviewVideo(Activity activity, String videoPath, String type) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("videopath", videoPath);
        // The player receives an empty configuration list and an empty file name, so only the path
        // and the type extra carry information.
        intent.putExtra("configurations", new ArrayList<VideoCacheConfiguration>());
        intent.putExtra("filename", "");
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }
}
