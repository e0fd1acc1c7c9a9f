/*
 * A media picker screen that loads the device's videos and pictures into three-column grids and
 * lets the user pick up to maxCount items in order, shown as numbered badges and in a horizontal
 * strip. The launch extras set the mode: result_code decides which grids and tabs appear, and
 * first decides whether Next opens AddAudioActivityPY or returns a result to the caller. Every
 * pick goes through checkVideo or checkPic, which append to selectedList and number the grid item.
 * Every removal goes through removeSelectedRes, which clears the grid item and renumbers the rest.
 * initNextBtn refreshes the Next button after each change, and the final list is handed over
 * through localMediaLoader.setSelects. In picture-crop mode, choosing a picture opens UCrop
 * instead, and onActivityResult passes the cropped file back.
 */
package com.galvavex.videoeditor.editvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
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
 * selectedList is the ordered record of picks, and the grid items' selected and selectedPosition
 * flags mirror it. Every method that changes the list also updates those flags and calls
 * initNextBtn, so a new change path must do the same.
 */
public class VideoEditSelectorRespyActivity extends BaseActivity {


    /**
     * 是否点击了下一步 ， 默认没有点击
     **/
    private boolean hasClick = false;

    /**
     * Its measured height becomes the preview popup's height, so it must be laid out before a
     * preview is opened.
     */
    @BindView(R.id.video_edit_selector_container_all)
    LinearLayout containerAllView;

    /**
     * Horizontal strip of current picks; its adapter is built on the selectedList instance itself,
     * so notifying it after changing the list is enough to refresh it.
     */
    @BindView(R.id.video_edit_selector_rv_material)
    RecyclerView selector;

    @BindView(R.id.video_edit_selector_iv_finish)
    ImageView close;

    /**
     * 下一个页面
     */
    @BindView(R.id.video_edit_selector_tv_next)
    TextView nextTv;

    /**
     * Hidden while the preview popup is open and made visible again by the popup's own Next and
     * close buttons.
     */
    @BindView(R.id.video_edit_selector_ll_next)
    LinearLayout nextRl;
    /**
     * 视频
     */
    @BindView(R.id.video_edit_selector_rv_video)
    RecyclerView videoResource;

    /**
     * 图片
     **/
    @BindView(R.id.video_edit_selector_rv_pic)
    RecyclerView picResource;

    @BindView(R.id.video_edit_selector_tv_selected_tips)
    TextView tipsTv;

    @BindView(R.id.video_edit_selector_res_tab)
    TabLayout tabLayout;
    /**
     * 选择的素材
     **/
    private List<MediaEntityBean> selectedList = new ArrayList<>();
    /**
     * True when this screen is the first step: Next then starts AddAudioActivityPY instead of
     * returning a result, and closing sets no NO_SELECTED_CODE result.
     */
    private boolean first;

    /**
     * Limit on picks, read from "max_count" with a default of 20; checks compare it with
     * selectedList.size(), so with 20 picks the 21st is refused.
     */
    private int maxCount;

    MediaAdapter videoAdapter;

    MediaAdapter picAdapter;

    /**
     * Assigned from localMediaLoader.getVideos() when loading completes; positions in it are used
     * as positions in videoAdapter's data and as the indexes findResIndex returns.
     */
    private List<MediaEntityBean> videoList;

    private List<MediaEntityBean> picList;

    SelectorResAdapter selectedResAdapter;

    ResPreviewPopupWindow resPreviewPopupWindow;

    /**
     * Mode requested by the caller; it chooses the grids and is also sent back as the result code
     * when Next returns to the caller.
     */
    private int resultCode;

    //裁剪相关
    private int cropMaxWidth;
    /**
     * Crop bounds, read only in crop mode; they stay -1 when the extras are absent, and toCrop
     * then refuses to start.
     */
    private int cropMaxHeight;
    /**
     * Destination of the most recent crop, newly named on each toCrop call and read back in
     * onActivityResult.
     */
    File outPutFile;

    /**
     * Hands the layout id to BaseActivity.
     */
    public VideoEditSelectorRespyActivity() {
        super(R.layout.activity_video_edit_selector_py);

    }

