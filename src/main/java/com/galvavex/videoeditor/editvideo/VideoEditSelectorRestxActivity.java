/*
 * Lets the user pick local videos and pictures and hands the picks to the next editing step. The
 * int extra "result_code" decides which grids appear. Each grid has a MediaAdapter fed by the
 * shared localMediaLoader, and every pick goes into selectedList, whose order gives each item's
 * badge number and fills the horizontal strip. The "next" button either opens
 * VideoOperatetxActivity or returns the selection to the caller through the loader's selects. In
 * crop mode a picture tap opens UCrop instead, and onActivityResult returns the cropped file.
 */
package com.galvavex.videoeditor.editvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
 * Grids and the selected strip work on the same MediaEntityBean objects, so the selected flags and
 * selectedPosition values must be kept in step by hand.
 */
public class VideoEditSelectorRestxActivity extends BaseActivity {

    @BindView(R.id.video_edit_selector_tv_selected_tips)
    TextView tipsTv;
    @BindView(R.id.video_edit_selector_tv_next)
    TextView nextTv;
    @BindView(R.id.video_edit_selector_rv_material)
    RecyclerView selector;
    @BindView(R.id.video_edit_selector_ll_next)
    LinearLayout nextRl;
    @BindView(R.id.video_edit_selector_iv_finish)
    ImageView close;
    @BindView(R.id.video_edit_selector_container_all)
    LinearLayout containerAllView;

    @BindView(R.id.video_edit_selector_res_tab)
    TabLayout tabLayout;
    @BindView(R.id.video_edit_selector_rv_video)
    RecyclerView videoResource;
    @BindView(R.id.video_edit_selector_rv_pic)
    RecyclerView picResource;

    /**
     * Upper limit on selectedList size; it defaults to 20 when the caller sets no "max_count"
     * extra.
     */
    private int maxCount;

    /**
     * Set after the first successful "next" so that a second tap cannot start the next screen or
     * finish twice.
     */
    private boolean hasClick = false;

    SelectorResAdapter selectedResAdapter;

    /**
     * Ordered selection; entry i is shown with badge number i + 1, and it is nulled in onDestroy.
     */
    private List<MediaEntityBean> selectedList = new ArrayList<>();
    /**
     * Both lists are the objects returned by localMediaLoader, so their indexes line up with the
     * loader's findResIndex results and with the adapters' data.
     */
    private List<MediaEntityBean> picList;
    private List<MediaEntityBean> videoList;

    MediaAdapter picAdapter;
    MediaAdapter videoAdapter;

    ResPreviewPopupWindow resPreviewPopupWindow;
    /**
     * Chooses which grids are built and is also passed to setResult as the code the caller
     * receives on success.
     */
    private int resultCode;
    /**
     * When true, "next" starts VideoOperatetxActivity; when false, the selection is returned to
     * the caller with setResult.
     */
    private boolean first;

    /**
     * Crop size limits, read only in crop mode; -1 means the caller did not supply them, and
     * toCrop then refuses to crop.
     */
    private int cropMaxWidth;
    private int cropMaxHeight;

