/*
 * Loads video, image and audio rows from MediaStore on one background thread and keeps the latest
 * result of each in its own list. It is a process-wide singleton that also holds two kinds of
 * state shared between screens: the selection a picker hands back (selects) and the paths already
 * added to the editor (addedPathList), which markAdded turns into each item's added flag. A load
 * replaces the list reference rather than filling the old list, so a list obtained earlier does
 * not change. Items are matched by path ignoring case throughout.
 */
package com.bridatix.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.bridatix.common.bean.MediaEntityBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 读取手机媒体库中的视频、图片和音乐 (MediaStore), 并保存选择器之间传递的选中列表与
 * 编辑器中已添加素材的路径列表。单例, 所有界面共用一份。
 */
public class LocalMediaLoader {
    private static final String TAG = "LocalMediaLoader";

    /**
     * 文字颜色面板
     */
    public static int[] colors = {
            Color.WHITE, Color.BLACK, Color.parseColor("#FF3B30"), Color.parseColor("#FF9500"),
            Color.parseColor("#FFCC00"), Color.parseColor("#4CD964"), Color.parseColor("#5AC8FA"),
            Color.parseColor("#007AFF"), Color.parseColor("#5856D6"), Color.parseColor("#FF2D55"),
            Color.parseColor("#8E8E93"), Color.parseColor("#A2845E")
    };

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LocalMediaLoader instance;

    /**
     * Stores the application context, so holding it in a static singleton does not keep an
     * Activity alive.
     */
    private final Context context;
    /**
     * A single worker runs loads in submission order, so two loads never overlap; this class does
     * not shut it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private List<MediaEntityBean> videos = new ArrayList<>();
    private List<MediaEntityBean> pictures = new ArrayList<>();
    private List<MediaEntityBean> musics = new ArrayList<>();
    /**
     * 选择器选中后交给调用界面的素材
     */
    private List<MediaEntityBean> selects = new ArrayList<>();
    /**
     * 编辑器中已添加素材的路径, 选择器据此标记 "已添加"
     */
    private List<String> addedPathList = new ArrayList<>();

    /**
     * Called on the loader thread after a load has replaced its list or has failed.
     */
    public interface OnLoadMediaListener {
        void onComplete();

        void onError();
    }

    private LocalMediaLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized keeps two threads from creating two instances; the context passed on later
     * calls is ignored.
     */
    public static synchronized LocalMediaLoader getInstance(Context context) {
        if (instance == null) {
            instance = new LocalMediaLoader(context);
        }
        return instance;
    }

