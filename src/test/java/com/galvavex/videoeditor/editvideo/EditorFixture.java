package com.galvavex.videoeditor.editvideo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LocalMediaLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Media files of src/test/resources/media copied to the app's storage, the picker's selection, and the main looper run out. */
final class EditorFixture {

    private EditorFixture() {
    }

    /** copies media/name to the app's files folder and returns its path */
    static String media(String name) {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getExternalFilesDir(null), name);
        try (InputStream in = EditorFixture.class.getResourceAsStream("/media/" + name);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file.getPath();
    }

    static MediaEntityBean bean(String name) {
        MediaEntityBean bean = new MediaEntityBean();
        bean.path = media(name);
        bean.name = name;
        bean.type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp3") ? "audio/mpeg" : "video/mp4";
        return bean;
    }

    /** the picker's selection, then the editor opened as VideoEditSelectorResActivity opens it (type 4001) */
    static VideoOperateActivity open(String... names) {
        List<MediaEntityBean> selects = new ArrayList<>();
        for (String name : names) {
            selects.add(bean(name));
        }
        LocalMediaLoader.getInstance(RuntimeEnvironment.getApplication()).setSelects(selects);
        ActivityController<VideoOperateActivity> controller = Robolectric.buildActivity(VideoOperateActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), VideoOperateActivity.class).putExtra("type", 4001));
        VideoOperateActivity activity = controller.setup().get();
        settle();
        return activity;
    }

    /** runs the main looper until the SDK stand-in's posted work and the background threads are done */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
