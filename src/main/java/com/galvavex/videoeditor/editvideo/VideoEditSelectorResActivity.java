/*
 * Lets the user pick local videos and/or pictures, up to a maximum count, then either opens an
 * editing screen or returns a result code to the caller. Intent extras set the mode (resultCode),
 * and the mode decides which grids and adapters exist. initResource fills the grids from
 * localMediaLoader through async callbacks. Checks from the grids or the preview popup add to
 * selectedList, which drives the bottom strip, the numbered badges and the next button; every
 * removal goes through removeSelectedRes, which renumbers the badges. On next, the list goes to
 * localMediaLoader.setSelects; in crop mode a single tap opens UCrop instead, and the cropped file
 * is added to the loader's selects.
 */
package com.galvavex.videoeditor.editvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.MediaAdapter;
import com.galvavex.videoeditor.editvideo.adapter.SelectorResAdapter;
import com.galvavex.videoeditor.editvideo.popup.ResPreviewPopupWindow;
import com.galvavex.videoeditor.picture_library.ucrop.UCrop;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.view.CircleCheckView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * toastUtil, localMediaLoader, loadingUtil and showLoading are used here without being declared in
 * this class, so they come from BaseActivity.
 */
public class VideoEditSelectorResActivity extends BaseActivity {
    LinearLayout containerAllView;
    RecyclerView videoResource;
    RecyclerView picResource;
    RecyclerView selector;
    TabLayout tabLayout;
    TextView tipsTv;
    LinearLayout nextRl;
    TextView nextTv;
    ImageView close;

    private boolean first;      // 第一次选择素材时跳转到对应的操作界面, 再次选择为 false
    private boolean hasClick;    // 是否已点击下一步, 防止重复跳转

    SelectorResAdapter selectedResAdapter;
    MediaAdapter videoAdapter;
    MediaAdapter picAdapter;

    /**
     * Null until the matching loader callback in initResource completes. Indexes from
     * localMediaLoader.findResIndex are used as positions in these lists and in the adapters'
     * data.
     */
    private List<MediaEntityBean> picList;
    private List<MediaEntityBean> videoList;
    /**
     * Order matters: an entry's badge number is its position here plus one. Shared with
     * selectedResAdapter, so the strip shows changes after notifyDataSetChanged; set to null in
     * onDestroy.
     */
    private List<MediaEntityBean> selectedList;

    ResPreviewPopupWindow resPreviewPopupWindow;
    private int maxCount;
    /**
     * Mode chosen by the caller; it picks the visible grids and is the code returned by setResult
     * on next or after a crop.
     */
    private int resultCode;
    /**
     * Set by toCrop and read back in onActivityResult once the crop screen returns.
     */
    File outPutFile;
    /**
     * Hold -1 when the crop extras are missing in crop mode, which makes toCrop refuse; in other
     * modes they stay 0 and are not read.
     */
    private int cropMaxWidth;
    private int cropMaxHeight;
    /**
     * Only read when first is true, to choose which screen jumpToVideoOperationAc starts.
     */
    private int type;

    /**
     * selectedList is created here so it already exists when initView hands it to
     * SelectorResAdapter.
     */
    public VideoEditSelectorResActivity() {
        super(R.layout.activity_video_edit_selector);
        hasClick = false;
        selectedList = new ArrayList<>();
    }

    /**
     * launchActivity only puts "first", so an activity it starts gets maxCount 20, mode
     * DEFAULT_CODE and type VIDEO_OPERATE_AC from these defaults.
     */
    @Override
    public void getIntentData() {
        first = getIntent().getBooleanExtra("first", false);
        maxCount = getIntent().getIntExtra("max_count", 20);
        resultCode = getIntent().getIntExtra("result_code", Constant.DEFAULT_CODE);
        type = getIntent().getIntExtra("type", Constant.VIDEO_OPERATE_AC);
        if (resultCode == Constant.PICTURE_CROP_CODE) {
            cropMaxWidth = getIntent().getIntExtra("crop_max_width", -1);
            cropMaxHeight = getIntent().getIntExtra("crop_max_height", -1);
        }

    }