    /**
     * Sets only "first", so max_count and result_code fall back to 20 and DEFAULT_CODE, which
     * shows both the video and the picture tab.
     */
    public static void launchActivity(Context context, boolean first) {
        Intent mIntent = new Intent(context, VideoEditSelectorRespyActivity.class);
        // 这里要判断是否是Activity,如果不是Activity，必须加入 FLAG_ACTIVITY_NEW_TASK ，否则跳转会出现问题。。
        if (!(context instanceof Activity)) {
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mIntent.putExtra("first", first);
        context.startActivity(mIntent);
    }

    /**
     * initView depends on resultCode and maxCount read here; crop bounds are read only when the
     * mode is PICTURE_CROP_CODE.
     */
    @Override
    public void getIntentData() {
        first=getIntent().getBooleanExtra("first", false);
        maxCount = getIntent().getIntExtra("max_count", 20);
        resultCode = getIntent().getIntExtra("result_code", Constant.DEFAULT_CODE);
        if (resultCode == Constant.PICTURE_CROP_CODE) {
            cropMaxWidth = getIntent().getIntExtra("crop_max_width", -1);
            cropMaxHeight = getIntent().getIntExtra("crop_max_height", -1);
        }
    }

    @Override
    public void initView() {

        // Deleting from the strip goes through removeSelectedRes, the same path as unchecking in a
        // grid, so the grid badges stay in step.
        selectedResAdapter = new SelectorResAdapter(selectedList, getApplicationContext());
        selectedResAdapter.setOnSelectedResDeleteListener(new SelectorResAdapter.OnSelectedResDeleteListener() {
            @Override
            public void onResDelete(int position) {
                removeSelectedRes(position);
            }
        });
        selector.setLayoutManager(new LinearLayoutManager(VideoEditSelectorRespyActivity.this, LinearLayoutManager.HORIZONTAL, false));
        selector.setAdapter(selectedResAdapter);

        tipsTv.setText(getResources().getString(R.string.jianying_AEVideoActivity_res_select_3));

        // selectedList is still empty at this point, so Next starts gray, unclickable and without
        // a count.
        if (selectedList.size() == 0) {
            nextTv.setClickable(false);
            nextTv.setBackgroundColor(Color.GRAY);
            nextTv.setText(getResources().getString(R.string.next));
        }

        // DEFAULT_CODE shows videos and pictures behind tabs, the watermark, background and crop
        // modes show pictures only, and the audio-extra and PIP modes show videos only; a code
        // outside these groups adds no grid here.
        if (resultCode == Constant.DEFAULT_CODE) {
            //选择视频和图片
            initVideoAndPicType();
        }

        if (resultCode == Constant.WATERMARK_CODE || resultCode == Constant.BACKGROUND_CODE ||
                resultCode == Constant.PICTURE_CROP_CODE) {
            initPicType();
        }

        if (resultCode == Constant.AUDIO_EXTRA_CODE ||
                resultCode == Constant.PIP_CODE) {
            initVideoType();
        }
        // Runs after the adapters exist, because the load callbacks push data only into adapters
        // that are not null.
        initResource();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In crop mode, closing cancels without touching any selection.
                if (resultCode == Constant.PICTURE_CROP_CODE) {
                    VideoEditSelectorRespyActivity.this.setResult(Activity.RESULT_CANCELED);
                    VideoEditSelectorRespyActivity.this.finish();
                    return;
                }
                // When not the first step, the caller gets NO_SELECTED_CODE; the loop then clears
                // the selected flag on each picked bean before finishing.
                if (!first) {
                    VideoEditSelectorRespyActivity.this.setResult(Constant.NO_SELECTED_CODE);
                }
                for (int i = 0; i < selectedList.size(); i++) {
                    selectedList.get(i).selected = false;
                }
                VideoEditSelectorRespyActivity.this.finish();
            }
        });

        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToVideoOperationAc();
            }
        });
    }

    /**
     * Hands selectedList to localMediaLoader, then either opens AddAudioActivityPY when first, or
     * returns resultCode to the caller; with nothing picked it only shows a toast.
     */
    private void jumpToVideoOperationAc() {
        if (selectedList.size() == 0) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_SelectorResActivity_no_path));
        } else {
            // finish() only schedules teardown and does not stop this method. hasClick stops a
            // second tap before the activity is gone from starting AddAudioActivityPY twice or
            // setting the result again.
            if (hasClick) {
                return;
            }
            localMediaLoader.setSelects(selectedList);
            if (first) {
                Intent toOperateActivityIntent = new Intent(VideoEditSelectorRespyActivity.this, AddAudioActivityPY.class);
                startActivity(toOperateActivityIntent);
                VideoEditSelectorRespyActivity.this.finish();
            } else {

                VideoEditSelectorRespyActivity.this.setResult(resultCode);
                VideoEditSelectorRespyActivity.this.finish();
            }
            hasClick = true;
        }
    }

    /**
     * Mirrors the pick count on Next: for example, 3 picks give a red, clickable "next (3)", and 0
     * picks give gray, unclickable "next". The open preview popup's Next button gets the same
     * text, color and enabled state.
     */
    private void initNextBtn() {
        if (selectedList.size() != 0) {
            nextTv.setClickable(true);
            nextTv.setBackgroundColor(getResources().getColor(R.color.color_red));
            nextTv.setText(getResources().getString(R.string.next) + " (" + selectedList.size() + ")");
            if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
                resPreviewPopupWindow.setNextBtnText(nextTv.getText().toString(), getResources().getColor(R.color.color_red),true);
            }
        } else {
            nextTv.setClickable(false);
            nextTv.setBackgroundColor(Color.GRAY);
            nextTv.setText(getResources().getString(R.string.next));
            if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
                resPreviewPopupWindow.setNextBtnText(nextTv.getText().toString(), Color.GRAY,false);
            }
        }
    }

    /**
     * 移除已选素材
     *
     * @param position 索引位置
     */
    private void removeSelectedRes(int position) {
        // Out-of-range positions, such as the -1 findSelectedRes returns for an unknown path, do
        // nothing at all.
        if (position >= 0 && selectedList.size() > position) {

            MediaEntityBean mediaEntityBean = selectedList.remove(position);
            // If another pick with the same path (ignoring case) remains, the grid item stays
            // checked and its badge is left alone.
            boolean sameSelect = false;
            for (int i = 0; i < selectedList.size(); i++) {
                if (selectedList.get(i).path.equalsIgnoreCase(mediaEntityBean.path)) {
                    sameSelect = true;
                }
            }
            // 刷新已选列表
            selectedResAdapter.notifyDataSetChanged();
            // findResIndex gives the bean's position in the loader's list, and it is used directly
            // as the adapter position in the video or picture grid.
            int index = localMediaLoader.findResIndex(mediaEntityBean);
            if (index == -1) {
                Log.e("Error ----------", " 取消选中状态失败 ");
            } else {
                if (!sameSelect) {
                    // 有相同的无需设置
                    if (selectedList.size() < maxCount) {
                        if (picAdapter != null) {
                            picAdapter.setCircleCheckEnable(true);
                        }
                        if (videoAdapter != null) {
                            videoAdapter.setCircleCheckEnable(true);
                        }
                    }
                    // A type starting with "video" selects the video grid; any other type is
                    // treated as a picture here, unlike resumeSelectedCount, which requires
                    // "image".
                    if (mediaEntityBean.type.startsWith("video")) {
                        videoList.get(index).selected = false;
                        videoAdapter.getDatas().get(index).selectedPosition = -1;
                        videoAdapter.getDatas().get(index).selected = false;
                        videoAdapter.notifyItemChanged(index);
                    } else {
                        picList.get(index).selected = false;
                        picAdapter.getDatas().get(index).selectedPosition = -1;
                        picAdapter.getDatas().get(index).selected = false;
                        picAdapter.notifyItemChanged(index);
                    }
                    // Renumbers the remaining picks from their new list order, so removing the 2nd
                    // of 3 makes the old 3rd show 2.
                    resumeSelectedCount();
                }
            }
            // Runs even when the grid item was not found, so the Next button always matches the
            // list after a removal.
            initNextBtn();
        }
    }

    /**
     * Single-type mode: one tab and no tab listener, with the video grid left visible.
     */
    private void initVideoType() {
        videoResource.setVisibility(View.VISIBLE);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Video));
        initVideoAdapter();
    }

    /**
     * Single-type mode: one tab and no tab listener, with the picture grid left visible.
     */
    private void initPicType() {
        picResource.setVisibility(View.VISIBLE);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Picture));
        initPicAdapter();
    }

    /**
     * Both grids exist, but only the video grid shows at first; tab 0 shows videos and tab 1 shows
     * pictures by swapping visibility.
     */
    private void initVideoAndPicType() {
        videoResource.setVisibility(View.VISIBLE);
        picResource.setVisibility(View.GONE);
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

    /**
     * Disabling the item animator keeps the notifyItemChanged badge updates from playing the
     * default change animation.
     */
    private void initPicAdapter() {
        picAdapter = new MediaAdapter(this);
        picResource.setItemAnimator(null);
        picResource.setLayoutManager(new GridLayoutManager(this, 3));
        picResource.setAdapter(picAdapter);
        picAdapter.setOnCheckListener(new MediaAdapter.OnCheckListener() {
            @Override
            public void onCheck(int position, final MediaEntityBean mediaEntityBean) {
                // In crop mode, checking a picture does not select it; it opens the cropper
                // instead.
                if (resultCode == Constant.PICTURE_CROP_CODE) {
                    toCrop(mediaEntityBean.path);
                } else {
                    checkPic(position);
                }
            }

            @Override
            public void onUnCheck(int position, final MediaEntityBean mediaEntityBean) {
                // The grid bean is matched to its strip position by path before removal; an
                // unmatched bean is ignored.
                int index = findSelectedRes(mediaEntityBean);
                if (index == -1) {
                    return;
                } else {
                    removeSelectedRes(index);
                }
            }
        });

        picAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MediaEntityBean mediaEntityBean) {
                // In crop mode, a tap also opens the cropper instead of the preview.
                if (resultCode == Constant.PICTURE_CROP_CODE) {
                    toCrop(mediaEntityBean.path);
                } else {
                    initResPreviewPopupWindow(mediaEntityBean, position);
                }
            }
        });
    }

    /**
     * The crop is written as a PNG in the external cache dir, named by the current time in
     * milliseconds. The aspect ratio and the maximum size both use the crop bounds: with 1280 and
     * 720, the ratio is fixed at 1280:720 and the result is capped at 1280×720. The result arrives
     * in onActivityResult under CROP_REQUEST_CODE.
     */
    private void toCrop(final String path) {
        if (cropMaxWidth != -1 && cropMaxHeight != -1) {
            Uri source = Uri.fromFile(new File(path));
            String outPathDir = getExternalCacheDir().getAbsolutePath();
            File outPathDirFile = new File(outPathDir);
            if (!outPathDirFile.exists()) {
                outPathDirFile.mkdirs();
            }
            outPutFile = new File(outPathDirFile, System.currentTimeMillis() + ".png");
            Uri destination = Uri.fromFile(outPutFile);
            UCrop uCrop = UCrop.of(source, destination);
            UCrop.Options options = new UCrop.Options();
            options.setAllowedGestures(1, 0, 3);
            options.setHideBottomControls(true);
            options.setFreeStyleCropEnabled(false);
            options.withMaxResultSize(cropMaxWidth, cropMaxHeight);
            options.withAspectRatio(cropMaxWidth, cropMaxHeight);
            uCrop.withOptions(options);
            uCrop.start(activity, Constant.CROP_REQUEST_CODE);
        } else {
            // Shown when the caller gave no crop bounds.
            toastUtil.toastLongShow(" 当前视频尺寸不正确 ");
        }
    }

    /**
     * The limit is checked first: when the count already equals maxCount, further picture checks
     * are disabled and a toast names the limit. An item already in the list is ignored, found by
     * contains on the same object.
     */
    private void checkPic(int position) {
        if (maxCount <= selectedList.size()) {
            // 这个时候需要禁止再次选择
            picAdapter.setCircleCheckEnable(false);
            toastUtil.toastLongShow("最多选择" + maxCount + "个素材哦.");
            return;
        }
        if (selectedList.contains(picList.get(position))) {
            // 如果已经包含了则忽略
            return;
        }
        // 添加到选中列表
        selectedList.add(picList.get(position));
        // 更新顺序
        if (resultCode == Constant.DEFAULT_CODE ||
                resultCode == Constant.WATERMARK_CODE ||
                resultCode == Constant.BACKGROUND_CODE) {
            // The badge number is the new list size, so the first pick shows 1 and the fifth shows
            // 5; the badge is set only in the default, watermark and background modes.
            picAdapter.getDatas().get(position).selectedPosition = selectedList.size();
            picAdapter.getDatas().get(position).selected = true;
            picAdapter.notifyItemChanged(position);
        }
        selectedResAdapter.notifyDataSetChanged();
        // Scrolls the strip to the newest pick, which is always last in the list.
        selector.scrollToPosition(selectedList.size() - 1);
        initNextBtn();
    }

    private void initVideoAdapter() {
        videoAdapter = new MediaAdapter(this);
        videoResource.setItemAnimator(null);
        videoResource.setLayoutManager(new GridLayoutManager(this, 3));
        videoResource.setAdapter(videoAdapter);
        // Unchecking a video uses the same path-based removal as pictures.
        videoAdapter.setOnCheckListener(new MediaAdapter.OnCheckListener() {

            @Override
            public void onCheck(int position, final MediaEntityBean mediaEntityBean) {
                checkVideo(position);
            }

            @Override
            public void onUnCheck(int position, final MediaEntityBean mediaEntityBean) {
                int index = findSelectedRes(mediaEntityBean);
                if (index == -1) {
                    return;
                } else {
                    removeSelectedRes(index);
                }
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
     * Same steps as checkPic, applied to the video grid; the badge is set in the default, PIP,
     * video and audio-extra modes.
     */
    private void checkVideo(int position) {
        if (maxCount <= selectedList.size()) {
            // 这个时候需要禁止再次选择
            videoAdapter.setCircleCheckEnable(false);
            toastUtil.toastLongShow("最多选择" + maxCount + "个素材哦.");
            return;
        }
        if (selectedList.contains(videoList.get(position))) {
            // 如果已经包含了则忽略
            return;
        }
        // 添加到选中列表
        selectedList.add(videoList.get(position));
        // 更新顺序
        if ((resultCode == Constant.DEFAULT_CODE) ||
                (resultCode == Constant.PIP_CODE) ||
                (resultCode == Constant.VIDEO_CODE) ||
                (resultCode == Constant.AUDIO_EXTRA_CODE)) {
            videoAdapter.getDatas().get(position).selectedPosition = selectedList.size();
            videoAdapter.getDatas().get(position).selected = true;
            videoAdapter.notifyItemChanged(position);
        }

        selectedResAdapter.notifyDataSetChanged();
        selector.scrollToPosition(selectedList.size() - 1);
        initNextBtn();
    }

    /**
     * 查找素材在已选列表中的索引
     *
     * @param mediaEntityBean
     * @return 在已选列表中的索引, 找不到时返回 -1
     */
    private int findSelectedRes(MediaEntityBean mediaEntityBean) {
        // Returns -1 for an empty list; otherwise returns the first entry whose path matches,
        // ignoring case.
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
     * For each pick, marks its grid item as selected with the 1-based number index + 1. Picks not
     * found by findResIndex are logged and skipped. Types that start with neither "video" nor
     * "image" are left untouched, as is any grid whose adapter is null.
     */
    private void resumeSelectedCount() {
        for (int index = 0; index < selectedList.size(); index++) {
            MediaEntityBean bean = selectedList.get(index);
            int i = localMediaLoader.findResIndex(bean);
            if (i == -1) {
                Log.e("Bridatix Error  ", "resumeSelectedCount:  not find mediaEntityBean   " + bean);
                continue;
            }
            if (bean.type.startsWith("video")) {
                if (videoAdapter != null) {
                    videoAdapter.getDatas().get(i).selected = true;
                    videoAdapter.getDatas().get(i).selectedPosition = index + 1;
                    videoAdapter.notifyItemChanged(i);
                }
            } else if (bean.type.startsWith("image")) {
                if (picAdapter != null) {
                    picAdapter.getDatas().get(i).selected = true;
                    picAdapter.getDatas().get(i).selectedPosition = index + 1;
                    picAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Loads both videos and pictures whatever the mode. Each result reaches the adapter through
     * runOnUiThread, which runs the update at once when already on the UI thread and queues it
     * otherwise.
     */
    private void initResource() {
        if (picList != null || videoList != null) {
            picList.clear();
            videoList.clear();
        }

        localMediaLoader.loadVideo(new LocalMediaLoader.OnLoadMediaListener() {

            @Override
            public void onComplete() {
                //第一次加载完视频取消已添加与已选择的视频
                localMediaLoader.cancelVideoAddedAndSelected();
                // The list is taken after the loader's added and selected flags are reset, so the
                // grid starts with nothing marked.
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
                // Close is made clickable again once videos have loaded.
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
                //第一次加载完照片取消已添与已选择的照片
                localMediaLoader.cancelPictureAddedAndSelected();
                // Same order as for videos: reset the flags, take the list, then mark added
                // pictures.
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

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 预览弹出窗
     *
     * @param mediaEntityBean
     * @param index
     **/
    private void initResPreviewPopupWindow(final MediaEntityBean mediaEntityBean, final int index) {

        // The popup is created once, sized to the container's current height, and reused; later
        // calls only reload its content and listeners.
        int windowHeight = containerAllView.getHeight();
        //下一步按钮隐藏
        nextRl.setVisibility(View.GONE);
        if (resPreviewPopupWindow == null) {
            resPreviewPopupWindow = new ResPreviewPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_res_preview,
                    null), FrameLayout.LayoutParams.MATCH_PARENT, windowHeight, VideoEditSelectorRespyActivity.this);
            resPreviewPopupWindow.cancelEnable(false);
        }

        Log.d("Height", "Height>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + MeasureUtil.getNavigationBarHeight(this));
        resPreviewPopupWindow.setClippingBottomPopup(selector);
        // Refreshing Next here copies the current count onto the popup's own Next button.
        resPreviewPopupWindow.setResPath(mediaEntityBean);
        initNextBtn();
        // The popup's check and badge are seeded from the grid item at index, so index must be the
        // grid position of mediaEntityBean.
        if (mediaEntityBean.type.startsWith("video")) {
            resPreviewPopupWindow.checkView.setCheck(videoAdapter.getDatas().get(index).selected);
            resPreviewPopupWindow.checkView.setCount(videoAdapter.getDatas().get(index).selectedPosition);
        } else if (mediaEntityBean.type.startsWith("image")) {
            resPreviewPopupWindow.checkView.setCheck(picAdapter.getDatas().get(index).selected);
            resPreviewPopupWindow.checkView.setCount(picAdapter.getDatas().get(index).selectedPosition);
        }
        resPreviewPopupWindow.checkView.setOnCircleCheckListener(new CircleCheckView.OnCircleCheckListener() {
            @Override
            public void onCheck() {
                // The popup check is set only when there is room, and checkVideo or checkPic may
                // still refuse the pick for the limit or as a duplicate. The badge then shows the
                // new size: the 4th pick shows 4.
                if (selectedList.size() < maxCount) {
                    resPreviewPopupWindow.checkView.setCheck(true);
                }
                if (mediaEntityBean.type.startsWith("video")) {
                    checkVideo(index);
                } else if (mediaEntityBean.type.startsWith("image")) {
                    checkPic(index);
                }
                if (resPreviewPopupWindow.checkView.isCheck()) {
                    resPreviewPopupWindow.checkView.setCount(selectedList.size());
                }
            }

            @Override
            public void onUnCheck() {
                // Removal is by path; when the item is not in the list, findSelectedRes gives -1
                // and removeSelectedRes ignores it.
                resPreviewPopupWindow.checkView.setCheck(false);
                //1.取消右下角打钩
                //2.已选素材列表中取消该任务
                //3.外层列表取消选择
                int index = findSelectedRes(mediaEntityBean);
                removeSelectedRes(index);
            }
        });

        resPreviewPopupWindow.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before jumping, and the bottom Next bar is restored
                // whether or not the jump went ahead.
                showLoading("加载中...");
                resPreviewPopupWindow.dismiss();
                jumpToVideoOperationAc();
                loadingUtil.dismiss();
                nextRl.setVisibility(View.VISIBLE);
            }
        });

        // Closing the preview only hides it; picks made in it stay.
        resPreviewPopupWindow.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resPreviewPopupWindow.dismiss();
                nextRl.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Resets the loader's selection state, empties the pick list and dismisses a popup that is
        // still showing.
        super.onDestroy();
        localMediaLoader.cancelSelected();
        if (selectedList != null) {
            selectedList.clear();
            selectedList = null;
        }
        if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
            resPreviewPopupWindow.dismiss();
        }
    }

    /**
     * The resultCode parameter hides the field, so the mode is read through this. After a
     * successful crop, the loader's selection is reset and replaced by a bean holding only the
     * cropped file's path, and the mode code is returned. After a cancel, RESULT_CANCELED is
     * returned. For either crop outcome the screen finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.CROP_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                localMediaLoader.cancelSelected();
                if (outPutFile.exists()) {
                    MediaEntityBean mediaEntityBean = new MediaEntityBean();
                    mediaEntityBean.path = outPutFile.getPath();
                    localMediaLoader.getSelects().add(mediaEntityBean);
                }
                VideoEditSelectorRespyActivity.this.setResult(VideoEditSelectorRespyActivity.this.resultCode);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                VideoEditSelectorRespyActivity.this.setResult(Activity.RESULT_CANCELED);
            }
            VideoEditSelectorRespyActivity.this.finish();
        }
    }
}