    /**
     * Where the last crop is written; onActivityResult reads it back, so toCrop must run before a
     * crop result arrives.
     */
    File outPutFile;


    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because starting an
     * activity from such a context needs it. Only "first" is set, so max_count falls back to 20
     * and result_code to DEFAULT_CODE, which shows both tabs.
     */
    public static void launchActivity(Context context, boolean first) {
        Intent intent = new Intent(context, VideoEditSelectorRestxActivity.class);
        if (!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("first", first);
        context.startActivity(intent);
    }

    public VideoEditSelectorRestxActivity() {
        super(R.layout.activity_video_edit_selector_tx);
    }

    @Override
    public void getIntentData() {
        // Every extra has a default, so a bare intent still works: first=false, maxCount=20,
        // resultCode=DEFAULT_CODE.
        first = getIntent().getBooleanExtra("first", false);
        maxCount = getIntent().getIntExtra("max_count", 20);
        resultCode = getIntent().getIntExtra("result_code", Constant.DEFAULT_CODE);
        if (resultCode == Constant.PICTURE_CROP_CODE) {
            cropMaxWidth = getIntent().getIntExtra("crop_max_width", -1);
            cropMaxHeight = getIntent().getIntExtra("crop_max_height", -1);
        }
    }

    @Override
    public void initView() {
        // The strip's delete callback goes through removeSelectedRes so that the grids' badges are
        // updated along with the list.
        selectedResAdapter = new SelectorResAdapter(selectedList, getApplicationContext()); //显示已选素材列表的适配器
        selectedResAdapter.setOnSelectedResDeleteListener(new SelectorResAdapter.OnSelectedResDeleteListener() {
            @Override
            public void onResDelete(int position) {
                removeSelectedRes(position);
            }
        });
        selector.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selector.setAdapter(selectedResAdapter);

        tipsTv.setText(getResources().getString(R.string.jianying_AEVideoActivity_res_select_3));
        // The list is always empty here, so the button starts grey and cannot be clicked until
        // initNextBtn runs after a first pick.
        if (selectedList.size() == 0) {
            nextTv.setClickable(false);
            nextTv.setBackgroundColor(Color.GRAY);
            nextTv.setText(getResources().getString(R.string.next));
        }

        // DEFAULT_CODE builds both tabs; WATERMARK, BACKGROUND and PICTURE_CROP build only
        // pictures; AUDIO_EXTRA and PIP build only videos. Any other code builds no grid.
        if (resultCode == Constant.DEFAULT_CODE) {
            initVideoAndPicType();
        }

        if (resultCode == Constant.WATERMARK_CODE || resultCode == Constant.BACKGROUND_CODE || resultCode == Constant.PICTURE_CROP_CODE) {
            initPicType();
        }

        if (resultCode == Constant.AUDIO_EXTRA_CODE || resultCode == Constant.PIP_CODE) {
            initVideoType();
        }

        // Runs after the adapters exist, because the load callbacks pass data only to adapters
        // that are not null.
        initResource();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In crop mode the caller sees a plain cancel. Otherwise NO_SELECTED_CODE is
                // returned only when opened for a result, and the selected flags on the shared
                // beans are cleared so the loader's lists carry no stale state.
                if (resultCode == Constant.PICTURE_CROP_CODE) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    if (!first)
                        setResult(Constant.NO_SELECTED_CODE);
                    for (int i = 0; i < selectedList.size(); i++) {
                        selectedList.get(i).selected = false;
                    }
                    finish();
                }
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
     * Shared by the bottom button and the preview popup's "next". The picks are copied into
     * localMediaLoader first, because both the next screen and the caller read them from there.
     */
    private void jumpToVideoOperationAc() {
        if (selectedList.size() == 0) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_SelectorResActivity_no_path));
        } else {
            if (hasClick)   //防重点
                return;
            localMediaLoader.setSelects(selectedList);
            if (first) {
                startActivity(new Intent(this, VideoOperatetxActivity.class));
                finish();
            } else {
                setResult(resultCode);
                finish();
            }
            hasClick = true;
        }
    }

    /**
     * Keeps the button, and the popup's copy of it when showing, in step with the selection count.
     * For example, three picks give red, clickable text made of the "next" string followed by "
     * (3)". With none, it is grey with no count.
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
     * Out-of-range positions, including the -1 from findSelectedRes, return without doing
     * anything.
     */
    private void removeSelectedRes(int position) {

        if (position < 0 || selectedList.size() <= position) {
            return;
        }
        MediaEntityBean res = selectedList.remove(position);
        // Checks whether another entry with the same path, ignoring case, is still selected; if
        // so, the grid item keeps its selected state.
        boolean contains = false;
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).path.equalsIgnoreCase(res.path)) {
                contains = true;
            }
        }

        selectedResAdapter.notifyDataSetChanged();
        int index = localMediaLoader.findResIndex(res);
        if (index == -1) {
            Log.e("Error " + "----------", " 取消选中状态失败 ");
        } else if (!contains) {
            // Dropping below maxCount re-enables the check circles that checkPic or checkVideo
            // turned off when the limit was reached.
            if (selectedList.size() < maxCount) {
                if (picAdapter != null)
                    picAdapter.setCircleCheckEnable(true);
                if (videoAdapter != null)
                    videoAdapter.setCircleCheckEnable(true);
            }

            // The loader index doubles as the position in the matching grid's list and adapter
            // data, so the type decides which grid is cleared.
            if (res.type.startsWith("video")) { //判断素材 class  设置视频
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

            // Renumbers the remaining badges. For example, removing the first of [A, B, C] makes B
            // show 1 and C show 2.
            resumeSelectedCount();
        }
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
     * Videos show first; the listener below swaps which grid is visible when tab 0 or tab 1 is
     * chosen.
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
     * Item animations are turned off, likely so that notifyItemChanged badge updates redraw
     * without a change animation.
     */
    private void initPicAdapter() {

        picAdapter = new MediaAdapter(this);
        picResource.setItemAnimator(null);
        picResource.setLayoutManager(new GridLayoutManager(this, 3));
        picResource.setAdapter(picAdapter);
        picAdapter.setOnCheckListener(new MediaAdapter.OnCheckListener() {
            @Override
            public void onCheck(int position, MediaEntityBean item) {
                // In crop mode a check starts cropping at once and nothing is added to
                // selectedList.
                if (resultCode == Constant.PICTURE_CROP_CODE) {
                    toCrop(item.path);
                } else {
                    checkPic(position);
                }
            }

            // The tapped bean is matched to the strip by path, because the strip index can differ
            // from the grid position.
            @Override
            public void onUnCheck(int position, MediaEntityBean item) {
                //取消选中时，从已选列表中移除
                int index = findSelectedRes(item);
                if (index == -1)
                    return;
                removeSelectedRes(index);
            }
        });

        picAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MediaEntityBean item) {
                if (resultCode == Constant.PICTURE_CROP_CODE) {
                    toCrop(item.path);
                    return;
                }
                initResPreviewPopupWindow(item, position);
            }
        });
    }

    /**
     * Needs both limits set. The PNG is named after the current time in the external cache dir, so
     * each crop gets its own file. Setting the aspect ratio to the same numbers as the maximum
     * size makes the crop frame match the target, for example 1080 by 1920 gives a 9:16 frame. The
     * result comes back to onActivityResult under CROP_REQUEST_CODE.
     */
    private void toCrop(String path) {
        if (cropMaxWidth != -1 && cropMaxHeight != -1) {
            Uri uri = Uri.fromFile(new File(path));
            String newPath = this.getExternalCacheDir().getAbsolutePath();
            File dir = new File(newPath);
            if (!dir.exists())
                dir.mkdirs();
            outPutFile = new File(dir, System.currentTimeMillis() + ".png");
            UCrop crop = UCrop.of(uri, Uri.fromFile(outPutFile));
            UCrop.Options options = new UCrop.Options();
            options.setAllowedGestures(1, 0, 3);
            options.setHideBottomControls(true);
            options.setFreeStyleCropEnabled(false);
            options.withMaxResultSize(cropMaxWidth, cropMaxHeight);
            options.withAspectRatio(cropMaxWidth, cropMaxHeight);
            crop.withOptions(options);
            crop.start(activity, Constant.CROP_REQUEST_CODE);
        } else {
            toastUtil.toastLongShow(" 当前视频尺寸不正确 ");
        }
    }

    /**
     * The limit check comes first: with maxCount 20 and 20 picked, the circles are disabled and a
     * toast is shown. Adding the same bean twice is blocked by the contains check.
     */
    private void checkPic(int position) {
        if (maxCount <= selectedList.size()) {
            picAdapter.setCircleCheckEnable(false);
            toastUtil.toastLongShow("最多选择" + maxCount + "个素材哦.");
            return;
        }
        if (selectedList.contains(picList.get(position)))
            return;
        selectedList.add(picList.get(position));

        if (resultCode == Constant.DEFAULT_CODE || resultCode == Constant.WATERMARK_CODE || resultCode == Constant.BACKGROUND_CODE) {
            // The badge number is the new list size, so the third pick shows 3.
            picAdapter.getDatas().get(position).selectedPosition = selectedList.size();
            picAdapter.getDatas().get(position).selected = true;
            picAdapter.notifyItemChanged(position);
        }

        selectedResAdapter.notifyDataSetChanged();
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
            public void onCheck(int position, MediaEntityBean item) {
                checkVideo(position);
            }

            @Override
            public void onUnCheck(int position, MediaEntityBean item) {
                //取消选中时，从已选列表中移除
                int index = findSelectedRes(item);
                if (index == -1)
                    return;
                removeSelectedRes(index);
            }
        });

        videoAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MediaEntityBean item) {
                initResPreviewPopupWindow(item, position);
            }
        });
    }

    /**
     * Works the same way as checkPic for the video grid and videoList; badges are set for DEFAULT,
     * PIP, VIDEO and AUDIO_EXTRA codes.
     */
    private void checkVideo(int position) {
        if (maxCount <= selectedList.size()) {
            videoAdapter.setCircleCheckEnable(false);
            toastUtil.toastLongShow("最多选择" + maxCount + "个素材哦.");
            return;
        }
        if (selectedList.contains(videoList.get(position)))
            return;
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
     * Returns the first strip index whose path matches, ignoring case, or -1 when nothing is
     * selected or nothing matches.
     */
    private int findSelectedRes(MediaEntityBean res) {
        if (selectedList == null || selectedList.size() == 0)
            return -1;

        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).path.equalsIgnoreCase(res.path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets each selected item's badge to its list order plus one. Entries the loader cannot find
     * are logged and skipped, and types that are neither video nor image are left alone.
     */
    private void resumeSelectedCount() {
        for (int i = 0; i < selectedList.size(); i++) {
            MediaEntityBean mediaEntityBean = selectedList.get(i);
            int resIndex = localMediaLoader.findResIndex(mediaEntityBean);
            if (resIndex == -1) {
                Log.e("Bridatix Error  ", "resumeSelectedCount:  not find mediaEntityBean   " + mediaEntityBean);
                continue;
            }
            if (mediaEntityBean.type.startsWith("video")) {
                if (videoAdapter != null) {
                    videoAdapter.getDatas().get(resIndex).selected = true;
                    videoAdapter.getDatas().get(resIndex).selectedPosition = i + 1;
                    videoAdapter.notifyItemChanged(resIndex);
                }
            } else if (mediaEntityBean.type.startsWith("image")) {
                if (picAdapter != null) {
                    picAdapter.getDatas().get(resIndex).selected = true;
                    picAdapter.getDatas().get(resIndex).selectedPosition = i + 1;
                    picAdapter.notifyItemChanged(resIndex);
                }
            }
        }
    }


    /**
     * On a reload the old lists are emptied before the loader fills new ones.
     */
    private void initResource() {
        if (picList != null || videoList != null) {
            picList.clear();
            videoList.clear();
        }

        // The callback may not run on the UI thread, so the adapter update is posted with
        // runOnUiThread. Earlier added and selected marks are cleared before the list is read, and
        // the close button is made clickable once videos have loaded.
        localMediaLoader.loadVideo(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                localMediaLoader.cancelVideoAddedAndSelected();
                videoList = localMediaLoader.getVideos();
                localMediaLoader.findAddedVideo();
                if (videoAdapter != null)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoAdapter.setDatas(videoList);
                        }
                    });
                if (!close.isClickable())
                    close.setClickable(true);
            }

            @Override
            public void onError() {

            }
        });

        // Does the same for pictures; close is not touched here.
        localMediaLoader.loadPicture(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                localMediaLoader.cancelPictureAddedAndSelected();
                picList = localMediaLoader.getPictures();
                localMediaLoader.findAddedPicture();
                if (picAdapter != null)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            picAdapter.setDatas(picList);
                        }
                    });
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 素材预览窗口
     */
    private void initResPreviewPopupWindow(MediaEntityBean mediaEntityBean, int position) {
        // The popup is built once at the height of the whole container and reused. The bottom bar
        // is hidden while it shows and comes back through the popup's next and close handlers.
        int containerHeight = containerAllView.getHeight();
        nextRl.setVisibility(View.GONE);
        if (resPreviewPopupWindow == null) {
            resPreviewPopupWindow = new ResPreviewPopupWindow(getLayoutInflater().inflate(R.layout
                    .popupwindow_res_preview, null), RadioGroup.LayoutParams.MATCH_PARENT, containerHeight, this);
            resPreviewPopupWindow.cancelEnable(false);
        }

        Log.d("Height", "Height>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + MeasureUtil.getNavigationBarHeight(this));

        resPreviewPopupWindow.setClippingBottomPopup(selector);                             //设置预览框
        resPreviewPopupWindow.setResPath(mediaEntityBean);
        initNextBtn();
        if (mediaEntityBean.type.startsWith("video")) {
            // The check circle copies the grid item's state, so an item already picked shows its
            // current badge number.
            resPreviewPopupWindow.checkView.setCheck(videoAdapter.getDatas().get(position).selected);    //参数为选择状态
            resPreviewPopupWindow.checkView.setCount(videoAdapter.getDatas().get(position).selectedPosition);    //参数为选中的位置 （ 即是第几个被点击的 )
        } else if (mediaEntityBean.type.startsWith("image")) {
            resPreviewPopupWindow.checkView.setCheck(picAdapter.getDatas().get(position).selected);
            resPreviewPopupWindow.checkView.setCount(picAdapter.getDatas().get(position).selectedPosition);
        }

        resPreviewPopupWindow.checkView.setOnCircleCheckListener(new CircleCheckView.OnCircleCheckListener() {
            @Override
            public void onCheck() {
                // The circle is checked only when there is room. If checkPic or checkVideo then
                // refuses the pick, the circle stays as it was, and the count is set only if it is
                // checked.
                if (selectedList.size() < maxCount) {
                    resPreviewPopupWindow.checkView.setCheck(true);
                }
                if (mediaEntityBean.type.startsWith("video")) {
                    checkVideo(position);
                } else if (mediaEntityBean.type.startsWith("image")) {
                    checkPic(position);
                }
                if (resPreviewPopupWindow.checkView.isCheck())
                    resPreviewPopupWindow.checkView.setCount(selectedList.size());
            }

            @Override
            public void onUnCheck() {
                resPreviewPopupWindow.checkView.setCheck(false);
                // The bean is found again by path, because the strip index may have changed since
                // the popup opened; a -1 result is ignored by removeSelectedRes.
                int index = findSelectedRes(mediaEntityBean);
                removeSelectedRes(index);
            }
        });

        resPreviewPopupWindow.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator is closed right after the jump, so it shows only during
                // the synchronous steps in between.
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
                resPreviewPopupWindow.dismiss();
                nextRl.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the loader's selection when the screen is destroyed; the next screen reads the
        // selection from the loader's selects, filled before finish.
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
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode parameter hides the field, so this.resultCode is the code returned to the
        // caller. On success, the loader's old selection is cleared and only the cropped file is
        // put in its selects; a missing output file still returns the code, but with nothing
        // selected.
        if (requestCode == Constant.CROP_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                localMediaLoader.cancelSelected();
                if (outPutFile.exists()) {
                    MediaEntityBean mediaEntityBean = new MediaEntityBean();
                    mediaEntityBean.path = outPutFile.getPath();
                    localMediaLoader.getSelects().add(mediaEntityBean);
                }
                setResult(this.resultCode);
            } else if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
            }
            // The activity closes after any crop outcome, including result codes other than OK or
            // CANCELED, for which no result is set here.
            finish();
        }
    }
}