    /**
     * 在后台线程读取视频, 完成后 getVideos() 返回新的列表; 回调也在后台线程。
     */
    public void loadVideo(final OnLoadMediaListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The new list is assigned only after it is fully built.
                    videos = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video", true);
                    if (listener != null) listener.onComplete();
                } catch (Exception e) {
                    Log.e(TAG, "loadVideo: " + e.getMessage());
                    if (listener != null) listener.onError();
                }
            }
        });
    }

    public void loadPicture(final OnLoadMediaListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Images are queried without duration, since that column is not read for them.
                    pictures = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image", false);
                    if (listener != null) listener.onComplete();
                } catch (Exception e) {
                    Log.e(TAG, "loadPicture: " + e.getMessage());
                    if (listener != null) listener.onError();
                }
            }
        });
    }

    public void loadMusic(final OnLoadMediaListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    musics = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio", true);
                    if (listener != null) listener.onComplete();
                } catch (Exception e) {
                    Log.e(TAG, "loadMusic: " + e.getMessage());
                    if (listener != null) listener.onError();
                }
            }
        });
    }

    /**
     * 按添加时间倒序查询一类媒体。没有媒体库 (查询返回 null) 时抛出异常, 由调用方回调 onError。
     */
    private List<MediaEntityBean> query(Uri uri, String type, boolean hasDuration) {
        List<MediaEntityBean> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // A null projection fetches all columns, sorted newest first by DATE_ADDED.
        Cursor cursor = resolver.query(uri, null, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            throw new IllegalStateException("no media provider for " + uri);
        }
        try {
            while (cursor.moveToNext()) {
                MediaEntityBean bean = new MediaEntityBean();
                bean.id = getLong(cursor, MediaStore.MediaColumns._ID);
                bean.path = getString(cursor, MediaStore.MediaColumns.DATA);
                bean.name = getString(cursor, MediaStore.MediaColumns.DISPLAY_NAME);
                bean.size = getLong(cursor, MediaStore.MediaColumns.SIZE);
                bean.date = getLong(cursor, MediaStore.MediaColumns.DATE_ADDED);
                // Duration is read only for video and audio; pictures keep whatever the bean
                // starts with.
                if (hasDuration) bean.duration = getLong(cursor, MediaStore.MediaColumns.DURATION);
                long width = getLong(cursor, MediaStore.MediaColumns.WIDTH);
                long height = getLong(cursor, MediaStore.MediaColumns.HEIGHT);
                // Set only when both sizes are known, e.g. 1920 and 1080 give "1920x1080".
                if (width > 0 && height > 0) bean.resolution = width + "x" + height;
                bean.author = getString(cursor, MediaStore.MediaColumns.ARTIST);
                bean.type = type;
                // Rows without a file path are dropped after being read, since every lookup in
                // this class matches by path.
                if (bean.path == null || bean.path.isEmpty()) continue;
                list.add(bean);
            }
        } finally {
            // finally closes the cursor even if reading a row throws.
            cursor.close();
        }
        return list;
    }

    /**
     * A missing column (index -1) or SQL NULL gives null instead of an exception.
     */
    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * A missing column or NULL gives 0.
     */
    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    /**
     * Returns the live list; the next loadVideo replaces it rather than updating it in place.
     */
    public List<MediaEntityBean> getVideos() {
        return videos;
    }

    public List<MediaEntityBean> getPictures() {
        return pictures;
    }

    public List<MediaEntityBean> getMusics() {
        return musics;
    }

    /**
     * Returns the live list, which cancelSelected changes in place.
     */
    public List<MediaEntityBean> getSelects() {
        return selects;
    }

    /**
     * 保存一份选中列表的拷贝, 选择器关闭后调用界面再读取。
     */
    public void setSelects(List<MediaEntityBean> selects) {
        // Copies the list, so later changes to the caller's list do not affect it; a null argument
        // throws NullPointerException.
        this.selects = new ArrayList<>(selects);
    }

    /**
     * Returns the stored list, so changes made through it are seen by the next markAdded.
     */
    public List<String> getAddedPathList() {
        return addedPathList;
    }

    /**
     * 清空选中列表, 并取消其中素材的选中状态
     */
    public void cancelSelected() {
        // Resets only the bean objects held in selects; unlike cancelSelected(String), other
        // objects with the same path are not touched.
        for (MediaEntityBean bean : selects) {
            unselect(bean);
        }
        selects.clear();
    }

    /**
     * 取消某个路径的素材的选中状态, 并从选中列表移除
     * @return 选中列表里有这个路径时为 true
     */
    public boolean cancelSelected(String path) {
        if (path == null) return false;
        // First clears the selection on every loaded item with this path, in all three lists.
        for (List<MediaEntityBean> list : allLists()) {
            for (MediaEntityBean bean : list) {
                if (path.equalsIgnoreCase(bean.path)) unselect(bean);
            }
        }
        boolean found = false;
        // Walks backwards so that removing an entry does not shift the ones still to be checked;
        // every duplicate of the path is removed.
        for (int i = selects.size() - 1; i >= 0; i--) {
            if (path.equalsIgnoreCase(selects.get(i).path)) {
                unselect(selects.remove(i));
                found = true;
            }
        }
        return found;
    }

    public void cancelSelected(MediaEntityBean bean) {
        if (bean == null) return;
        cancelSelected(bean.path);
        // Also resets the passed bean itself, which may not be in any list.
        unselect(bean);
    }

    /**
     * 清空选中与已添加两个列表, 并重置所有素材的状态
     */
    public void cancelAllSelectedOrAdded() {
        cancelSelected();
        addedPathList.clear();
        // Then resets selected and added on every loaded item.
        for (List<MediaEntityBean> list : allLists()) {
            for (MediaEntityBean bean : list) {
                unselect(bean);
                bean.added = false;
            }
        }
    }

    /**
     * 素材在视频列表 (类型以 video 开头) 或图片列表中的位置, 按路径 (忽略大小写) 查找, 找不到返回 -1
     */
    public int findResIndex(MediaEntityBean bean) {
        if (bean == null || bean.path == null) return -1;
        // Types starting with "video" search videos. Any other type, null included, searches
        // pictures, so an "audio" bean is looked up among pictures.
        List<MediaEntityBean> list = bean.type != null && bean.type.startsWith("video") ? videos : pictures;
        for (int i = 0; i < list.size(); i++) {
            if (bean.path.equalsIgnoreCase(list.get(i).path)) return i;
        }
        return -1;
    }

    /**
     * 按已添加路径列表标记视频的 added 状态
     */
    public void findAddedVideo() {
        markAdded(videos);
    }

    public void findAddedPicture() {
        markAdded(pictures);
    }

    public void cancelVideoAddedAndSelected() {
        resetAll(videos);
    }

    public void cancelPictureAddedAndSelected() {
        resetAll(pictures);
    }

    /**
     * Recomputes the flag from scratch: each item starts false and becomes true if any added path
     * equals its path, ignoring case. The cost is items times paths, e.g. 500 videos and 10 paths
     * means up to 5,000 comparisons.
     */
    private void markAdded(List<MediaEntityBean> list) {
        for (MediaEntityBean bean : list) {
            bean.added = false;
            for (String path : addedPathList) {
                if (path != null && path.equalsIgnoreCase(bean.path)) {
                    bean.added = true;
                    break;
                }
            }
        }
    }

    private static void resetAll(List<MediaEntityBean> list) {
        for (MediaEntityBean bean : list) {
            unselect(bean);
            bean.added = false;
        }
    }

    /**
     * -1 is the position value this class gives an unselected item.
     */
    private static void unselect(MediaEntityBean bean) {
        bean.selected = false;
        bean.selectedPosition = -1;
    }

    /**
     * Builds a new wrapper on each call holding the current list references, so lists swapped in
     * by later loads appear only when it is called again.
     */
    private List<List<MediaEntityBean>> allLists() {
        List<List<MediaEntityBean>> lists = new ArrayList<>();
        lists.add(videos);
        lists.add(pictures);
        lists.add(musics);
        return lists;
    }
}
