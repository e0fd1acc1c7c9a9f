/*
 * Lets the user pick local videos and/or pictures, up to a maximum count, for the video editor.
 * The intent's result code picks the mode: video grid, picture grid, or both behind two tabs, and
 * in crop mode a picture tap opens a UCrop crop instead of selecting it. Both grids are filled by
 * the shared localMediaLoader. Checks from the grids or the preview popup feed one ordered
 * selectedList, shown in a horizontal strip, and each grid item's selectedPosition holds its
 * 1-based order in that list. Next hands the list to the loader and then either opens
 * VideoOperatejjActivity or returns the result code to the caller.
 */
package com.galvavex.videoeditor.editvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.view.CircleCheckView;
import com.galvavex.videoeditor.picture_library.ucrop.UCrop;
import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.MediaAdapter;
import com.galvavex.videoeditor.editvideo.adapter.SelectorResAdapter;
import com.galvavex.videoeditor.editvideo.popup.ResPreviewPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类剪映的编辑
 */
public class VideoEditSelectorResJJActivity extends BaseActivity {
    /**
     * Root container; its height at preview time becomes the height of the preview popup.
     */
    @BindView(R.id.video_edit_selector_container_all)
    LinearLayout containerAllView;
    @BindView(R.id.video_edit_selector_res_tab)
    TabLayout tabLayout;
    @BindView(R.id.video_edit_selector_rv_video)
    RecyclerView videoResource;
    @BindView(R.id.video_edit_selector_rv_pic)
    RecyclerView picResource;
    @BindView(R.id.video_edit_selector_rv_material)
    RecyclerView selector;

    /**
     * Created on the first preview and reused for later ones; onDestroy dismisses it if it is
     * still showing.
     */
    ResPreviewPopupWindow resPreviewPopupWindow;
    /**
     * Read from the intent only in crop mode, where -1 means the extra was missing and toCrop
     * refuses to crop; in other modes they stay 0 and are not used.
     */
    private int cropMaxWidth;
    private int cropMaxHeight;

    @BindView(R.id.video_edit_selector_tv_selected_tips)
    TextView tipsTv;

    @BindView(R.id.video_edit_selector_ll_next)
    LinearLayout nextRl;
    @BindView(R.id.video_edit_selector_tv_next)
    TextView nextTv;
    @BindView(R.id.video_edit_selector_iv_finish)
    ImageView close;

    /**
     * Filled from the loader when loading completes; removeSelectedRes indexes these lists and the
     * adapter data with the same loader index.
     */
    private List<MediaEntityBean> videoList;
    private List<MediaEntityBean> picList;

    MediaAdapter videoAdapter;
    MediaAdapter picAdapter;

    SelectorResAdapter selectedResAdapter;

    /**
     * Ordered user selection backing the strip adapter. Entries are compared by path elsewhere,
     * and the code allows more than one entry with the same path.
     */
    private List<MediaEntityBean> selectedList = new ArrayList<>();


    /**
     * True opens the editing screen on Next; false returns the result code to the calling activity
     * instead.
     */
    private boolean first;
    /**
     * Selection limit, 20 when the caller gives none; checkVideo and checkPic refuse to add once
     * the list holds this many.
     */
    private int maxCount;
    /**
     * Serves both as the mode switch for which grids appear and as the result code handed back on
     * Next.
     */
    private int resultCode;

