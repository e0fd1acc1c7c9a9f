package com.galvavex.videoeditor.editvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.os.Looper;

import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LocalMediaLoader;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.activty.MineLoginActivity;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.EnantsAuthorize;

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

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private EditorFixture() {
    }

    /** destroys the screens the test opened (the editor's statics are cleared in its onDestroy) */
    static void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** builds the screen an intent starts, as the system would */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        settle();
        return controller.get();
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
        return start(VideoOperateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoOperateActivity.class).putExtra("type", 4001));
    }

    /** the login screen that the export gate opened: the store token MainNewActivity fetches at start, then password login */
    static void logIn(Intent loginIntent) {
        EnantsAuthorize authorize = new EnantsAuthorize();
        authorize.setStore_key("YOUR_STORE_KEY");
        authorize.setStore_secret("YOUR_STORE_SECRET");
        UserAccessTokenEntity entity = UserInfoCache.get();
        entity.setAccess_tokengoods(RetrofitClient.getInstance().getCommonApi()
                .getEnantsAuthorize(authorize).blockingFirst().getData().getAccess_token());
        UserInfoCache.put(entity);
        Activity login = Robolectric.buildActivity(MineLoginActivity.class, loginIntent).setup().get();
        login.findViewById(R.id.tv_password_yan).performClick();
        ((EditText) login.findViewById(R.id.login_mine_mobile_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_mine_password)).setText("123456");
        ((RadioButton) login.findViewById(R.id.radioButton)).setChecked(true);
        login.findViewById(R.id.buttom_login).performClick();
        settle();
        if (!login.isFinishing()) {
            throw new IllegalStateException("login failed");
        }
    }

    /** runs the main looper until the SDK stand-in's posted work and the background threads are done */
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
}
