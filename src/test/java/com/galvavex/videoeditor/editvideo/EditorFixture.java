package com.galvavex.videoeditor.editvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RadioButton;
import android.os.Looper;

import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.view.CustomSeekBar;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.activty.MineLoginActivity;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.EnantsAuthorize;

import androidx.recyclerview.widget.RecyclerView;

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
        // the loader is a singleton that outlives the test: the next test starts with nothing selected or added
        LocalMediaLoader.getInstance(RuntimeEnvironment.getApplication()).cancelAllSelectedOrAdded();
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
        bean.type = name.endsWith(".png") || name.endsWith(".gif") ? "image" : name.endsWith(".mp3") ? "audio" : "video";
        return bean;
    }

    /** the picker's selection, then the editor opened as VideoEditSelectorResActivity opens it (type 4001) */
    static VideoOperateActivity open(String... names) {
        // opened from the picker, no draft is pending (a test that only asked to open a draft leaves the static set)
        try {
            java.lang.reflect.Field draft = VideoOperateActivity.class.getDeclaredField("recordPlayerOperation");
            draft.setAccessible(true);
            draft.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // a process starts with 192 pixels a second, which MyApplication scales once; the tests' JVM keeps the static
        Constant.PERBITMAP_SIZE = (int) (192 * 1.0f / 2160 * MeasureUtil.getScreenHeight(RuntimeEnvironment.getApplication()));
        List<MediaEntityBean> selects = new ArrayList<>();
        for (String name : names) {
            selects.add(bean(name));
        }
        LocalMediaLoader.getInstance(RuntimeEnvironment.getApplication()).setSelects(selects);
        return start(VideoOperateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoOperateActivity.class).putExtra("type", Constant.VIDEO_OPERATE_AC));
    }

    /** the store token that MainNewActivity fetches at start (the lists and the login ask for it) */
    static void storeToken() {
        EnantsAuthorize authorize = new EnantsAuthorize();
        authorize.setStore_key("YOUR_STORE_KEY");
        authorize.setStore_secret("YOUR_STORE_SECRET");
        UserAccessTokenEntity entity = UserInfoCache.get();
        entity.setAccess_tokengoods(RetrofitClient.getInstance().getCommonApi()
                .getEnantsAuthorize(authorize).blockingFirst().getData().getAccess_token());
        UserInfoCache.put(entity);
    }

    /** the login screen that the export gate opened: the store token, then password login */
    static void logIn(Intent loginIntent) {
        storeToken();
        Activity login = Robolectric.buildActivity(MineLoginActivity.class, loginIntent).setup().get();
        Tap.tap(login.findViewById(R.id.tv_password_yan));
        ((EditText) login.findViewById(R.id.login_mine_mobile_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_mine_password)).setText("123456");
        ((RadioButton) login.findViewById(R.id.radioButton)).setChecked(true);
        Tap.tap(login.findViewById(R.id.buttom_login));
        settle();
        if (!login.isFinishing()) {
            throw new IllegalStateException("login failed");
        }
    }

    /** the picker the editor opened answers with these files (its selection in LocalMediaLoader) */
    static void pick(Activity activity, int resultCode, String... names) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        List<MediaEntityBean> selects = new ArrayList<>();
        for (String name : names) {
            selects.add(bean(name));
        }
        LocalMediaLoader.getInstance(activity).setSelects(selects);
        shadowOf(activity).receiveResult(picker, resultCode, null);
        settle();
    }

    /** a tap on the middle of the index-th strip of the timeline */
    static void tapStrip(VideoOperateActivity activity, int index) {
        RectF rect = activity.thumbnailsManager.getThumbnailStripByIndex(index).getThumbnailDstRectF();
        tap(activity.findViewById(R.id.thumbnails_view), rect.centerX(), rect.centerY());
    }

    static void tap(View view, float x, float y) {
        touchable(view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    static void drag(View view, float x0, float x1, float y) {
        touchable(view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y, 0));
        settle();
    }

    /** a finger can touch the view: shown, with a size, after a layout pass (not scrolled: the time line's views are wider than the window) */
    private static void touchable(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(view + " cannot be touched: shown " + view.isShown() + ", " + view.getWidth() + "x" + view.getHeight());
        }
    }

    /** a tap on the position-th item of a list (on the item's view that listens for clicks) */
    static void clickItem(RecyclerView list, int position) {
        Tap.shown(list);
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new IllegalStateException("no item " + position + " shown: " + list.getWidth() + "x" + list.getHeight() + " children " + list.getChildCount() + " items " + list.getAdapter().getItemCount() + " shown " + list.isShown());
        }
        View clickable = findClickable(holder.itemView);
        Tap.tap(clickable);
        settle();
    }

    /** the first view of that class in the tree */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findClickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** each speed preset's points as its curve file (assets/SpeedJson) gives them, {node in percent, speed}, by its position in the list */
    private static final double[][][] SPEED_CURVES = {null, null,
            {{0, 1}, {25, 4}, {50, 0.5}, {75, 4}, {100, 1}},
            {{0, 3}, {30, 3}, {50, 0.3}, {70, 3}, {100, 3}},
            {{0, 1}, {40, 1}, {55, 6}, {70, 1}, {100, 1}},
            {{0, 6}, {30, 3}, {60, 1}, {100, 1}},
            {{0, 1}, {40, 1}, {70, 3}, {100, 6}}};

    /** in the curve list of the latest popup, the preset at position and then its edit button; returns the editor that opens */
    static PopupWindow openCurve(int position) {
        RecyclerView presets = latestPopup().getContentView().findViewById(R.id.variable_speed_curve_recycle);
        presets.scrollToPosition(position);
        settle();
        Tap.tap(presets.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.variable_speed_curve_img));
        Tap.tap(presets.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.variable_speed_curve_edit));
        return latestPopup();
    }

    /**
     * The editor holds the preset's points where its curve view's axis reads them (x by node along the width, 1x on
     * the middle line, 10x on the top, 200 dp high), with a handle on each; a finger then drags the second handle
     * 40 dp down from its middle and the point follows it.
     */
    static void assertCurveAndDrag(PopupWindow editor, List<PointF> points, int position) {
        Context context = editor.getContentView().getContext();
        float width = MeasureUtil.getScreenWidth(context) - MeasureUtil.dip2px(context, 40);
        float half = MeasureUtil.dip2px(context, 100);
        double[][] curve = SPEED_CURVES[position];
        assertEquals(curve.length, points.size());
        for (int i = 0; i < curve.length; i++) {
            double speed = curve[i][1];
            assertEquals((int) width * (int) curve[i][0] / 100, points.get(i).x, 1);
            assertEquals(speed <= 1 ? half * (2 - speed) : half * (10 - speed) / 9, points.get(i).y, 1);
        }
        RelativeLayout parent = editor.getContentView().findViewById(R.id.rl_parent);
        View handle = parent.getChildAt(parent.getChildCount() - curve.length + 1);
        Tap.shown(handle);
        // the editor shows at the bottom of the screen (Gravity.BOTTOM): its window's top is the screen's height less its own
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        float x = at[0] + handle.getWidth() / 2f;
        float y = MeasureUtil.getScreenHeight(context) - handle.getRootView().getHeight() + at[1] + handle.getHeight() / 2f;
        float before = points.get(1).y;
        int step = MeasureUtil.dip2px(context, 40);
        int slack = MeasureUtil.dip2px(context, 2);
        long t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals(before, points.get(1).y, slack);
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + step, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + step, 0));
        settle();
        assertEquals(Math.min(before + step, 2 * half), points.get(1).y, slack);
        assertEquals((int) points.get(1).y, ((RelativeLayout.LayoutParams) handle.getLayoutParams()).topMargin);
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** the finger takes the seek bar's knob to the given fraction of its track */
    static void slide(CustomSeekBar bar, float fraction) {
        Tap.shown(bar);
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF knob = field(bar, "controllerTouchArea");
        RectF track = field(bar, "bottomRectF");
        drag(bar, knob.centerX(), track.left + track.width() * fraction, knob.centerY());
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** runs the main looper until the condition holds (answers of the stand-in server come on other threads) */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            settle();
        }
        if (!condition.getAsBoolean()) {
            throw new IllegalStateException("timed out");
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