    public VideoEditSelectorResJJActivity() {
        super(R.layout.activity_video_edit_selector_jj);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the selection kept in the shared loader before the list itself is dropped.
        localMediaLoader.cancelSelected();

        if (selectedList != null) {
            selectedList.clear();
            selectedList = null;
        }


        // A popup still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (resPreviewPopupWindow != null) {
            if (resPreviewPopupWindow.isShowing()) {
                resPreviewPopupWindow.dismiss();
            }
        }
    }

    @Override
    public void getIntentData() {
        // Defaults: not first, limit 20, DEFAULT_CODE mode; crop bounds are read only when the
        // mode is PICTURE_CROP_CODE.
        first = getIntent().getBooleanExtra("first", false);
        maxCount = getIntent().getIntExtra("max_count", 20);
        resultCode = getIntent().getIntExtra("result_code", Constant.DEFAULT_CODE);
        if (resultCode == Constant.PICTURE_CROP_CODE) {
            cropMaxWidth = getIntent().getIntExtra("crop_max_width", -1);
            cropMaxHeight = getIntent().getIntExtra("crop_max_height", -1);
        }
    }

    /**
     * Sets only "first", so max_count and result_code fall back to their defaults, and this launch
     * always gives the combined video and picture mode with a limit of 20.
     */
    public static void launchActivity(Context context, boolean first) {
        Intent intent = new Intent(context, VideoEditSelectorResJJActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("first", first);
        context.startActivity(intent);
    }

    /**
     * Builds the selection strip, puts Next in its empty state, creates the grids that match the
     * mode, and only then starts loading media.
     */
    @Override
    public void initView() {

        selectedResAdapter = new SelectorResAdapter(selectedList, getApplicationContext());
        selectedResAdapter.setOnSelectedResDeleteListener(new SelectorResAdapter.OnSelectedResDeleteListener() {
            @Override
            public void onResDelete(int position) {
                // The strip's delete button goes through the same removal path as unchecking in a
                // grid, so grid ticks and numbering stay in step.
                VideoEditSelectorResJJActivity.this.removeSelectedRes(position);
            }
        });
        selector.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selector.setAdapter(selectedResAdapter);
        tipsTv.setText(getResources().getString(R.string.jianying_AEVideoActivity_res_select_3));
        // The list is empty at this point, so Next starts grey, unclickable and without a count.
        if (selectedList.size() == 0) {
            nextTv.setClickable(false);
            nextTv.setBackgroundColor(Color.GRAY);
            nextTv.setText(getResources().getString(R.string.next));
        }
        // DEFAULT shows both grids, WATERMARK, BACKGROUND and crop show pictures only, and
        // AUDIO_EXTRA and PIP show videos only.
        if (resultCode == Constant.DEFAULT_CODE) {
            initVideoAndPicType();
        }

        if (resultCode == Constant.WATERMARK_CODE || resultCode == Constant.BACKGROUND_CODE || resultCode == Constant.PICTURE_CROP_CODE) {
            initPicType();
        }

        if (resultCode == Constant.AUDIO_EXTRA_CODE || resultCode == Constant.PIP_CODE) {
            initVideoType();
        }


        // Must run after the adapters exist, because the load callbacks only push data into
        // adapters that are non-null.
        initResource();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In crop mode closing is a plain cancel. In other modes a non-first caller gets
                // NO_SELECTED_CODE, and every chosen bean has its selected flag reset before
                // finishing.
                if (resultCode == Constant.PICTURE_CROP_CODE) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                if (!first){
                    setResult(Constant.NO_SELECTED_CODE);
                }
                for (int i = 0; i < selectedList.size(); i++) {
                    selectedList.get(i).selected = false;
                }
                finish();
            }
        });

        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                jumpToVideoOperationAc();
            }
        });
    }

    /**
     * Set once Next has been handled so that a second tap cannot start or finish twice.
     */
    private boolean hasClick = false;

    /**
     * An empty selection only shows a toast. Otherwise the list is published to the loader through
     * setSelects before the screen either opens the editing screen or returns resultCode.
     */
    private void jumpToVideoOperationAc() {
        if (selectedList.size() == 0) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_SelectorResActivity_no_path));
            return ;
        }
        if (hasClick) {
            return;
        }
        localMediaLoader.setSelects(selectedList);
        if (first) {
            startActivity(new Intent(this, VideoOperatejjActivity.class));
            finish();
        } else {
            setResult(resultCode);
            finish();
        }
        hasClick = true;
    }

    /**
     * 初始化下一步按钮数量显示
     */
    private void initNextBtn() {
        if (selectedList.size() != 0) {
            nextTv.setClickable(true);
            nextTv.setBackgroundColor(getResources().getColor(R.color.color_red));
            nextTv.setText(getResources().getString(R.string.next) + " (" + selectedList.size() + ")");
            if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
                resPreviewPopupWindow.setNextBtnText(nextTv.getText().toString(), getResources().getColor(R.color.color_red), true);
            }
        } else {
            nextTv.setClickable(false);
            nextTv.setBackgroundColor(Color.GRAY);
            nextTv.setText(getResources().getString(R.string.next));

            if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
                resPreviewPopupWindow.setNextBtnText(nextTv.getText().toString(), Color.GRAY, false);
            }
        }
    }

    /**
     * 移除选中的数据
     * 移除选中的item数据，并通知adapter
     * 这里还是有个大坑，如何判断？如果下边没有相同的数据，那么认为列表中的已选数据才取消，如果换了一个分类，或者是视频，把自增的状态取消
     */
    private void removeSelectedRes(int deletePosition) {
        // Out-of-range positions, including the -1 that findSelectedRes returns for no match, are
        // ignored.
        if (deletePosition < 0 || selectedList.size() <= deletePosition) {
            return;
        }

        MediaEntityBean mediaEntityBean = selectedList.remove(deletePosition);
        boolean existSameRes = false;
        for (int i = 0; i < selectedList.size(); i++) {
            // Paths are compared ignoring case, the same rule findSelectedRes uses.
            if (selectedList.get(i).path.equalsIgnoreCase(mediaEntityBean.path)) {
                existSameRes = true;
            }
        }
        selectedResAdapter.notifyDataSetChanged();

        // -1 means the loader cannot locate the bean; this is only logged, and Next is still
        // refreshed below.
        int localResIndex = localMediaLoader.findResIndex(mediaEntityBean);
        if (localResIndex == -1) {
            Log.e("Error ----------", " 取消选中状态失败 ");
        } else if (!existSameRes) {
            //如果可选数量为当前的选中的数量-1 ，那么设置图片和视频资源的选择框 可点击
            if (selectedList.size() < maxCount) {
                if (picAdapter != null) {
                    picAdapter.setCircleCheckEnable(true);
                }
                if (videoAdapter != null) {
                    videoAdapter.setCircleCheckEnable(true);
                }
            }
            // A type starting with "video" goes to the video grid; any other type is treated as a
            // picture.
            if (mediaEntityBean.type.startsWith("video")) {
                videoList.get(localResIndex).selected = false;

                //设置当前适配器的选中的状态为未选中
                videoAdapter.getDatas().get(localResIndex).selectedPosition = -1;
                videoAdapter.getDatas().get(localResIndex).selected = false;
                videoAdapter.notifyItemChanged(localResIndex);
            } else {
                picList.get(localResIndex).selected = false;
                //设置当前适配器的选中的状态为未选中
                picAdapter.getDatas().get(localResIndex).selectedPosition = -1;
                picAdapter.getDatas().get(localResIndex).selected = false;
                picAdapter.notifyItemChanged(localResIndex);
            }
            // Removing an entry shifts the ones after it, so every remaining grid tick is
            // renumbered from the list.
            resumeSelectedCount();
        }
        initNextBtn();
    }

    /**
     * Single-grid video mode: one tab and no tab listener, so the video grid simply stays visible.
     */
    private void initVideoType() {

        videoResource.setVisibility(View.VISIBLE);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Video));

        initVideoAdapter();
    }

    /**
     * Single-grid picture mode, mirroring the video-only setup.
     */
    private void initPicType() {
        picResource.setVisibility(View.VISIBLE);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Picture));
        initPicAdapter();
    }


    /**
     * Combined mode starts on the video tab with the picture grid hidden; switching tabs only
     * swaps which grid is visible.
     */
    private void initVideoAndPicType() {
        videoResource.setVisibility(View.VISIBLE);

        picResource.setVisibility(View.GONE);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Video));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Picture));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 is videos and tab 1 is pictures, matching the order in which the tabs are
                // added above.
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

    /**
     * Three-column picture grid. The item animator is removed so that the frequent
     * notifyItemChanged calls for tick updates do not play change animations.
     */
    private void initPicAdapter() {
        picAdapter = new MediaAdapter(this);
        picResource.setItemAnimator(null);
        picResource.setLayoutManager(new GridLayoutManager(this, 3));
        picResource.setAdapter(picAdapter);
        picAdapter.setOnCheckListener(new MediaAdapter.OnCheckListener() {
            @Override
            public void onCheck(int position, MediaEntityBean mediaEntityBean) {
                // In crop mode, checking a picture opens the crop screen and adds nothing to the
                // selection.
                if (resultCode == Constant.PICTURE_CROP_CODE) {
                    toCrop(mediaEntityBean.path);
                } else {
                    checkPic(position);
                }
            }

            @Override
            public void onUnCheck(int position, MediaEntityBean mediaEntityBean) {
                // The grid bean is matched to its first strip entry by path; when nothing matches,
                // the uncheck is ignored.
                int selectedPosition = findSelectedRes(mediaEntityBean);
                if (selectedPosition == -1) {
                    return;
                }
                removeSelectedRes(selectedPosition);
            }
        });
        picAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MediaEntityBean mediaEntityBean) {
                // A tap on the item body opens the preview, except in crop mode, where it also
                // goes straight to cropping.
                if (resultCode == Constant.PICTURE_CROP_CODE) {
                    toCrop(mediaEntityBean.path);
                } else {
                    initResPreviewPopupWindow(mediaEntityBean, position);
                }
            }
        });

    }

    File outPutFile;

    /**
     * Needs both crop bounds. The crop is written as a PNG named after the current milliseconds in
     * the external cache directory, with aspect ratio and maximum output both set to the bounds.
     * Example: bounds 1080 and 1920 give a fixed 1080:1920 frame and an output of at most
     * 1080x1920. onActivityResult picks up the result through CROP_REQUEST_CODE.
     */
    private void toCrop(String path) {
        if (cropMaxWidth != -1 && cropMaxHeight != -1) {
            Uri sourceUri = Uri.fromFile(new File(path));

            /**裁剪后保存到文件中*/
            File dir = new File(getExternalCacheDir().getAbsolutePath());
            if (!dir.exists()) dir.mkdirs();
            // The file is kept in a field because onActivityResult reads it to build the returned
            // bean.
            outPutFile = new File(dir, System.currentTimeMillis() + ".png");

            Uri destinationUri = Uri.fromFile(outPutFile);
            UCrop uCrop = UCrop.of(sourceUri, destinationUri);
            UCrop.Options options = new UCrop.Options();
            options.setAllowedGestures(1, 0, 3);
            options.setHideBottomControls(true);
            options.setFreeStyleCropEnabled(false);
            options.withMaxResultSize(cropMaxWidth, cropMaxHeight);
            options.withAspectRatio(cropMaxWidth, cropMaxHeight);
            uCrop.withOptions(options);
            uCrop.start(activity, Constant.CROP_REQUEST_CODE);
        } else {
            toastUtil.toastLongShow(" 当前视频尺寸不正确 ");
        }
    }

    /**
     * Rejects the pick at the limit by disabling the checkboxes and showing a toast, and ignores a
     * bean already in the list. Otherwise it appends the bean, and in the listed modes numbers the
     * grid item with the new list size. Example: with two selected, a third pick gets
     * selectedPosition 3.
     */
    private void checkPic(int position) {
        if (maxCount <= selectedList.size()) {
            picAdapter.setCircleCheckEnable(false);
            toastUtil.toastLongShow("最多选择" + maxCount + "个素材哦.");
            return;
        }
        if (selectedList.contains(picList.get(position))) {
            return;
        }
        selectedList.add(picList.get(position));
        if (resultCode == Constant.DEFAULT_CODE || resultCode == Constant.WATERMARK_CODE || resultCode == Constant.BACKGROUND_CODE) {
            picAdapter.getDatas().get(position).selectedPosition = selectedList.size();
            picAdapter.getDatas().get(position).selected = true;
            picAdapter.notifyItemChanged(position);
        }
        selectedResAdapter.notifyDataSetChanged();
        // Scrolls the strip so the entry just appended at the end is visible.
        selector.scrollToPosition(selectedList.size() - 1);
        initNextBtn();
    }

    /**
     * Three-column video grid set up like the picture grid, but with no crop branch: checks always
     * select and taps always preview.
     */
    private void initVideoAdapter() {
        videoAdapter = new MediaAdapter(this);
        videoResource.setItemAnimator(null);
        videoResource.setLayoutManager(new GridLayoutManager(this, 3));
        videoResource.setAdapter(videoAdapter);
        videoAdapter.setOnCheckListener(new MediaAdapter.OnCheckListener() {
            @Override
            public void onCheck(int position, MediaEntityBean mediaEntityBean) {
                checkVideo(position);
            }

            @Override
            public void onUnCheck(int position, MediaEntityBean mediaEntityBean) {
                int selectedPosition = findSelectedRes(mediaEntityBean);
                if (selectedPosition == -1) {
                    return;
                }
                removeSelectedRes(selectedPosition);
            }
        });

        videoAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MediaEntityBean mediaEntityBean) {
                initResPreviewPopupWindow(mediaEntityBean, position);
            }
        });
    }

    /**
     * Same limit, duplicate and numbering steps as checkPic, but for the video grid and for the
     * video-capable modes listed below.
     */
    private void checkVideo(int position) {
        if (maxCount <= selectedList.size()) {
            videoAdapter.setCircleCheckEnable(false);
            toastUtil.toastLongShow("最多选择" + maxCount + "个素材哦.");
            return;
        }

        //如果相同的文件已经勾选，那么就不允许再次选中
        if (selectedList.contains(videoList.get(position))) {
            return;
        }

        selectedList.add(videoList.get(position));
        if (resultCode == Constant.DEFAULT_CODE || resultCode == Constant.PIP_CODE || resultCode == Constant.VIDEO_CODE || resultCode == Constant.AUDIO_EXTRA_CODE) {
            videoAdapter.getDatas().get(position).selectedPosition = selectedList.size();
            videoAdapter.getDatas().get(position).selected = true;
            videoAdapter.notifyItemChanged(position);
        }
        selectedResAdapter.notifyDataSetChanged();
        selector.scrollToPosition(selectedList.size() - 1);
        initNextBtn();
    }

    /**
     * 查找选中的slected中是否包含当前item的mediaEntityBean
     */
    private int findSelectedRes(MediaEntityBean mediaEntityBean) {
        if (selectedList == null || selectedList.size() == 0) {
            return -1;
        }
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).path.equalsIgnoreCase(mediaEntityBean.path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 恢复相同path 图片或视频 的已选状态
     * 例如：相同的几个视频,两次选中,取消其中的一两个,那么另外几个的勾选状态恢复
     */
    private void resumeSelectedCount() {
        for (int i = 0; i < selectedList.size(); i++) {
            MediaEntityBean resBean = selectedList.get(i);
            int localResIndex = localMediaLoader.findResIndex(resBean);
            if (localResIndex == -1) {
                Log.e("Bridatix Error  ", "resumeSelectedCount:  not find mediaEntityBean   " + resBean);
                continue;
            }

            if (resBean.type.startsWith("video")) {
                if (videoAdapter != null) {
                    videoAdapter.getDatas().get(localResIndex).selected = true;
                    videoAdapter.getDatas().get(localResIndex).selectedPosition = (i + 1);
                    videoAdapter.notifyItemChanged(localResIndex);
                }
            } else if (resBean.type.startsWith("image")) {
                if (picAdapter != null) {
                    picAdapter.getDatas().get(localResIndex).selected = true;
                    picAdapter.getDatas().get(localResIndex).selectedPosition = (i + 1);
                    picAdapter.notifyItemChanged(localResIndex);
                }
            }
        }
    }

    private void initResource() {

        if (this.picList != null || this.videoList != null) {
            this.picList.clear();
            this.videoList.clear();
        }

        // Each load callback clears the loader's previous added and selected flags, takes its
        // list, and marks already-added items. The list is handed to the adapter through
        // runOnUiThread, so the adapter update runs on the main thread whatever thread calls
        // onComplete.
        localMediaLoader.loadVideo(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onError () {
            }
            @Override
            public void onComplete() {
                localMediaLoader.cancelVideoAddedAndSelected();
                videoList = localMediaLoader.getVideos();
                localMediaLoader.findAddedVideo();
                if (videoAdapter != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoAdapter.setDatas(videoList);
                        }
                    });
                }

                // Makes sure the close button is clickable once the video load completes.
                if (!close.isClickable()) {
                    close.setClickable(true);
                }
            }
        });
        localMediaLoader.loadPicture(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onError () {
            }
            @Override
            public void onComplete() {
                localMediaLoader.cancelPictureAddedAndSelected();
                picList = localMediaLoader.getPictures();
                localMediaLoader.findAddedPicture();

                if (picAdapter != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            picAdapter.setDatas(picList);
                        }
                    });
                }
            }
        });
    }

    /**
     * 弹出视频区域上方的播放框
     */
    private void initResPreviewPopupWindow(MediaEntityBean mediaEntityBean, int position) {
        int containerAllViewHeight = containerAllView.getHeight();
        nextRl.setVisibility(View.GONE);
        if (resPreviewPopupWindow == null) {
            View popView = getLayoutInflater().inflate(R.layout.popupwindow_res_preview, null);
            resPreviewPopupWindow = new ResPreviewPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, containerAllViewHeight, this);
            resPreviewPopupWindow.cancelEnable(false);
        }
        // Only logs the navigation bar height; nothing here uses the value.
        Log.d("Height", "Height>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + MeasureUtil.getNavigationBarHeight(this));
        resPreviewPopupWindow.setClippingBottomPopup(selector);

        resPreviewPopupWindow.setResPath(mediaEntityBean);

        // Brings the popup's Next button in line with the current selection count before it is
        // shown.
        initNextBtn();

        if (mediaEntityBean.type.startsWith("video")) {
            resPreviewPopupWindow.checkView.setCheck((videoAdapter.getDatas().get(position)).selected);
            resPreviewPopupWindow.checkView.setCount((videoAdapter.getDatas().get(position)).selectedPosition);
        } else if (mediaEntityBean.type.startsWith("image")) {
            resPreviewPopupWindow.checkView.setCheck((picAdapter.getDatas().get(position)).selected);
            resPreviewPopupWindow.checkView.setCount((picAdapter.getDatas().get(position)).selectedPosition);
        }

        resPreviewPopupWindow.checkView.setOnCircleCheckListener(new CircleCheckView.OnCircleCheckListener() {
            @Override
            public void onCheck() {
                // At the limit the tick is not set, checkVideo or checkPic shows the limit toast,
                // and the count below is left unchanged.
                if (selectedList.size() < maxCount) {
                    resPreviewPopupWindow.checkView.setCheck(true);
                }
                if (mediaEntityBean.type.startsWith("video")) {
                    checkVideo(position);
                } else if (mediaEntityBean.type.startsWith("image")) {
                    checkPic(position);
                }

                // 设置选中的位置
                if (resPreviewPopupWindow.checkView.isCheck()) {
                    resPreviewPopupWindow.checkView.setCount(selectedList.size());
                }
            }

            @Override
            public void onUnCheck() {
                resPreviewPopupWindow.checkView.setCheck(false);
                // Removes the first entry with this path; if there is none, the -1 is ignored by
                // the bounds check in removeSelectedRes.
                int selectedPosition = findSelectedRes(mediaEntityBean);
                removeSelectedRes(selectedPosition);
            }
        });
        resPreviewPopupWindow.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before leaving, and the bottom bar is shown again in case
                // the activity stays open.
                showLoading("加载中...");
                resPreviewPopupWindow.dismiss();
                jumpToVideoOperationAc();
                loadingUtil.dismiss();
                nextRl.setVisibility(View.VISIBLE);
            }
        });
        resPreviewPopupWindow.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the preview only dismisses it and brings back the bottom Next bar; the
                // selection is untouched.
                resPreviewPopupWindow.dismiss();
                nextRl.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Only the crop request is handled. On success the loader's selection is replaced by a bean
     * carrying just the crop file's path, if the file exists, and the activity's own resultCode
     * field, not the parameter of the same name, is returned. A cancel returns RESULT_CANCELED,
     * and the screen finishes in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //裁剪
        if (requestCode == Constant.CROP_REQUEST_CODE) {

            if (resultCode == RESULT_OK) {
                localMediaLoader.cancelSelected();
                if (outPutFile.exists()){
                    MediaEntityBean resbean = new MediaEntityBean();
                    resbean.path = outPutFile.getPath();
                    localMediaLoader.getSelects().add(resbean);
                }
                setResult(this.resultCode);
            } else if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
