package com.galvavex.videoeditor.older;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bridatix.common.bean.MediaEntityBean;
import com.galvavex.videoeditor.Tap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The older screens started by their intents, test media in the app's storage, the main looper run out. */
final class OlderFixture {

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private OlderFixture() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void server() {
        StubServer.ensureStarted();
    }

    static void closeAll() {
        List<ActivityController<?>> controllers = new ArrayList<>(opened);
        opened.clear();
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        settle();
        return controller.get();
    }

    /** copies media/name of the test resources to the app's files folder and returns its path */
    static String media(String name) {
        File file = new File(context().getExternalFilesDir(null), name);
        try (InputStream in = OlderFixture.class.getResourceAsStream("/media/" + name);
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

    /** runs the main looper until posted work and the background threads are done */
    static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** settles until the condition holds, at most about 10 s */
    static void settleUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 12 && !done.getAsBoolean(); i++) {
            settle();
        }
    }

    /** the popup window shown last, after a real layout pass: refused unless it is shown with a size */
    static android.view.View latestPopup() {
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return Tap.shown(popup.getContentView());
    }

    /** taps the view of the given id in the list item at the position, as a finger would: the list scrolled to it, refused unless it can be seen and pressed */
    static void clickItem(androidx.recyclerview.widget.RecyclerView list, int position, int id) {
        Tap.shown(list);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View item = list.findViewHolderForAdapterPosition(position).itemView;
        Tap.tap(id == 0 ? item : item.findViewById(id));
        settle();
    }

    /** the picker's selection, as VideoEditSelectorRes*Activity leaves it for the editor it opens */
    static void select(String... names) {
        List<MediaEntityBean> selects = new ArrayList<>();
        for (String name : names) {
            selects.add(bean(name));
        }
        com.bridatix.common.util.LocalMediaLoader.getInstance(context()).setSelects(selects);
    }

    /** a draft as the editor saves it on leaving: its operations JSON and configuration.json in the cache folder */
    static String draft(String name) {
        com.galvavex.videoeditor.editvideo.manager.RecordLayerOperation layer =
                new com.galvavex.videoeditor.editvideo.manager.RecordLayerOperation();
        layer.setPath(media("clip_a.mp4"));
        com.galvavex.videoeditor.editvideo.manager.RecordPlayerOperation operation =
                new com.galvavex.videoeditor.editvideo.manager.RecordPlayerOperation();
        operation.setLayerOperations(new ArrayList<>(java.util.Collections.singletonList(layer)));
        String dir = com.bridatix.common.util.FileUtil.getVideoCachePath(context()) + "/" + name;
        File json = com.bridatix.common.util.FileUtil.saveJson(dir, name + ".json", com.alibaba.fastjson.JSON.toJSONString(operation));
        com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration configuration =
                new com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration();
        configuration.setJsonPath(json.getAbsolutePath());
        configuration.setJsonFileDir(dir);
        configuration.setCustomName(name);
        configuration.setIsfinish("1");
        configuration.setUpdateTime(com.bridatix.common.util.TimeUtil.formatTime(System.currentTimeMillis()));
        com.bridatix.common.util.FileUtil.writeFile(dir + "/configuration.json", com.alibaba.fastjson.JSON.toJSONString(configuration));
        return dir;
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
    }
}
