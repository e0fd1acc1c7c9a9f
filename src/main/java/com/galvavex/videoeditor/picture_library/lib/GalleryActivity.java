/*
 * Grid picker over local videos and pictures, driven by the shared SelectorConfig. onCreate
 * applies theme, orientation and style and binds MediaGridAdapter to the medias and selected
 * lists. It then loads videos and afterwards pictures through LocalMediaLoader, adding each batch
 * on the UI thread. onCheck enforces single mode, the mixing rule and the count limits. onComplete
 * either passes the selection to an editor activity or returns it as LocalMedia to the listener
 * and the result intent. onComplete and onBackPressed both destroy the shared config before
 * finishing.
 */
package com.galvavex.videoeditor.picture_library.lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LocalMediaLoader;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.picture_library.lib.adapter.MediaGridAdapter;
import com.galvavex.videoeditor.picture_library.lib.config.PictureMimeType;
import com.galvavex.videoeditor.picture_library.lib.config.SelectorConfig;
import com.galvavex.videoeditor.picture_library.lib.entity.LocalMedia;
import com.galvavex.videoeditor.picture_library.lib.listener.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: 列出本机的视频和图片(LocalMediaLoader), 按 SelectorConfig 的上限选择.
 * 完成时, selectFor 的 first 为 true 且 type 是编辑界面时, 与 VideoEditSelectorResActivity 一样把选择交给
 * LocalMediaLoader.setSelects 并打开该界面; 否则把选择回调给 onResult 并返回.
 */
public class GalleryActivity extends AppCompatActivity {
    /**
     * type 4001 - 4016 对应的编辑界面(同 VideoEditSelectorResActivity.jumpToVideoOperationAc)
     */
    public static final String[] OPERATE_ACTIVITIES = {
            "VideoOperateActivity", "AddAudioActivityPY", "AddAudioActivityJJ", "AddAudioActivityMSK",
            "AddAudioActivityTZ", "AddAudioActivityTX", "AddAudioActivityWZ", "AddAudioActivityHZH",
            "AddAudioActivitySPLJ", "AddAudioActivitySPBJ", "AddAudioActivitySPTS", "AddAudioActivitySPBS",
            "AddAudioActivitySPBL", "AddAudioActivitySPXZ", "AddAudioActivitySPDF", "AddAudioActivityTJSY"};

    private SelectorConfig config;
    private LocalMediaLoader localMediaLoader;
    private MediaGridAdapter adapter;
    /**
     * All loaded media in grid order. The adapter reads this list directly, so it is changed only
     * on the UI thread and followed by notifyDataSetChanged.
     */
    private final List<MediaEntityBean> medias = new ArrayList<>();
    /**
     * The current selection in click order. When mixing is disallowed, the first element decides
     * whether the selection counts as video.
     */
    private final List<MediaEntityBean> selected = new ArrayList<>();
    private TextView tvOk;
    /**
     * Set once completion starts, so a second tap, or the auto-complete from single direct return,
     * cannot launch twice.
     */
    private boolean hasClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The config is read before super.onCreate because setTheme must run before the window is
        // created.
        config = SelectorConfig.getInstance();
        if (config.themeStyleId != 0) {
            setTheme(config.themeStyleId);
        }
        super.onCreate(savedInstanceState);
        if (config.requestedOrientation != -1) {
            setRequestedOrientation(config.requestedOrientation);
        }
        setContentView(R.layout.picture_gallery);
        localMediaLoader = LocalMediaLoader.getInstance(getApplicationContext());

        ImageView back = findViewById(R.id.picture_left_back);
        TextView title = findViewById(R.id.picture_title);
        tvOk = findViewById(R.id.picture_tv_ok);
        RecyclerView recyclerView = findViewById(R.id.picture_recycler);
        if (config.style != null) {
            if (config.style.pictureLeftBackIcon != 0) back.setImageResource(config.style.pictureLeftBackIcon);
            if (config.style.pictureTitleBarBackgroundColor != 0)
                findViewById(R.id.picture_title_bar).setBackgroundColor(config.style.pictureTitleBarBackgroundColor);
            if (config.style.pictureTitleTextColor != 0) title.setTextColor(config.style.pictureTitleTextColor);
            if (config.style.pictureBottomBgColor != 0)
                findViewById(R.id.picture_bottom_bar).setBackgroundColor(config.style.pictureBottomBgColor);
        }
        title.setText(config.chooseMode == PictureMimeType.ofVideo() ? R.string.picture_all_video_picker
                : config.chooseMode == PictureMimeType.ofImage() ? R.string.picture_all_picture_picker : R.string.picture_all_picker);