    private void findViews() {
        containerAllView = findViewById(R.id.video_edit_selector_container_all);
        picResource = findViewById(R.id.video_edit_selector_rv_pic);
        videoResource = findViewById(R.id.video_edit_selector_rv_video);
        selector = findViewById(R.id.video_edit_selector_rv_material);
        tabLayout = findViewById(R.id.video_edit_selector_res_tab);
        tipsTv = findViewById(R.id.video_edit_selector_tv_selected_tips);
        nextRl = findViewById(R.id.video_edit_selector_ll_next);
        nextTv = findViewById(R.id.video_edit_selector_tv_next);
        close = findViewById(R.id.video_edit_selector_iv_finish);
    }

    @Override
    public void initView() {
        findViews();

        // The adapter gets the same selectedList instance, so later add/remove calls need only a
        // notify to refresh the strip.
        selectedResAdapter = new SelectorResAdapter(selectedList, getApplicationContext());
        selectedResAdapter.setOnSelectedResDeleteListener(new SelectorResAdapter.OnSelectedResDeleteListener() {
            @Override
            public void onResDelete(int position) {
                removeSelectedRes(position);
            }
        });
        selector.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selector.setAdapter(selectedResAdapter);
        tipsTv.setText(getResources().getString(R.string.jianying_AEVideoActivity_res_select_3));
        // The list is always empty on a fresh screen, so next starts grey and unclickable until
        // initNextBtn enables it.
        if (selectedList.size() == 0) {
            nextTv.setClickable(false);
            nextTv.setBackgroundColor(Color.GRAY);
            nextTv.setText(getResources().getString(R.string.next));
        }

        // 根据 resultCode 设置 tabLayout 是否显示, 和对应的 adapter
        if (resultCode == Constant.DEFAULT_CODE) {
            initVideoAndPicType();
        }

        if (resultCode == Constant.WATERMARK_CODE || resultCode == Constant.BACKGROUND_CODE || resultCode == Constant.PICTURE_CROP_CODE) {
            initPicType();
        }

        if (resultCode == Constant.AUDIO_EXTRA_CODE || resultCode == Constant.PIP_CODE) {
            initVideoType();
        }

        // Runs after the adapters exist, because the load callbacks only push data into adapters
        // that are non-null.
        initResource();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Crop mode returns RESULT_CANCELED at once and skips the flag clearing below.
                if (resultCode == Constant.PICTURE_CROP_CODE) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                // When first is true no result is set, since this screen was opened to start a new
                // edit rather than for a result.
                if (!first) {
                    setResult(Constant.NO_SELECTED_CODE);
                }
                // Clears the selected flag on each chosen bean before leaving without going on.
                for (int i = 0; i < selectedList.size(); i++) {
                    selectedList.get(i).selected = false;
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
     * Needs at least one selection. hasClick stops a second tap from starting a second screen or
     * setting the result twice. The list is handed to localMediaLoader before either branch runs.
     */
    private void jumpToVideoOperationAc() {
        if (selectedList.size() == 0) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_SelectorResActivity_no_path));
        } else if (!hasClick) {
            localMediaLoader.setSelects(selectedList);

            if (first) {
                Intent intent = null;
                // Each type maps to one screen, and all but VIDEO_DUB_AC also pass the type on as
                // an extra.
                if (type == Constant.VIDEO_OPERATE_AC) {
                    intent = new Intent(this, VideoOperateActivity.class);
                    intent.putExtra("type", Constant.VIDEO_OPERATE_AC);
                }else if (type == Constant.VIDEO_DUB_AC){
                    intent = new Intent(this,AddAudioActivityPY.class);
                }else if(type == Constant.VIDEO_EDIT){
                    intent = new Intent(this, AddAudioActivityJJ.class);
                    intent.putExtra("type", Constant.VIDEO_EDIT);
                } else if (type == Constant.VIDEO_SY){
                    intent = new Intent(this, AddAudioActivityMSK.class);
                    intent.putExtra("type", Constant.VIDEO_SY);
                }else if(type == Constant.VIDEO_TZ){
                    intent = new Intent(this, AddAudioActivityTZ.class);
                    intent.putExtra("type", Constant.VIDEO_TZ);
                } else if (type == Constant.VIDEO_TX) {
                    intent = new Intent(this, AddAudioActivityTX.class);
                    intent.putExtra("type", Constant.VIDEO_TX);
                } else if (type == Constant.VIDEO_WZ) {
                    intent = new Intent(this, AddAudioActivityWZ.class);
                    intent.putExtra("type", Constant.VIDEO_WZ);
                } else if (type == Constant.VIDEO_TJSY) {
                    intent = new Intent(this, AddAudioActivityTJSY.class);
                    intent.putExtra("type", Constant.VIDEO_TJSY);
                } else if (type == Constant.VIDEO_HZH) {
                    intent = new Intent(this, AddAudioActivityHZH.class);
                    intent.putExtra("type", Constant.VIDEO_HZH);
                } else if (type == Constant.VIDEO_SPBL) {
                    intent = new Intent(this, AddAudioActivitySPBL.class);
                    intent.putExtra("type", Constant.VIDEO_SPBL);
                } else if (type == Constant.VIDEO_SPBJ) {
                    intent = new Intent(this, AddAudioActivitySPBJ.class);
                    intent.putExtra("type", Constant.VIDEO_SPBJ);
                } else if (type == Constant.VIDEO_SPLJ) {
                    intent = new Intent(this, AddAudioActivitySPLJ.class);
                    intent.putExtra("type", Constant.VIDEO_SPLJ);
                } else if (type == Constant.VIDEO_SPTS) {
                    intent = new Intent(this, AddAudioActivitySPTS.class);
                    intent.putExtra("type", Constant.VIDEO_SPTS);
                } else if (type == Constant.VIDEO_SPBS) {
                    intent = new Intent(this, AddAudioActivitySPBS.class);
                    intent.putExtra("type", Constant.VIDEO_SPBS);
                } else if (type == Constant.VIDEO_SPXZ) {
                    intent = new Intent(this, AddAudioActivitySPXZ.class);
                    intent.putExtra("type", Constant.VIDEO_SPXZ);
                } else if (type == Constant.VIDEO_SPDF) {
                    intent = new Intent(this, AddAudioActivitySPDF.class);
                    intent.putExtra("type", Constant.VIDEO_SPDF);
                }
                startActivity(intent);
                finish();
            } else {
                // When not first, the caller gets the mode code as the result code; the selection
                // is held by localMediaLoader.
                setResult(resultCode);
                finish();
            }
            // Set last, so a tap while the list is empty does not lock the button.
            hasClick = true;
        }
    }

    /**
     * Keeps the next button in step with selectedList and mirrors it onto the preview popup's
     * button while that is showing. Example: 3 selected gives the next label followed by " (3)" on
     * a red, clickable button; 0 gives the plain label, grey and not clickable.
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
     * 从选中列表中删除选中的素材
     * 必须删除此素材所有对应的所有选项.
     *
     * @param position 是从上次选中的列表中的位置.
     */
    private void removeSelectedRes(int position) {
        // This bounds check also absorbs the -1 that findSelectedRes can return when the popup
        // unchecks an item missing from the list.
        if (position < 0 || selectedList.size() <= position) {
            return;
        }
        MediaEntityBean bean = selectedList.remove(position);
        boolean haveSame = false;//是否有重复的.

        // Paths are compared ignoring case. If another entry with the same path is still selected,
        // its grid cell keeps its checked state.
        for (int i = 0; i < selectedList.size(); i++) {
            MediaEntityBean entityBean = selectedList.get(i);
            if (entityBean.path.equalsIgnoreCase(bean.path)) {
                haveSame = true;
            }
        }

        selectedResAdapter.notifyDataSetChanged();
        // findResIndex gives the bean's position in the loader's video or picture list, which is
        // also its position in the matching adapter's data; -1 only logs, and the grid is not
        // touched.
        int index = localMediaLoader.findResIndex(bean);
        if (index == -1) {
            Log.e("Error ----------", " 取消选中状态失败 ");
        } else if (!haveSame) {//没有重复的,就去掉选中状态.
            // checkPic and checkVideo disable the check circles once the max is reached, so
            // dropping below it turns them back on.
            if (selectedList.size() < maxCount) {//从最大达到以下的状态就需要设置为可点击状态
                if (picAdapter != null)
                    picAdapter.setCircleCheckEnable(true);
                if (videoAdapter != null)
                    videoAdapter.setCircleCheckEnable(true);
            }

            // Beans whose type starts with "video" are looked up in the video grid; every other
            // type goes to the picture grid.
            if (bean.type.startsWith("video")) {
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

            // Example: A, B, C have badges 1, 2, 3; removing B at position 1 leaves A as 1, and C
            // becomes 2.
            resumeSelectedCount();//刷新其它项目,选中编号
        }


        // Runs on every valid removal, including when another entry with the same path kept the
        // grid cell checked.
        initNextBtn();
    }

    // 只显示视频
    private void initVideoType() {
        videoResource.setVisibility(View.VISIBLE);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Video));

        initVideoAdapter();
    }

    // 只显示图片
    private void initPicType() {
        picResource.setVisibility(View.VISIBLE);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Picture));

        initPicAdapter();
    }

    // 显示全部
    private void initVideoAndPicType() {
        // Tab 0 is the video grid and tab 1 the picture grid; the video grid shows first, matching
        // the first tab.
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

    // 初始化 图片适配器
    private void initPicAdapter() {
        picAdapter = new MediaAdapter(this);
        // With no item animator, each notifyItemChanged redraws a cell without a change animation.
        picResource.setItemAnimator(null);
        picResource.setLayoutManager(new GridLayoutManager(this, 3));
        picResource.setAdapter(picAdapter);
        picAdapter.setOnCheckListener(new MediaAdapter.OnCheckListener() {
            @Override
            public void onCheck(int position, MediaEntityBean data) {
                // In crop mode both a check and a tap on a cell go straight to cropping, and
                // nothing is added to selectedList.
                if (resultCode == Constant.PICTURE_CROP_CODE) {
                    toCrop(data.path);
                } else {
                    checkPic(position);
                }
            }

            @Override
            public void onUnCheck(int position, MediaEntityBean data) {
                // The grid position differs from the position in selectedList, so the entry is
                // found again by its path.
                int index = findSelectedRes(data);
                if (index == -1) {
                    return;
                }
                removeSelectedRes(index);

            }
        });
        picAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MediaEntityBean data) {
                if (resultCode == Constant.PICTURE_CROP_CODE) {
                    toCrop(data.path);
                } else {
                    initResPreviewPopupWindow(data, position);

                }
            }

        });

    }

    /**
     * Width and height are -1 only when the crop extras were missing. The output goes to the
     * external cache directory as a PNG named by the current time in milliseconds. The aspect
     * ratio is the max size itself, e.g. 1280×720 locks the frame at 16:9, and free-style cropping
     * is off so the frame cannot leave that ratio.
     */
    private void toCrop(String path) {
        if (cropMaxWidth == -1 || cropMaxHeight == -1 ){
            toastUtil.toastLongShow(" 当前视频尺寸不正确 ");
            return;
        }
        Uri uri = Uri.fromFile(new File(path));
        String filePath = getExternalCacheDir().getAbsolutePath();
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        outPutFile = new File(fileDir, System.currentTimeMillis() + ".png");
        Uri dUri = Uri.fromFile(outPutFile);
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(1, 0, 3);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        options.withMaxResultSize(cropMaxWidth, cropMaxHeight);
        options.withAspectRatio(cropMaxWidth, cropMaxHeight);
        UCrop uCrop = UCrop.of(uri, dUri);
        uCrop.withOptions(options);
        // The request code is matched in onActivityResult, which then finishes this screen.
        uCrop.start(this, Constant.CROP_REQUEST_CODE);

    }

    /**
     * Example with maxCount 20: at 20 selected, a further check disables the circles and shows a
     * toast. At 19, the item is added and its badge becomes 20.
     */
    private void checkPic(int position) {
        if (maxCount <= selectedList.size()) {
            picAdapter.setCircleCheckEnable(false);
            toastUtil.toastLongShow("最多选择" + maxCount + "个素材哦.");
            return;
        }

        // Stops the same list entry from being added twice, e.g. once from the grid and once from
        // the popup.
        if (selectedList.contains(picList.get(position))) {
            return;
        }
        selectedList.add(picList.get(position));


        // The grid cell is only marked in these picture modes; its badge is the new size, which is
        // its 1-based position.
        if (resultCode == Constant.DEFAULT_CODE
                || resultCode == Constant.WATERMARK_CODE
                || resultCode == Constant.BACKGROUND_CODE) {
            picAdapter.getDatas().get(position).selectedPosition = selectedList.size();
            picAdapter.getDatas().get(position).selected = true;
            picAdapter.notifyItemChanged(position);
        }
        selectedResAdapter.notifyDataSetChanged();
        // Scrolls the strip to the entry just added at its end.
        selector.scrollToPosition(selectedList.size() - 1);
        initNextBtn();
    }

    // 初始化 视频适配器
    private void initVideoAdapter() {
        videoAdapter = new MediaAdapter(this);
        videoResource.setItemAnimator(null);
        videoResource.setLayoutManager(new GridLayoutManager(this, 3));
        videoResource.setAdapter(videoAdapter);
        videoAdapter.setOnCheckListener(new MediaAdapter.OnCheckListener() {
            @Override
            public void onCheck(int position, MediaEntityBean data) {
                checkVideo(position);
            }

            @Override
            public void onUnCheck(int position, MediaEntityBean data) {
                int index = findSelectedRes(data);
                if (index == -1) {
                    return;
                }
                removeSelectedRes(index);
            }
        });
        videoAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MediaEntityBean data) {
                initResPreviewPopupWindow(data, position);

            }

        });
    }

    /**
     * Works like checkPic, for the video grid and list, and marks the cell only in the video modes
     * listed below.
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

        if (resultCode == Constant.DEFAULT_CODE
                || resultCode == Constant.PIP_CODE
                || resultCode == Constant.VIDEO_CODE
                || resultCode == Constant.AUDIO_EXTRA_CODE) {
            videoAdapter.getDatas().get(position).selectedPosition = selectedList.size();
            videoAdapter.getDatas().get(position).selected = true;
            videoAdapter.notifyItemChanged(position);
        }
        selectedResAdapter.notifyDataSetChanged();
        selector.scrollToPosition(selectedList.size() - 1);
        initNextBtn();

    }


    /**
     * 在选中列表中查询相同的.
     */
    private int findSelectedRes(MediaEntityBean data) {
        if (selectedList == null || selectedList.size() == 0) {
            return -1;
        }

        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).path.equalsIgnoreCase(data.path)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 重新整理刷新其它项目的选中编号.
     */
    private void resumeSelectedCount() {
        for (int i = 0; i < selectedList.size(); i++) {
            MediaEntityBean bean = selectedList.get(i);
            int index = localMediaLoader.findResIndex(bean);
            if (index == -1) {
                Log.e("Bridatix Error  ", "resumeSelectedCount:  not find mediaEntityBean   " + bean);
            } else {
                if (bean.type.startsWith("video")) {
                    if (videoAdapter != null) {
                        videoAdapter.getDatas().get(index).selected = true;
                        videoAdapter.getDatas().get(index).selectedPosition = i + 1;
                        videoAdapter.notifyItemChanged(index);
                    }
                } else if (bean.type.startsWith("image")) {
                    if (picAdapter != null) {
                        picAdapter.getDatas().get(index).selected = true;
                        picAdapter.getDatas().get(index).selectedPosition = i + 1;
                        picAdapter.notifyItemChanged(index);
                    }
                }
            }
        }
    }

    // 初始化素材
    private void initResource() {
        // Empties lists left from an earlier load before loading again.
        if (picList != null || videoList != null) {
            picList.clear();
            videoList.clear();
        }
        localMediaLoader.loadVideo(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                localMediaLoader.cancelVideoAddedAndSelected();
                // The list is taken between the loader's two calls, and the order of those calls
                // is kept as written.
                videoList = localMediaLoader.getVideos();
                localMediaLoader.findAddedVideo();
                if (videoAdapter != null) {
                    // setDatas changes the adapter, so it is posted to the UI thread in case the
                    // callback runs on another thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoAdapter.setDatas(videoList);
                        }
                    });
                }
                // Makes the close button usable again once the videos have loaded.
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

            @Override
            public void onError() {

            }
        });

    }

    // 显示素材预览弹窗
    private void initResPreviewPopupWindow(final MediaEntityBean mediaEntityBean, final int position) {
        // Built once and reused for later previews; each call only points it at a new item and
        // rebinds its listeners.
        if (resPreviewPopupWindow == null) {
            resPreviewPopupWindow = new ResPreviewPopupWindow(getLayoutInflater().
                    inflate(R.layout.popupwindow_res_preview, null), -1, -1, this);
            resPreviewPopupWindow.cancelEnable(false);
        }
        resPreviewPopupWindow.setClippingBottomPopup(selector);

        resPreviewPopupWindow.setResPath(mediaEntityBean);
        // Brings the popup's next button in line with the current selection before it shows.
        initNextBtn();

        // The popup's check circle and number start from the grid cell at the same position, so
        // both show the same state.
        if(mediaEntityBean.type.startsWith("video")) {
            resPreviewPopupWindow.checkView.setCheck(videoAdapter.getDatas().get(position).selected);
            resPreviewPopupWindow.checkView.setCount(videoAdapter.getDatas().get(position).selectedPosition);
        } else if(mediaEntityBean.type.startsWith("image")) {
            resPreviewPopupWindow.checkView.setCheck(picAdapter.getDatas().get(position).selected);
            resPreviewPopupWindow.checkView.setCount(picAdapter.getDatas().get(position).selectedPosition);
        }

        resPreviewPopupWindow.checkView.setOnCircleCheckListener(new CircleCheckView.OnCircleCheckListener() {
            @Override
            public void onCheck() {
                // Checked ahead of time only while below the max. At the max, the check call below
                // just shows the toast and the circle stays off.
                if (selectedList.size() < maxCount) {
                    resPreviewPopupWindow.checkView.setCheck(true);
                }

                if (mediaEntityBean.type.startsWith("video")) {
                    checkVideo(position);
                } else if (mediaEntityBean.type.startsWith("image")) {
                    checkPic(position);
                }

                if (resPreviewPopupWindow.checkView.isCheck()) {
                    // Example: with 2 already selected, a check adds the item and the circle shows
                    // 3, the new size.
                    resPreviewPopupWindow.checkView.setCount(selectedList.size());
                }
            }

            @Override
            public void onUnCheck() {
                resPreviewPopupWindow.checkView.setCheck(false);

                // May be -1 if the item was never selected, and removeSelectedRes then returns at
                // once.
                int index = findSelectedRes(mediaEntityBean);
                removeSelectedRes(index);
            }
        });
        resPreviewPopupWindow.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入操作界面前显示加载进度
                showLoading("加载中...");
                resPreviewPopupWindow.dismiss();
                jumpToVideoOperationAc();
                loadingUtil.dismiss();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the loader's selection state, then drops the local list and closes the popup so
        // it does not outlive the activity.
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
    protected void onPause() {
        super.onPause();
        // Stops and restarts the popup's video playback along with the activity, but only while
        // the popup is showing.
        if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
            resPreviewPopupWindow.pauseVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
            resPreviewPopupWindow.playVideo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.CROP_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Clears the loader's earlier selection and adds one bean that carries only the
                // cropped file's path. If the file is missing, the result is still set, with the
                // selection left empty.
                localMediaLoader.cancelSelected();
                if (outPutFile.exists()) {
                    MediaEntityBean bean = new MediaEntityBean();
                    bean.path = outPutFile.getPath();
                    localMediaLoader.getSelects().add(bean);
                }
                setResult(this.resultCode);

            } else if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
            }

            // Any result for the crop request closes this screen; codes other than OK and CANCELED
            // finish it without setting a result.
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the preview is showing, Back only closes it. super.onKeyUp is skipped, so the
        // activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
                resPreviewPopupWindow.dismiss();
                return false;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    // 打开素材选择界面
    public static void launchActivity(Context context, boolean first) {
        Intent intent = new Intent(context, VideoEditSelectorResActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("first", first);
        context.startActivity(intent);
    }
}
