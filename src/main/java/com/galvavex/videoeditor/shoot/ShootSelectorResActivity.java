/*
 * Runs a media picker screen that loads the device's videos and pictures into grids and collects
 * the user's picks into a horizontal strip of chosen items. The intent's result code decides which
 * grids and tabs appear: video and picture together, pictures only, or video only. Taps on grid
 * items append to the shared selected list, and deleting from the strip clears the grid's
 * selection mark unless another entry with the same path remains. The next button hands the
 * selection to the media loader and may return the result code, while the close button returns a
 * no-selection code.
 */
package com.galvavex.videoeditor.shoot;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.shoot.adapter.MediaAdapter;
import com.galvavex.videoeditor.shoot.adapter.SelectorResAdapter;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.util.NotchAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShootSelectorResActivity extends BaseActivity {

    TextView nextTv, tipsTv;

    ImageView close;

    LinearLayout nextRl;

    TabLayout tabLayout;

    RecyclerView picResource, videoResource, selector;

    /**
     * When true, neither the next nor the close button sets an activity result.
     */
    private boolean first;

    /**
     * Upper bound on the selected list's size; it defaults to 20 when the intent gives none.
     */
    private int maxCount;

    /**
     * Chooses which media types are offered and is handed back as the activity result on confirm.
     */
    private int resultCode;

    /**
     * Set after the first confirm that gets past the empty check, so later taps on next do
     * nothing.
     */
    private boolean hasClick = false;

    SelectorResAdapter selectedResAdapter;

    MediaAdapter picAdapter, videoAdapter;

    private List<MediaEntityBean> picList;

    private List<MediaEntityBean> videoList;

    /**
     * Picks from both grids in tap order; it backs the strip adapter, so changes must be followed
     * by a notify on that adapter.
     */
    private List<MediaEntityBean> selectedList = new ArrayList<>();


    public ShootSelectorResActivity() {
        super(R.layout.activity_shoot_selector);
    }

    @Override
    public void getIntentData() {
        first = getIntent().getBooleanExtra("first", false);
        maxCount = getIntent().getIntExtra("max_count", 20);
        resultCode = getIntent().getIntExtra("result_code", Constant.DEFAULT_CODE);
    }

    private void findViews() {
        picResource = findViewById(R.id.shoot_selector_rv_pic);
        videoResource = findViewById(R.id.shoot_selector_rv_video);
        selector = findViewById(R.id.shoot_selector_rv_material);
        tabLayout = findViewById(R.id.shoot_selector_res_tab);
        tipsTv = findViewById(R.id.shoot_selector_tv_selected_tips);
        nextRl = findViewById(R.id.shoot_selector_ll_next);
        nextTv = findViewById(R.id.shoot_selector_tv_next);
        close = findViewById(R.id.shoot_selector_iv_finish);
    }

    /**
     * Returns true only on devices where the notch helper reports a notch, after applying its
     * notch window setup.
     */
    @Override
    protected boolean customImmersive() {
        if (NotchAdapter.isHasNotch()) {
            NotchAdapter.notchNoImmersive(getWindow(), 0);
            return true;
        }
        return false;
    }

    @Override
    public void initView() {
        findViews();

        selectedResAdapter = new SelectorResAdapter(selectedList, this);
        // Deleting one strip entry: after removal, the remaining entries are scanned for the same
        // path, compared without case, so a grid cell stays marked while any entry with its path
        // is still selected.
        selectedResAdapter.setOnSelectedResDeleteListener(position -> {
            MediaEntityBean select = selectedList.get(position);
            selectedList.remove(position);
            boolean isKeep = false;
            for (int i = 0; i < selectedList.size(); i++) {
                MediaEntityBean select1 = selectedList.get(i);
                if (select1.path.equalsIgnoreCase(select.path)) {
                    isKeep = true;
                }
            }
            // Locates the item in the loader's lists; a result of -1 only logs, and the grid is
            // left as it was.
            int resIndex = localMediaLoader.findResIndex(select);
            if (resIndex == -1) {
                Log.e("Error ----------", " 取消选中状态失败 ");
            } else {
                if (!isKeep) {
                    localMediaLoader.cancelSelected(select);
                    // Types starting with "video" map to the video grid, and any other type maps
                    // to the picture grid, at the same index.
                    if (select.type.startsWith("video")) {
                        videoList.get(resIndex).selected = false;
                        videoAdapter.notifyItemChanged(resIndex);
                    } else {
                        picList.get(resIndex).selected = false;
                        picAdapter.notifyItemChanged(resIndex);
                    }
                }
            }

            selectedResAdapter.notifyDataSetChanged();
            initNextBtn();
        });

        selector.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selector.setAdapter(selectedResAdapter);
        tipsTv.setText(getResources().getString(R.string.jianying_AEVideoActivity_res_select_3));
        // The selected list is still empty at this point, so next starts unclickable and gray
        // until initNextBtn switches it on.
        if (selectedList.size() == 0) {
            nextTv.setClickable(false);
            nextTv.setBackgroundColor(Color.GRAY);
        }

        // Only these result codes set up grids; the picture and video adapters are created before
        // initResource so load callbacks can push data into them.
        if (resultCode == Constant.DEFAULT_CODE)
            initVideoAndPicType();

        if (resultCode == Constant.WATERMARK_CODE || resultCode == Constant.BACKGROUND_CODE)
            initPicType();

        if (resultCode == Constant.AUDIO_EXTRA_CODE || resultCode == Constant.PIP_CODE)
            initVideoType();

        initResource();

        nextTv.setOnClickListener(v -> {
            if (selectedList.size() == 0) {
                toastUtil.toastLongShow(getResources().getString(R.string.jianying_SelectorResActivity_no_path));
                return;
            }
            // Stops a second confirm from handing the selection to the loader again.
            if (hasClick) return;
            // 已经点击过一次了
            localMediaLoader.setSelects(selectedList);
            if (!first) {
                setResult(resultCode);
                finish();
            }
            hasClick = true;
        });

        close.setOnClickListener(v -> {
            if (!first) {
                setResult(Constant.NO_SELECTED_CODE);
            }
            // Clears the selection mark on each picked item before leaving, since these are the
            // same objects the grids show.
            for (int i = 0; i < selectedList.size(); i++) {
                MediaEntityBean select = selectedList.get(i);
                select.selected = false;
            }
            finish();

        });
    }

    private void initVideoType() {
        videoResource.setVisibility(View.VISIBLE);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Video));
        initVideoAdapter();
    }

    private void initPicType() {
        picResource.setVisibility(View.VISIBLE);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Picture));
        initPicAdapter();
    }

    private void initVideoAndPicType() {
        videoResource.setVisibility(View.VISIBLE);
        picResource.setVisibility(View.GONE);
        // Tab order matters: the listener maps position 0 to videos and position 1 to pictures.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Video));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Picture));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    videoResource.setVisibility(View.VISIBLE);
                    picResource.setVisibility(View.GONE);
                } else if (tab.getPosition() == 1) {
                    videoResource.setVisibility(View.GONE);
                    picResource.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        initVideoAdapter();
        initPicAdapter();
    }

    private void initPicAdapter() {
        picAdapter = new MediaAdapter(R.layout.item_ae_video_and_pic, picList);
        picResource.setItemAnimator(null);
        // Three-column grid; the item animator is removed so the single-item refresh after a tap
        // redraws without an animation.
        picResource.setLayoutManager(new GridLayoutManager(this, 3));
        picResource.setAdapter(picAdapter);
        picAdapter.setOnItemClickListener((adapter, view, position) -> {
            // With maxCount 20 and 20 items already picked, a 21st tap only shows a toast and adds
            // nothing.
            if (maxCount <= selectedList.size()) {
                toastUtil.toastLongShow("最多选择" + maxCount + "个素材哦.");
                return;
            }
            // An item already in the selected list is ignored, so the same entry cannot be added
            // twice.
            if (selectedList.contains(picList.get(position))) {
                return;
            }
            // The selected mark is set only for the result codes that show the picture grid; other
            // codes still add the item to the strip.
            if (resultCode == Constant.DEFAULT_CODE || resultCode == Constant.WATERMARK_CODE || resultCode == Constant.BACKGROUND_CODE) {
                // 给选择器添加选中效果。
                picList.get(position).selected = true;
                picAdapter.notifyItemChanged(position);
            }
            selectedList.add(picList.get(position));
            selectedResAdapter.notifyDataSetChanged();
            // Keeps the newest pick visible at the end of the horizontal strip.
            selector.scrollToPosition(selectedList.size() - 1);
            initNextBtn();
        });
    }

    private void initVideoAdapter() {
        videoAdapter = new MediaAdapter(R.layout.item_ae_video_and_pic, videoList);
        videoResource.setItemAnimator(null);
        videoResource.setLayoutManager(new GridLayoutManager(this, 3));
        videoResource.setAdapter(videoAdapter);
        videoAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (maxCount <= selectedList.size()) {
                toastUtil.toastLongShow("最多选择" + maxCount + "个素材哦.");
                return;
            }
            if (selectedList.contains(videoList.get(position))) {
                return;
            }
            // Marks the video cell only for these codes; the item is still added to the strip
            // either way.
            if (resultCode == Constant.DEFAULT_CODE || resultCode == Constant.PIP_CODE || resultCode == Constant.VIDEO_CODE || resultCode == Constant.AUDIO_EXTRA_CODE) {
                // 给选择器添加选中效果。
                videoList.get(position).selected = true;
                videoAdapter.notifyItemChanged(position);
            }

            selectedList.add(videoList.get(position));
            selectedResAdapter.notifyDataSetChanged();
            selector.scrollToPosition(selectedList.size() - 1);
            initNextBtn();
        });
    }

    /**
     * Only turns the button on; nothing here turns it back off when the list becomes empty again.
     */
    private void initNextBtn() {
        if (selectedList.size() != 0) {
            nextTv.setClickable(true);
            nextTv.setBackgroundColor(getResources().getColor(R.color.color_red));
        }
    }

    private void initResource() {
        // 检查当前列表是不是为null
        if (picList != null || videoList != null) {
            // 清除当前列表数据
            picList.clear();
            videoList.clear();
        }

        localMediaLoader.loadVideo(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                // The loader's video list becomes the activity's own list, so grid indexes and
                // findResIndex refer to the same data.
                final List<MediaEntityBean> videos = localMediaLoader.getVideos();
                videoList = videos;
                if (videoAdapter != null) {
                    // The adapter update is posted to the UI thread, since the callback's thread
                    // is not fixed by this code.
                    runOnUiThread(() -> videoAdapter.replaceData(videos));
                }
                // Makes the close button clickable once videos have loaded.
                if (!close.isClickable()) {
                    close.setClickable(true);
                }
            }

            @Override
            public void onError() {

            }
        });
        localMediaLoader.loadPicture(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                final List<MediaEntityBean> pictures = localMediaLoader.getPictures();
                // Replaces the picture list the same way; the picture load has no effect on the
                // close button.
                picList = pictures;
                if (picAdapter != null) {
                    runOnUiThread(() -> picAdapter.replaceData(pictures));
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the list references when the screen is destroyed.
        if (picList != null) {
            picList = null;
        }

        if (videoList != null) {
            videoList = null;
        }

        if (selectedList != null) {
            selectedList = null;
        }
    }
}