        adapter = new MediaGridAdapter(this, config, medias, selected);
        adapter.setOnCheckListener(this::onCheck);
        // The span count is clamped to at least 1, since GridLayoutManager needs a positive count;
        // 0 or a negative config value gives one column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, Math.max(1, config.imageSpanCount)));
        recyclerView.setAdapter(adapter);

        back.setOnClickListener(v -> onBackPressed());
        tvOk.setOnClickListener(v -> onComplete());
        changeOkText();
        loadMedia();
    }

    // 先视频后图片, 依次加载, 网格中视频在前
    private void loadMedia() {
        // With ofAll both flags are set, so videos load first and pictures are requested from the
        // video callback. With ofImage, loading goes straight to loadPicture.
        final boolean video = config.chooseMode == PictureMimeType.ofAll() || config.chooseMode == PictureMimeType.ofVideo();
        final boolean picture = config.chooseMode == PictureMimeType.ofAll() || config.chooseMode == PictureMimeType.ofImage();
        if (video) {
            localMediaLoader.loadVideo(new LocalMediaLoader.OnLoadMediaListener() {
                @Override
                public void onComplete() {
                    // Adding is posted to the UI thread, where medias and the adapter are touched.
                    // The picture load starts only after this post, so videos are added first and
                    // stay at the front of the grid.
                    runOnUiThread(() -> addMedias(localMediaLoader.getVideos()));
                    if (picture) loadPicture();
                }

                @Override
                public void onError() {
                    // A failed video load still goes on to pictures, so an error leaves the grid
                    // with pictures only.
                    if (picture) loadPicture();
                }
            });
        } else if (picture) {
            loadPicture();
        }
    }

    private void loadPicture() {
        localMediaLoader.loadPicture(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                runOnUiThread(() -> addMedias(localMediaLoader.getPictures()));
            }

            @Override
            public void onError() {
            }
        });
    }

    // 加入一类媒体; 已选的(selectionMedia 传入的)按路径标为选中
    private void addMedias(List<MediaEntityBean> list) {
        if (list == null) {
            return;
        }
        for (MediaEntityBean bean : list) {
            // GIFs are skipped unless isGif is set. They are recognised by MIME type or by a .gif
            // path suffix in any letter case.
            if (!config.isGif && (PictureMimeType.isGif(bean.type) || bean.path.toLowerCase().endsWith(".gif"))) {
                continue;
            }
            medias.add(bean);
            // Preselection matches by exact path against config.selectionMedias. The contains
            // check stops a bean being added twice when two entries share a path.
            for (LocalMedia media : config.selectionMedias) {
                if (bean.path != null && bean.path.equals(media.getPath()) && !selected.contains(bean)) {
                    selected.add(bean);
                }
            }
        }
        adapter.notifyDataSetChanged();
        changeOkText();
    }

    /**
     * 点选或取消一项. 超过总数 maxSelectNum、视频数 maxVideoSelectNum, 或不允许图片视频同选时提示并不选.
     *
     * @return 是否已改变
     */
    boolean onCheck(MediaEntityBean bean) {
        // Tapping a selected item deselects it and always succeeds; the limits below apply only
        // when adding.
        if (selected.remove(bean)) {
            adapter.notifyDataSetChanged();
            changeOkText();
            return true;
        }
        boolean isVideo = PictureMimeType.isVideo(bean.type);
        // Selection mode 1 replaces the old pick, so the limits below see an empty list.
        if (config.selectionMode == 1) {
            selected.clear();
        }
        // With mixing off, the first selected item's kind sets the rule: with a picture selected,
        // tapping a video is refused with a toast.
        if (!selected.isEmpty() && !config.isWithVideoImage
                && PictureMimeType.isVideo(selected.get(0).type) != isVideo) {
            Toast.makeText(this, R.string.picture_no_mix_picker, Toast.LENGTH_SHORT).show();
            return false;
        }
        // For example, with maxSelectNum 9 and 9 already selected, the tenth is refused.
        if (selected.size() >= config.maxSelectNum) {
            Toast.makeText(this, getString(R.string.picture_max_items_picker, config.maxSelectNum), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Videos also count against maxVideoSelectNum, so with a limit of 1 a second video is
        // refused even below the total cap.
        if (isVideo) {
            int videos = 0;
            for (MediaEntityBean b : selected) {
                if (PictureMimeType.isVideo(b.type)) videos++;
            }
            if (videos >= config.maxVideoSelectNum) {
                Toast.makeText(this, getString(R.string.picture_max_videos_picker, config.maxVideoSelectNum), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        selected.add(bean);
        adapter.notifyDataSetChanged();
        changeOkText();
        // In single mode with direct return, the one pick finishes the picker at once.
        if (config.selectionMode == 1 && config.isSingleDirectReturn) {
            onComplete();
        }
        return true;
    }

    private void changeOkText() {
        boolean enable = !selected.isEmpty() || config.returnEmpty;
        tvOk.setEnabled(enable);
        tvOk.setText(selected.isEmpty() ? getString(R.string.picture_completed_picker)
                : getString(R.string.picture_done_count_picker, selected.size(), config.maxSelectNum));
        if (config.style != null && config.style.pictureCompleteTextColor != 0) {
            tvOk.setTextColor(enable ? config.style.pictureCompleteTextColor : config.style.pictureUnCompleteTextColor);
        }
    }

    /**
     * 完成: 少于 minSelectNum 时提示; 否则进入编辑界面或回调 onResult
     */
    void onComplete() {
        if (hasClick) {
            return;
        }
        // With minSelectNum 0 and nothing picked, this still refuses unless returnEmpty is true;
        // the toast shows a minimum of at least 1.
        if (selected.size() < config.minSelectNum || (selected.isEmpty() && !config.returnEmpty)) {
            Toast.makeText(this, getString(R.string.picture_min_items_picker, Math.max(1, config.minSelectNum)), Toast.LENGTH_SHORT).show();
            return;
        }
        hasClick = true;
        // Only first mode looks for an editor; a type outside the table falls back to the result
        // path.
        Intent intent = config.first ? getOperateIntent(config.type) : null;
        if (intent != null) {
            // The loader gets a copy, so later changes to selected do not reach it.
            localMediaLoader.setSelects(new ArrayList<>(selected));
            startActivity(intent);
        } else {
            List<LocalMedia> result = new ArrayList<>();
            for (MediaEntityBean bean : selected) {
                result.add(LocalMedia.from(bean));
            }
            OnResultCallbackListener<LocalMedia> listener = SelectorConfig.listener;
            if (listener != null) {
                listener.onResult(result);
            }
            setResult(RESULT_OK, PictureSelector.resultIntent(result));
        }
        SelectorConfig.destroy();
        finish();
    }

    /**
     * type 对应的编辑界面, 不是 4001 - 4016 时为 null
     */
    private Intent getOperateIntent(int type) {
        // Constant.VIDEO_OPERATE_AC is the first editor type, so an offset of 0 maps to the first
        // name; a type two above it opens the third.
        int index = type - Constant.VIDEO_OPERATE_AC;
        if (index < 0 || index >= OPERATE_ACTIVITIES.length) {
            return null;
        }
        // The class is named by a string in the editvideo package, so renaming an editor class
        // breaks this lookup without a compile error.
        Intent intent = new Intent().setClassName(this, "com.galvavex.videoeditor.editvideo." + OPERATE_ACTIVITIES[index]);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel: the listener hears onCancel and gets no result.
        OnResultCallbackListener<LocalMedia> listener = SelectorConfig.listener;
        if (listener != null) {
            listener.onCancel();
        }
        SelectorConfig.destroy();
        super.onBackPressed();
    }
}
