/*
 * Lets the user pick local videos and pictures from grids, collects the picks into an ordered
 * strip, and hands that list on. The extras read in getIntentData decide which grids and tabs
 * initView builds, so getIntentData must run before initView. Checking an item in a grid or in the
 * preview popup appends it to selectedList. checkVideo, checkPic and removeSelectedRes keep each
 * grid item's selected flag and 1-based selectedPosition matched to its place in that list. On
 * next, the list goes to the shared localMediaLoader, then the activity either starts
 * VideoOperatesyActivity or returns resultCode. In crop mode a tapped picture goes to UCrop, and
 * the cropped file is added to the loader's selects.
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

public class VideoEditSelectorRessyActivity extends BaseActivity {

    @BindView(R.id.video_edit_selector_container_all)
    LinearLayout containerAllView;

    @BindView(R.id.video_edit_selector_tv_next)
    TextView nextTv;
    @BindView(R.id.video_edit_selector_rv_material)
    RecyclerView selector;
    @BindView(R.id.video_edit_selector_tv_selected_tips)
    TextView tipsTv;
    @BindView(R.id.video_edit_selector_iv_finish)
    ImageView close;
    @BindView(R.id.video_edit_selector_rv_pic)
    RecyclerView picResource;
    @BindView(R.id.video_edit_selector_rv_video)
    RecyclerView videoResource;
    @BindView(R.id.video_edit_selector_res_tab)
    TabLayout tabLayout;
    @BindView(R.id.video_edit_selector_ll_next)
    LinearLayout nextRl;
    /**
     * Null until the loader callbacks in initResource assign them. The code treats an adapter
     * position as an index into these lists, because each list is what its adapter is given.
     */
    private List<MediaEntityBean> videoList;
    private List<MediaEntityBean> picList;

    /**
     * True for the entry screen of the flow, where next starts VideoOperatesyActivity. When false,
     * next returns resultCode to the caller, and close sets NO_SELECTED_CODE.
     */
    private boolean first;


    /**
     * Read from the max_count extra, with a default of 20. Every check compares it with
     * selectedList.size() before adding.
     */
    private int maxCount;

    /**
     * Set once a jump has finished the activity, so a second tap on next, from the bar or the
     * popup, does nothing.
     */
    private boolean hasClick = false;

    /**
     * Stay -1 when the extras are absent, and are only read in crop mode. toCrop refuses to start
     * when either one is -1.
     */
    private int cropMaxWidth, cropMaxHeight;

    /**
     * The caller's mode, not an Activity result. It chooses the tabs, decides whether check marks
     * are drawn, and is passed back through setResult on next.
     */
    private int resultCode;

    public VideoEditSelectorRessyActivity() {
        super(R.layout.activity_video_edit_selector_sy);
    }


    /**
     * Only the first extra is set here, so max_count falls back to 20 and result_code to
     * DEFAULT_CODE, which gives both tabs. FLAG_ACTIVITY_NEW_TASK is required when starting an
     * activity from a context that is not an Activity.
     */
    public static void launchActivity(Context context, boolean first) {
        Intent intent = new Intent(context, VideoEditSelectorRessyActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("first", first);
        context.startActivity(intent);
    }


    @Override
    public void getIntentData() {
        first = getIntent().getBooleanExtra("first", false);
        maxCount = getIntent().getIntExtra("max_count", 20);
        resultCode = getIntent().getIntExtra("result_code", Constant.DEFAULT_CODE);
        // 2006: pick a single picture and crop it
        if (resultCode == Constant.PICTURE_CROP_CODE) {
            cropMaxWidth = getIntent().getIntExtra("crop_max_width", -1);
            cropMaxHeight = getIntent().getIntExtra("crop_max_height", -1);
        }
    }

    /**
     * Kept in pick order, and entry i is shown with the number i + 1. Entries are the same bean
     * objects taken from videoList or picList.
     */
    private List<MediaEntityBean> selectedList = new ArrayList<>();
    MediaAdapter picAdapter;
    MediaAdapter videoAdapter;



    SelectorResAdapter selectedResAdapter;

    @Override
    public void initView() {
        // Deleting a chip in the horizontal strip goes through removeSelectedRes, so the grid
        // marks and numbers are updated too.
        selectedResAdapter = new SelectorResAdapter(selectedList, this.getApplicationContext());
        selectedResAdapter.setOnSelectedResDeleteListener(new SelectorResAdapter.OnSelectedResDeleteListener() {
            @Override
            
            public void onResDelete(int position) {
                removeSelectedRes(position);
            }
        });
        selector.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selector.setAdapter(selectedResAdapter);

        tipsTv.setText(getResources().getString(R.string.jianying_AEVideoActivity_res_select_3));
        // Next starts gray and unclickable until the first pick. initNextBtn keeps it in step with
        // the list from then on.
        if (selectedList.size() == 0) {
            nextTv.setClickable(false);
            nextTv.setBackgroundColor(Color.GRAY);
            nextTv.setText(getResources().getString(R.string.next));
        }

        // Default mode builds both tabs, watermark, background and crop modes build only pictures,
        // and audio-extra and PIP modes build only videos. Any other code adds no tab and leaves
        // both adapters null.
        if (resultCode == Constant.DEFAULT_CODE) {
            initVideoAndPicType();
        }

        if (resultCode == Constant.WATERMARK_CODE || resultCode == Constant.BACKGROUND_CODE || resultCode == Constant.PICTURE_CROP_CODE) {
            initPicType();
        }

        if (resultCode == Constant.AUDIO_EXTRA_CODE || resultCode == Constant.PIP_CODE) {
            initVideoType();
        }
        // Called after the adapters exist, so the load callbacks can push data into them. Adapters
        // left null are skipped.
        initResource();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Crop mode cancels at once and leaves the bean flags untouched.
                if (resultCode == Constant.PICTURE_CROP_CODE) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }

                // Only a non-first launch sets NO_SELECTED_CODE. In both cases the selected flags
                // on the picked beans are cleared before finishing.
                if (!first) {
                    setResult(Constant.NO_SELECTED_CODE);
                }
                for (int i = 0; i < selectedList.size(); i++) {
                    MediaEntityBean mediaEntityBean = selectedList.get(i);
                    mediaEntityBean.selected = false;
                }
                finish();
            }
        });

        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToVideoOperationAc();
            }
        });

    }

    /**
     * An empty list only shows a toast. Otherwise setSelects is how the next screen or the caller
     * receives the picks.
     */
    private void jumpToVideoOperationAc() {
        if (selectedList.size() == 0) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_SelectorResActivity_no_path));
            return;
        }
        if (hasClick) {
            return;
        }
        localMediaLoader.setSelects(selectedList);
        if (first) {
            Intent intent = new Intent(this, VideoOperatesyActivity.class);
            startActivity(intent);
            finish();
        } else {
            setResult(resultCode);
            finish();
        }
        // Set after finish has been requested, so any later call returns at the hasClick check.
        hasClick = true;
    }

    /**
     * For example, 3 picks give a red, clickable "next (3)". If the preview popup is open, its
     * button gets the same text, color and enabled state.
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
     * Returns without change for an out-of-range index, including -1 from findSelectedRes.
     */
    private void removeSelectedRes(int position) {
        if (position < 0 || selectedList.size() <= position) {
            return;
        }
        MediaEntityBean remove = selectedList.remove(position);
        // the same resource may still be selected at another position
        boolean sameOne = false;
        // Paths are compared ignoring case. If another entry still has the same path, the grid
        // item keeps its mark.
        for (int i = 0; i < selectedList.size(); i++) {
            MediaEntityBean selectedMediaEntityBean = selectedList.get(i);
            if (selectedMediaEntityBean.path.equalsIgnoreCase(remove.path)) {
                sameOne = true;
            }
        }
        selectedResAdapter.notifyDataSetChanged();

        // findResIndex maps the bean to its index in the loader's lists, which is also its grid
        // position. A -1 only logs, and the grid is left as it was.
        int removeIndex = localMediaLoader.findResIndex(remove);
        if (removeIndex == -1) {
            Log.e("Error ----------", " 取消选中状态失败 ");
        } else if (!sameOne) {
            // Dropping below maxCount re-enables the check circles that checkVideo or checkPic
            // disabled at the limit.
            if (selectedList.size() < maxCount) {
                if (picAdapter != null) {
                    picAdapter.setCircleCheckEnable(true);
                }

                if (videoAdapter != null) {
                    videoAdapter.setCircleCheckEnable(true);
                }
            }

            // A type starting with "video" goes to the video grid, and any other type goes to the
            // picture grid.
            if (remove.type.startsWith("video")) {
                videoList.get(removeIndex).selected = false;
                videoAdapter.getDatas().get(removeIndex).selectedPosition = -1;
                videoAdapter.getDatas().get(removeIndex).selected = false;
                videoAdapter.notifyItemChanged(removeIndex);
            } else {
                picList.get(removeIndex).selected = false;
                picAdapter.getDatas().get(removeIndex).selectedPosition = -1;
                picAdapter.getDatas().get(removeIndex).selected = false;
                picAdapter.notifyItemChanged(removeIndex);
            }
            // Removing a pick shifts the later numbers down. For example, removing the second of
            // three makes the third show 2.
            resumeSelectedCount();
        }
        // Runs even when the grid was left unchanged, so the next button always matches the new
        // list size.
        initNextBtn();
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

    /**
     * Only this mode listens for tab changes and swaps the two grids. Single-type modes show one
     * grid under a single tab.
     */
    private void initVideoAndPicType() {
        videoResource.setVisibility(View.VISIBLE);
        picResource.setVisibility(View.GONE);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Video)); // 0 代表视频
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Picture)); // 1 代表图片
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
        picAdapter = new MediaAdapter(this);
        picResource.setItemAnimator(null);
        picResource.setLayoutManager(new GridLayoutManager(this, 3));
        picResource.setAdapter(picAdapter);

        picAdapter.setOnCheckListener(new MediaAdapter.OnCheckListener() {
            @Override
            
            public void onCheck(int position, MediaEntityBean mediaEntityBean) {
                // In crop mode, both checking and tapping a picture open the cropper instead of
                // selecting it.
                if (resultCode == Constant.PICTURE_CROP_CODE) {
                    toCrop(mediaEntityBean.path);
                } else {
                    checkPic(position);
                }
            }

            @Override
            
            public void onUnCheck(int position, MediaEntityBean mediaEntityBean) {
                // The bean is resolved by path to its place in selectedList. A -1 means it was not
                // selected, so nothing happens.
                int index = findSelectedRes(mediaEntityBean);
                if (index == -1) {
                    return;
                }
                removeSelectedRes(index);
            }
        });

        picAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {
            @Override
            
            public void onItemClick(int position, MediaEntityBean mediaEntityBean) {
                if (resultCode == Constant.PICTURE_CROP_CODE) {
                    toCrop(mediaEntityBean.path);
                } else {
                    initResPreviewPopupWindow(mediaEntityBean, position);
                }
            }
        });
    }

    /**
     * The output is a millisecond-named PNG in the external cache dir, kept in outPutFile for
     * onActivityResult. The same width and height pair sets both the ratio and the cap, so 1280 by
     * 720 gives a fixed 16:9 crop of at most 1280x720. Free-style cropping is off so the ratio
     * stays fixed.
     */
    private void toCrop(String path) {
        if (cropMaxWidth == -1 || cropMaxHeight == -1) {
            toastUtil.toastLongShow(" 当前视频尺寸不正确 ");
            return;
        }
        Uri sourceUri = Uri.fromFile(new File(path));
        String path1 = getExternalCacheDir().getAbsolutePath();
        File file = new File(path1);
        if (!file.exists()) {
            file.mkdirs();
        }
        outPutFile = new File(file, System.currentTimeMillis() + ".png");
        Uri destinationUri = Uri.fromFile(outPutFile);
        UCrop uCrop = UCrop.of(sourceUri, destinationUri);
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(1, 0, 3);
        //设置隐藏底部容器，默认显示
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        options.withMaxResultSize(cropMaxWidth, cropMaxHeight);
        options.withAspectRatio(cropMaxWidth, cropMaxHeight);
        uCrop.withOptions(options);
        // The result comes back to onActivityResult under CROP_REQUEST_CODE.
        uCrop.start(activity, Constant.CROP_REQUEST_CODE);
    }

    /**
     * The limit is checked first. With maxCount 20 and 20 picks, a 21st is refused and the picture
     * circles are disabled. The contains check stops the same bean from being added twice.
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

        // Outside these modes the picture is still added to the list, but its grid item gets no
        // mark.
        if (resultCode == Constant.DEFAULT_CODE || resultCode == Constant.WATERMARK_CODE || resultCode == Constant.BACKGROUND_CODE) {
            // The size after adding is the 1-based number, so the first pick shows 1.
            picAdapter.getDatas().get(position).selectedPosition = selectedList.size();
            picAdapter.getDatas().get(position).selected = true;
            picAdapter.notifyItemChanged(position);
        }
        selectedResAdapter.notifyDataSetChanged();
        // Scrolls the strip so the newest pick is visible.
        selector.scrollToPosition(selectedList.size() - 1);

        initNextBtn();
    }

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
                int index = findSelectedRes(mediaEntityBean);
                if (index == -1) {
                    return;
                }
                removeSelectedRes(index);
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
     * Works like checkPic on videoList. Marks are drawn in default, PIP, video and audio-extra
     * modes.
     */
    private void checkVideo(int position) {

        if (maxCount <= selectedList.size()) {
            videoAdapter.setCircleCheckEnable(false);
            toastUtil.toastLongShow("最多选择" + maxCount + "个素材哦.");
            return;
        }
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
     * Returns the first entry whose path matches ignoring case, or -1 for an empty list or no
     * match.
     */
    private int findSelectedRes(MediaEntityBean selectedMediaEntityBean) {
        if (selectedList != null && selectedList.size() != 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (selectedList.get(i).path.equalsIgnoreCase(selectedMediaEntityBean.path)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Rewrites each remaining pick's number to its 1-based list position. Beans the loader cannot
     * find are logged and skipped. Types starting with neither "video" nor "image" are left alone.
     */
    private void resumeSelectedCount() {
        for (int i = 0; i < selectedList.size(); i++) {
            MediaEntityBean bean = selectedList.get(i);
            int selectedIndex = localMediaLoader.findResIndex(bean);
            if (selectedIndex == -1) {
                Log.e("Bridatix Error  ", "resumeSelectedCount:  not find mediaEntityBean   " + bean);
                continue;
            }
            if (bean.type.startsWith("video")) {
                if (videoAdapter != null) {
                    videoAdapter.getDatas().get(selectedIndex).selected = true;
                    videoAdapter.getDatas().get(selectedIndex).selectedPosition = (i + 1);
                    videoAdapter.notifyItemChanged(selectedIndex);
                }

            } else if (bean.type.startsWith("image")) {
                if (picAdapter != null) {
                    picAdapter.getDatas().get(selectedIndex).selected = true;
                    picAdapter.getDatas().get(selectedIndex).selectedPosition = (i + 1);
                    picAdapter.notifyItemChanged(selectedIndex);
                }
            }
        }
    }


    /**
     * Loads videos and pictures through the loader's callbacks. setDatas is posted with
     * runOnUiThread so the adapters are only updated on the UI thread.
     */
    private void initResource() {
        if (picList != null || videoList != null) {
            picList.clear();
            videoList.clear();
        }

        localMediaLoader.loadVideo(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            
            public void onComplete() {
                // videoList is taken between the loader's reset call and findAddedVideo. The same
                // list is then given to videoAdapter, which the index-based code relies on.
                localMediaLoader.cancelVideoAddedAndSelected();
                videoList = localMediaLoader.getVideos();
                localMediaLoader.findAddedVideo();
                if (videoAdapter != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        
                        public void run() {
                            // 更新界面
                            videoAdapter.setDatas(videoList);
                        }
                    });
                }
                // The close button is made clickable again once the video load completes.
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
                // Follows the same steps as the video callback: reset, take picList, mark added
                // pictures, then feed picAdapter.
                localMediaLoader.cancelPictureAddedAndSelected();
                picList = localMediaLoader.getPictures();
                localMediaLoader.findAddedPicture();
                if (picAdapter != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        
                        public void run() {
                            // 更新界面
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


    ResPreviewPopupWindow resPreviewPopupWindow;
    File outPutFile;

    /**
     * The popup is created once and reused, with its height taken from the container on first
     * creation. The bottom next bar is hidden while the popup is open, and the popup's next and
     * close buttons bring it back.
     */
    private void initResPreviewPopupWindow(MediaEntityBean mediaEntityBean, int index) {

        int h = containerAllView.getHeight();
        nextRl.setVisibility(View.GONE);

        if (resPreviewPopupWindow == null) {
            resPreviewPopupWindow = new ResPreviewPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_res_preview, null), ViewGroup.LayoutParams.MATCH_PARENT, h, this);
            resPreviewPopupWindow.cancelEnable(false);
        }
        Log.d("Height", "Height>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + MeasureUtil.getNavigationBarHeight(this));

        resPreviewPopupWindow.setClippingBottomPopup(selector);
        resPreviewPopupWindow.setResPath(mediaEntityBean);
        initNextBtn();

        // The popup's circle starts from the grid item at index, so it shows that item's checked
        // state and number.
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
                // The circle is pre-checked only while under the limit. After the add, it shows
                // the new list size, which is the number the pick received. For example, with 2
                // picks and a limit of 20, checking shows 3.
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
                // A -1 from findSelectedRes is absorbed by the range guard in removeSelectedRes.
                resPreviewPopupWindow.checkView.setCheck(false);
                int i = findSelectedRes(mediaEntityBean);
                removeSelectedRes(i);
            }
        });

        resPreviewPopupWindow.next.setOnClickListener(new View.OnClickListener() {
            @Override
            
            public void onClick(View v) {
                // Dismisses the popup, runs the same next logic as the bar, then hides the loading
                // dialog and shows the bar again.
                showLoading("加载中...");
                resPreviewPopupWindow.dismiss();
                jumpToVideoOperationAc();
                loadingUtil.dismiss();
                VideoEditSelectorRessyActivity.this.nextRl.setVisibility(View.VISIBLE);
            }
        });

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
        super.onDestroy();
        // Clears the loader's selection and empties and drops the local list. A popup that is
        // still showing is dismissed.
        localMediaLoader.cancelSelected();

        if (selectedList != null) {
            selectedList.clear();
            selectedList = null;
        }
        if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
            resPreviewPopupWindow.dismiss();
        }
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The resultCode parameter hides the field, so setResult below reaches the mode through
        // the qualified this.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // result of the crop started in toCrop
            case Constant.CROP_REQUEST_CODE:
                // On success the cropped file is wrapped in a bean that only has a path set, and
                // the caller gets the mode code. On cancel the caller gets RESULT_CANCELED. Any
                // other result finishes without setting one.
                if (resultCode == RESULT_OK) {
                    localMediaLoader.cancelSelected();
                    // outPutFile was assigned in toCrop before the cropper started. If the file is
                    // missing, nothing is added, but the mode code is still returned.
                    if (outPutFile.exists()) {
                        MediaEntityBean mediaEntityBean = new MediaEntityBean();
                        mediaEntityBean.path = outPutFile.getPath();
                        localMediaLoader.getSelects().add(mediaEntityBean);
                    }
                    setResult(VideoEditSelectorRessyActivity.this.resultCode);
                } else if (resultCode == RESULT_CANCELED) {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
        }
    }
}
