/*
 * Lets the user pick local videos and/or pictures and hands the chosen items to the shared media
 * loader. getIntentData reads the mode (resultCode), the selection limit and the crop size, and
 * initView relies on these when it builds the tabs and grid adapters. initResource then loads
 * media asynchronously and fills the adapters. Selections made in the grids or in the preview
 * popup go through checkVideo/checkPic, and removals go through removeSelectedRes; each path ends
 * in initNextBtn so the button matches selectedList. In crop mode a picture tap opens UCrop
 * instead, and onActivityResult stores the cropped file as the single selection.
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

import androidx.annotation.Nullable;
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

public class VideoEditSelectorRestzActivity extends BaseActivity {

    /**
     * Blocks repeat hand-offs in jumpToVideoOperationAc. It becomes true only after a non-empty
     * selection has been published, and nothing resets it.
     */
    private boolean hasClick = false;

    /**
     * Chosen items in the order they were picked; the item at index i carries badge number i + 1.
     * The same list object is given to selectedResAdapter, so each change here must be followed by
     * notifying that adapter.
     */
    private List<MediaEntityBean> selectedList = new ArrayList<>();

    @BindView(R.id.video_edit_selector_iv_finish)
    ImageView close;

    /**
     * 视频资源列表
     */
    @BindView(R.id.video_edit_selector_rv_video)
    RecyclerView videoResource;

    /**
     * 图片资源列表
     */
    @BindView(R.id.video_edit_selector_rv_pic)
    RecyclerView picResource;


    //底部容器
    @BindView(R.id.video_edit_selector_container_all)
    LinearLayout containerAllView;

    //选中的素材
    @BindView(R.id.video_edit_selector_rv_material)
    RecyclerView selector;

    // 选中后提示语句
    @BindView(R.id.video_edit_selector_tv_selected_tips)
    TextView tipsTv;

    //图片、视频标签
    @BindView(R.id.video_edit_selector_res_tab)
    TabLayout tabLayout;

    //“下一步”按钮容器
    @BindView(R.id.video_edit_selector_ll_next)
    LinearLayout nextRl;

    //“下一步”按钮
    @BindView(R.id.video_edit_selector_tv_next)
    TextView nextTv;

    //视频列表
    private List<MediaEntityBean> videoList;

    //图片列表
    private List<MediaEntityBean> picList;
    /**
     * 决定业务类型
     * 1998：显示图片和视频
     * 1999、2003：只显示视频
     * 2000、2002、2006：只显示图片，2006 时选中图片后进入裁剪
     */
    private int resultCode;

    /**
     * 最多可以选中多少个素材
     */
    private int maxCount;

    /**
     * 判断，是否是第一次进入资源页面
     */
    private boolean first;

    /**
     * 视频适配器
     */
    MediaAdapter videoAdapter;

    /**
     * 图片适配器
     */
    MediaAdapter picAdapter;

    /**
     * 已选素材适配器
     */
    SelectorResAdapter selectedResAdapter;


    /**
     * 当前素材，预览的弹窗
     */
    ResPreviewPopupWindow resPreviewPopupWindow;

    /**
     * Read from the intent only in crop mode, where a missing extra becomes -1 and makes toCrop
     * refuse to start.
     */
    private int cropMaxWidth;
    private int cropMaxHeight;
    /**
     * Set by toCrop just before UCrop starts, and checked by onActivityResult once the crop result
     * comes back.
     */
    File outPutFile;

    public VideoEditSelectorRestzActivity() {
        super(R.layout.activity_video_edit_selector_tz);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
     * context. Only "first" is passed, so max_count and result_code fall back to 20 and
     * DEFAULT_CODE.
     */
    public static void launchActivity(Context context, boolean first) {
        Intent intent = new Intent(context, VideoEditSelectorRestzActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("first", first);
        context.startActivity(intent);
    }

    @Override
    public void getIntentData() {
        // first=true means the selection goes on to VideoOperatetzActivity; false means it is
        // returned to the calling screen as a result.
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

        // The adapter's delete callback routes through removeSelectedRes, so grid badges and the
        // limit state are restored the same way as when unchecking in a grid.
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

        // On a fresh screen the list is empty, so the next button starts gray, unclickable and
        // without a count.
        if (selectedList.size() == 0) {
            nextTv.setClickable(false);
            nextTv.setBackgroundColor(Color.GRAY);
            nextTv.setText(getResources().getString(R.string.next));
        }
        // The mode picks the visible lists: DEFAULT gets both tabs with switching,
        // watermark/background/crop get pictures only, and audio-extra/PIP get videos only.
        if (resultCode == Constant.DEFAULT_CODE) {
            initVideoAndPicType();
        }
        if (resultCode == Constant.WATERMARK_CODE || resultCode == Constant.BACKGROUND_CODE || resultCode == Constant.PICTURE_CROP_CODE) {
            initPicType();
        }
        if (resultCode == Constant.AUDIO_EXTRA_CODE || resultCode == Constant.PIP_CODE) {
            initVideoType();
        }

        // Runs after the adapters exist, so the load callbacks can push their data into whichever
        // adapters this mode created.
        initResource();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In crop mode closing only reports RESULT_CANCELED and leaves the selection flags
                // untouched.
                if (resultCode == Constant.PICTURE_CROP_CODE) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                // When the screen was opened by another screen, NO_SELECTED_CODE tells the caller
                // nothing was chosen; when first, no result is set. The selected flags are then
                // cleared on the chosen beans.
                if (!first) {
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
            public void onClick(View view) {
                jumpToVideoOperationAc();
            }
        });
    }


    /**
     * Empty selection only shows a toast and does not set hasClick, so the user can still pick and
     * retry.
     */
    private void jumpToVideoOperationAc() {
        if (selectedList.size() == 0) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_SelectorResActivity_no_path));
            return;
        }
        if (hasClick) {
            return;
        }
        // The selection is published to the loader before either branch, so the next screen or the
        // caller reads it from there.
        localMediaLoader.setSelects(selectedList);
        if (first) {
            startActivity(new Intent(this, VideoOperatetzActivity.class));
            finish();
        } else {
            setResult(resultCode);
            finish();
        }
        hasClick = true;
    }

    /**
     * Keeps the button in step with the count. For example, 3 items give a red clickable "next
     * (3)"-style label. If the preview popup is open, its own button gets the same text, color and
     * enabled state.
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
     * 移除已选素材，并恢复资源列表中的选中状态
     */
    private void removeSelectedRes(int index) {
        // Guards against -1 from findSelectedRes, which the preview's uncheck path passes straight
        // in.
        if (index < 0 || selectedList.size() <= index) {
            return;
        }
        MediaEntityBean remove = selectedList.remove(index);
        // Counts as present if another entry with the same path (ignoring case) remains; in that
        // case the grid item stays marked and only the strip and the button are refreshed.
        boolean exist = false;
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).path.equalsIgnoreCase(remove.path)) {
                exist = true;
            }
        }
        selectedResAdapter.notifyDataSetChanged();
        // The loader's index is used for both videoList/picList and the adapter's data, so those
        // lists must keep the same order.
        int i = localMediaLoader.findResIndex(remove);
        if (i == -1) {
            Log.e("Error ----------", " 取消选中状态失败 ");
        } else {
            if (!exist) {
                // Re-enables the check circles disabled at the limit. For example, with maxCount
                // 20, removing one of 20 leaves 19 and unlocks them.
                if (selectedList.size() < maxCount) {
                    if (picAdapter != null) {
                        picAdapter.setCircleCheckEnable(true);
                    }
                    if (videoAdapter != null) {
                        videoAdapter.setCircleCheckEnable(true);
                    }
                }
                // Only a "video" type prefix selects the video side; any other type is treated as
                // a picture.
                if (remove.type.startsWith("video")) {
                    videoList.get(i).selected = false;
                    videoAdapter.getDatas().get(i).selectedPosition = -1;
                    videoAdapter.getDatas().get(i).selected = false;
                    videoAdapter.notifyItemChanged(i);
                } else {
                    picList.get(i).selected = false;
                    picAdapter.getDatas().get(i).selectedPosition = -1;
                    picAdapter.getDatas().get(i).selected = false;
                    picAdapter.notifyItemChanged(i);
                }
                //重新设置选择的素材的数量
                resumeSelectedCount();
            }
        }
        //设置“下一步”按钮的状态
        initNextBtn();
    }

    /**
     * Single-type modes add one tab and no listener, because there is nothing to switch to.
     */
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
     * 同时将视频和图片展示出来
     */
    private void initVideoAndPicType() {
        // Tab 0 is video and tab 1 is picture; the listener below maps those positions to list
        // visibility.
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

    private void initPicAdapter() {
        picAdapter = new MediaAdapter(VideoEditSelectorRestzActivity.this);
        // With no item animator, the frequent notifyItemChanged calls for badge updates redraw
        // without a change animation.
        picResource.setItemAnimator(null);
        picResource.setLayoutManager(new GridLayoutManager(this, 3));
        picResource.setAdapter(picAdapter);
        picAdapter.setOnCheckListener(new MediaAdapter.OnCheckListener() {
            @Override
            public void onCheck(int position, MediaEntityBean mediaEntityBean) {
                // In crop mode both checking and tapping a picture go straight to the cropper and
                // never add it to selectedList.
                if (resultCode == Constant.PICTURE_CROP_CODE) {
                    toCrop(mediaEntityBean.path);
                } else {
                    checkPic(position);
                }
            }

            @Override
            public void onUnCheck(int position, MediaEntityBean mediaEntityBean) {
                // The bean is looked up by path, because the selected entry may be a different
                // object from the one in the grid.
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
     * Needs both sizes from the intent. Output goes to the external cache dir as "<current
     * millis>.png". The aspect ratio is set equal to the max size, so a 1080x1920 target locks a
     * 9:16 frame and caps the result at 1080x1920. The result arrives in onActivityResult under
     * CROP_REQUEST_CODE.
     */
    private void toCrop(String path) {
        if (cropMaxWidth != -1 && cropMaxHeight != -1) {
            Uri uri = Uri.fromFile(new File(path));
            String parentPath = getExternalCacheDir().getAbsolutePath();
            File parent = new File(parentPath);
            if (!parent.exists()) {
                parent.mkdirs();
            }
            outPutFile = new File(parent, System.currentTimeMillis() + ".png");
            Uri outUri = Uri.fromFile(outPutFile);
            UCrop uCrop = UCrop.of(uri, outUri);
            UCrop.Options options = new UCrop.Options();
            options.setAllowedGestures(1, 0, 3);
            options.setHideBottomControls(true);
            // Free-style cropping is turned off so the user cannot change the fixed aspect ratio.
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
     * The limit is checked first: once selectedList reaches maxCount, every further check disables
     * the circles and shows a toast instead of adding.
     */
    private void checkPic(int position) {
        if (maxCount <= selectedList.size()) {
            picAdapter.setCircleCheckEnable(false);
            toastUtil.toastLongShow("最多选择" + maxCount + "个素材哦.");
            return;
        }
        // contains compares using MediaEntityBean's equals, so an item already in the list is not
        // added twice by this path.
        if (selectedList.contains(picList.get(position))) {
            return;
        }
        selectedList.add(picList.get(position));
        // The new badge number is the new list size, so the third pick shows 3. Grid marking
        // happens only in these modes.
        if (resultCode == Constant.DEFAULT_CODE || resultCode == Constant.WATERMARK_CODE || resultCode == Constant.BACKGROUND_CODE) {
            picAdapter.getDatas().get(position).selectedPosition = selectedList.size();
            picAdapter.getDatas().get(position).selected = true;
            picAdapter.notifyItemChanged(position);
        }
        selectedResAdapter.notifyDataSetChanged();
        // Scrolls the horizontal strip so the item just added is visible.
        selector.scrollToPosition(selectedList.size() - 1);
        //设置“下一步”按钮的状态
        initNextBtn();
    }

    private void initVideoAdapter() {
        videoAdapter = new MediaAdapter(VideoEditSelectorRestzActivity.this);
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
     * Mirrors checkPic for videos, with its own list of modes that mark the grid item.
     */
    private void checkVideo(int position) {
        //是否超出最大选择数量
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
        //设置“下一步”按钮的状态
        initNextBtn();
    }

    /**
     * 寻找选中容器中是否已经存在该素材
     */
    private int findSelectedRes(MediaEntityBean mediaEntityBean) {
        // Matches by path ignoring case and returns the first matching index, or -1 when there is
        // none.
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
     * 重新设置选择的素材的数量
     */
    private void resumeSelectedCount() {
        // The index i in selectedList gives badge i + 1, and the loader's index gives the row in
        // the matching adapter. Items the loader cannot find are only logged.
        for (int i = 0; i < selectedList.size(); i++) {
            MediaEntityBean mediaEntityBean = selectedList.get(i);
            int index = localMediaLoader.findResIndex(mediaEntityBean);
            if (index == -1) {
                Log.e("Bridatix Error  ", "resumeSelectedCount:  not find mediaEntityBean   " + mediaEntityBean);
            } else {
                // Unlike removeSelectedRes, a type that starts with neither "video" nor "image" is
                // skipped here.
                if (mediaEntityBean.type.startsWith("video")) {
                    if (videoAdapter != null) {
                        videoAdapter.getDatas().get(index).selected = true;
                        videoAdapter.getDatas().get(index).selectedPosition = (i + 1);
                        videoAdapter.notifyItemChanged(index);
                    }
                } else if (mediaEntityBean.type.startsWith("image")) {
                    if (picAdapter != null) {
                        picAdapter.getDatas().get(index).selected = true;
                        picAdapter.getDatas().get(index).selectedPosition = (i + 1);
                        picAdapter.notifyItemChanged(index);
                    }
                }
            }
        }
    }

    private void initResource() {
        if (picList != null || videoList != null) {
            picList.clear();
            videoList.clear();
        }
        // Loader state is reset with cancelVideoAddedAndSelected before getVideos is read, and
        // findAddedVideo runs afterwards. The adapter update is posted with runOnUiThread so the
        // view changes happen on the UI thread.
        localMediaLoader.loadVideo(new LocalMediaLoader.OnLoadMediaListener() {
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
                // Re-enables the close button once videos have loaded; the picture load does not
                // touch it.
                if (!close.isClickable()) {
                    close.setClickable(true);
                }
            }

            @Override
            public void onError() {

            }
        });

        // Same sequence as the video load, but for pictures and picAdapter.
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

    /**
     * The popup is built once with the bottom container's height at that moment and then reused,
     * so later openings keep that first height. The bottom next bar is hidden while the popup
     * shows, and both popup buttons restore it.
     */
    private void initResPreviewPopupWindow(MediaEntityBean mediaEntityBean, int index) {
        int height = containerAllView.getHeight();

        nextRl.setVisibility(View.GONE);
        if (resPreviewPopupWindow == null) {
            resPreviewPopupWindow = new ResPreviewPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_res_preview, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            resPreviewPopupWindow.cancelEnable(false);
        }
        Log.d("Height", "Height>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + MeasureUtil.getNavigationBarHeight(this));
        resPreviewPopupWindow.setClippingBottomPopup(selector);
        resPreviewPopupWindow.setResPath(mediaEntityBean);
        initNextBtn();
        // The popup's circle starts from the grid item's current selected flag and badge number at
        // the same index.
        if (mediaEntityBean.type.startsWith("video")) {
            resPreviewPopupWindow.checkView.setCheck(videoAdapter.getDatas().get(index).selected);
            resPreviewPopupWindow.checkView.setCount(videoAdapter.getDatas().get(index).selectedPosition);
        } else if (mediaEntityBean.type.startsWith("image")) {
            resPreviewPopupWindow.checkView.setCheck(picAdapter.getDatas().get(index).selected);
            resPreviewPopupWindow.checkView.setCount(picAdapter.getDatas().get(index).selectedPosition);
        }
        // Listeners are reassigned on every opening, so they capture the item and index currently
        // being previewed.
        resPreviewPopupWindow.checkView.setOnCircleCheckListener(new CircleCheckView.OnCircleCheckListener() {
            @Override
            public void onCheck() {
                // The circle is set to checked only when below the limit. When at the limit, the
                // check method shows the toast instead, and the circle stays unchecked.
                if (selectedList.size() < maxCount) {
                    resPreviewPopupWindow.checkView.setCheck(true);
                }
                if (mediaEntityBean.type.startsWith("video")) {
                    checkVideo(index);
                } else if (mediaEntityBean.type.startsWith("image")) {
                    checkPic(index);
                }
                // After a successful add, the count shows the new list size. For example, becoming
                // the 4th pick shows 4.
                if (resPreviewPopupWindow.checkView.isCheck()) {
                    resPreviewPopupWindow.checkView.setCount(selectedList.size());
                }
            }

            @Override
            public void onUnCheck() {
                resPreviewPopupWindow.checkView.setCheck(false);
                int index = findSelectedRes(mediaEntityBean);
                removeSelectedRes(index);
            }
        });
        resPreviewPopupWindow.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading indicator wraps a synchronous hand-off and is dismissed right after
                // it returns.
                showLoading("加载中...");
                resPreviewPopupWindow.dismiss();
                jumpToVideoOperationAc();
                loadingUtil.dismiss();
                nextRl.setVisibility(View.VISIBLE);
            }
        });
        resPreviewPopupWindow.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resPreviewPopupWindow.dismiss();
                nextRl.setVisibility(View.VISIBLE);
            }
        });
    }
    @Override
    protected void onDestroy() {
        // The loader's selection is cancelled here, after the hand-off in jumpToVideoOperationAc
        // has already published it.
        super.onDestroy();
        localMediaLoader.cancelSelected();
        if (selectedList != null) {
            selectedList.clear();
            selectedList = null;
        }
        // A popup still showing is dismissed so its window does not outlive the activity.
        if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
            resPreviewPopupWindow.dismiss();
        }
    }

    /**
     * The resultCode parameter shadows the field, so this.resultCode is the screen's mode code
     * that is returned to the caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.CROP_REQUEST_CODE) {
            // On success the loader's selection is replaced by one bean that has only its path set
            // to the cropped file, added only if that file exists. Any crop result finishes the
            // screen; a code other than OK or CANCELED sets no result.
            if (resultCode == RESULT_OK) {
                localMediaLoader.cancelSelected();
                if(outPutFile.exists()){
                    MediaEntityBean mediaEntityBean = new MediaEntityBean();
                    mediaEntityBean.path = outPutFile.getPath();
                    localMediaLoader.getSelects().add(mediaEntityBean);
                }
                setResult(this.resultCode);
            } else if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
