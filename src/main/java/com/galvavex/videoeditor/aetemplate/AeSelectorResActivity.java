/*
 * Lets the user pick local videos and pictures, up to a limit, and hands the picks to the shared
 * media loader. The intent's result code decides which grids exist: both tabs for the default
 * code, pictures only for watermark or background, and videos only for extra audio or
 * picture-in-picture. Checking an item in a grid or in the preview popup appends it to
 * selectedList and stamps its 1-based order on the grid item. Every removal goes through
 * removeSelectedRes, which clears the grid item, renumbers the rest and refreshes the next button.
 * The grids are built in initView before initResource runs, because the load callbacks only fill
 * adapters that already exist.
 */
package com.galvavex.videoeditor.aetemplate;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.adapter.LocalMediaAdapter;
import com.galvavex.videoeditor.aetemplate.adapter.SelectorResAdapter;
import com.galvavex.videoeditor.aetemplate.popup.ResPreviewPopupWindow;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.util.NotchAdapter;
import com.bridatix.common.view.CircleCheckView;

import java.util.ArrayList;
import java.util.List;

public class AeSelectorResActivity extends BaseActivity {
    RecyclerView selector;
    TextView tipsTv;
    LinearLayout nextRl;
    RecyclerView picResource;
    RecyclerView videoResource;
    ImageView close;
    TabLayout tabLayout;
    TextView nextTv;

    /**
     * Upper bound on selectedList size; checkPic and checkVideo refuse to add once it is reached.
     */
    private int maxCount;
    /**
     * When true, neither close nor next sets an activity result, and next does not finish the
     * activity.
     */
    private boolean first;
    /**
     * Decides which tabs are built, whether checks stamp an order number on the grid item, and
     * which result is returned on next.
     */
    private int resultCode;
    /**
     * Replaced by the loader's lists when loading completes; the loader's findResIndex values
     * index into these and into the adapters' data.
     */
    private List<MediaEntityBean> videoList;
    private List<MediaEntityBean> picList;
    /**
     * Ordered picks; the same list is given to selectedResAdapter, so each change here is followed
     * by notifyDataSetChanged on that adapter.
     */
    private List<MediaEntityBean> selectedList;
    SelectorResAdapter selectedResAdapter;
    LocalMediaAdapter videoAdapter;
    LocalMediaAdapter picAdapter;
    ResPreviewPopupWindow resPreviewPopupWindow;

    /**
     * Set after the first handover, so later taps on next do nothing.
     */
    private boolean hasClick = false;
    LinearLayout containerAllView;

    /**
     * The list is created here so it exists before initView builds the strip adapter around it.
     */
    public AeSelectorResActivity() {
        super(R.layout.activity_ae_selector);
        selectedList = new ArrayList<>();
    }

    @Override
    public void getIntentData() {
        first = getIntent().getBooleanExtra("first", false);
        // Without the extra, up to 20 items can be picked.
        maxCount = getIntent().getIntExtra("max_count", 20);//最多可选素材数量默认为20
        resultCode = getIntent().getIntExtra("result_code", Constant.DEFAULT_CODE);

    }

    @Override
    protected boolean customImmersive() {
        // On a display with a notch, the window gets a non-immersive black status area and true is
        // returned; otherwise false.
        if (NotchAdapter.isHasNotch()) {
            NotchAdapter.notchNoImmersive(AeSelectorResActivity.this.getWindow(), getResources().getColor(R.color.color_black));
            return true;
        } else {
            return false;
        }
    }

    private void findViews() {
        containerAllView = findViewById(R.id.ae_selector_container_all);
        picResource = findViewById(R.id.ae_selector_rv_pic);
        videoResource = findViewById(R.id.ae_selector_rv_video);
        selector = findViewById(R.id.ae_selector_rv_material);
        tabLayout = findViewById(R.id.ae_selector_res_tab);
        tipsTv = findViewById(R.id.ae_selector_tv_selected_tips);
        nextRl = findViewById(R.id.ae_selector_ll_next);
        close = findViewById(R.id.ae_selector_iv_finish);
        nextTv = findViewById(R.id.ae_selector_tv_next);
    }

    @Override
    public void initView() {
        findViews();
        selectedResAdapter = new SelectorResAdapter(selectedList, getApplicationContext());
        // Deleting from the strip takes the same path as unchecking in a grid, so both keep the
        // grid marks and numbers in step.
        selectedResAdapter.setOnSelectedResDeleteListener(new SelectorResAdapter.OnSelectedResDeleteListener() {
            @Override
            public void onResDelete(int position) {
                removeSelectedRes(position);
            }
        });
        selector.setLayoutManager(new LinearLayoutManager(AeSelectorResActivity.this, RecyclerView.HORIZONTAL, false));
        selector.setAdapter(selectedResAdapter);

        tipsTv.setText(getResources().getString(R.string.jianying_AEVideoActivity_res_select_3));

        // The list is empty on first creation, so next starts grey, unclickable and without a
        // count.
        if (selectedList.size() == 0) {
            nextTv.setClickable(false);
            nextTv.setBackgroundColor(Color.GRAY);
            nextTv.setText(getResources().getString(R.string.next));
        }
        // These checks are independent. A code that matches none of them builds no grid, and the
        // load callbacks then skip the null adapters.
        if (resultCode == Constant.DEFAULT_CODE) {
            initVideoAndPicType();
        }
        if (resultCode == Constant.WATERMARK_CODE || resultCode == Constant.BACKGROUND_CODE) {
            initPicType();
        }
        if (resultCode == Constant.AUDIO_EXTRA_CODE || resultCode == Constant.PIP_CODE) {
            initVideoType();
        }
        // Runs after the adapters exist, so the load callbacks can hand data to them.
        initResource();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected flags are cleared on the picked beans so they do not stay marked once
                // this screen closes.
                if (!first) {
                    setResult(Constant.NO_SELECTED_CODE);
                }
                for (int i = 0; i < selectedList.size(); i++) {
                    selectedList.get(i).selected = false;
                }
                AeSelectorResActivity.this.finish();
            }
        });
        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handOverSelection();
            }
        });
    }


    /**
     * Rejects an empty selection with a toast, then passes selectedList to the loader at most
     * once.
     */
    private void handOverSelection() {
        if (selectedList.size() == 0) {//提示选中数为0
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_SelectorResActivity_no_path));
            return;
        }
        if (hasClick) {//防止快速点击
            return;
        }
        localMediaLoader.setSelects(selectedList);
        // When first is true the activity stays open, and hasClick keeps further taps from handing
        // over again.
        if (!first) {
            setResult(resultCode);
            finish();
        }
        hasClick = true;

    }

    /**
     * 初始化“下一步”按钮
     */
    private void initNextBtn() {
        // Example: with three picks the label becomes the next text plus " (3)" on red and is
        // clickable; with none it is plain, grey and unclickable. The popup copy changes only
        // while the popup is showing.
        if (selectedList.size() == 0) {//选中数为0
            nextTv.setClickable(false);
            nextTv.setBackgroundColor(Color.GRAY);
            nextTv.setText(getResources().getString(R.string.next));
            if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
                resPreviewPopupWindow.setNextBtnText(nextTv.getText().toString(), Color.GRAY, false);
            }
        } else {//选中数不为0
            nextTv.setClickable(true);
            nextTv.setBackgroundColor(getResources().getColor(R.color.color_red));
            nextTv.setText(getResources().getString(R.string.next) + " (" + selectedList.size() + ")");
            if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
                resPreviewPopupWindow.setNextBtnText(nextTv.getText().toString(), getResources().getColor(R.color.color_red), true);
            }
        }

    }

    /**
     * 删除选择素材,并取消该媒体文件被选中的状态
     * 并找到其在MediaLoader中的相同文件,取消其被选中状态
     */
    private void removeSelectedRes(int position) {
        // Out-of-range positions, including the -1 that findSelectedRes returns when nothing
        // matches, are ignored.
        if (position >= 0 && selectedList.size() > position) {
            MediaEntityBean mediaEntityBean = selectedList.remove(position);
            // Paths are compared case-insensitively. If another entry with the same path is still
            // selected, the grid item keeps its check and the numbers are not rebuilt.
            boolean isSelectedCopy = false;//判断完全相同的素材（已加入相册）被移除后，数据恢复到没两个相同素材都选中了
            for (int i = 0; i < selectedList.size(); i++) {
                if (selectedList.get(i).path.equalsIgnoreCase(mediaEntityBean.path)) {
                    isSelectedCopy = true;//存在相同素材被选中就为true
                }
            }
            selectedResAdapter.notifyDataSetChanged();
            // A single index from the loader is used for either the video or the picture
            // collections, depending on the bean's type.
            int resIndex = localMediaLoader.findResIndex(mediaEntityBean);
            if (resIndex == -1) {
                Log.e("Error ----------", " 取消选中状态失败 ");
            } else {
                //不存在素材才恢复全部可被选中的状态
                if (!isSelectedCopy) {
                    //内置条件不满足,全部设为可操作
                    if (selectedList.size() < maxCount) {
                        // Either adapter may be null when only one media type was built.
                        if (picAdapter != null) {
                            picAdapter.setCircleCheckEnable(true);
                        }
                        if (videoAdapter != null) {
                            videoAdapter.setCircleCheckEnable(true);
                        }
                    }
                    //分类恢复其状态,并清空已被选中的id
                    if (mediaEntityBean.type.startsWith("video")) {
                        videoList.get(resIndex).selected = false;
                        // A selectedPosition of -1 marks the grid item as having no order number.
                        videoAdapter.getDatas().get(resIndex).selectedPosition = -1;
                        videoAdapter.getDatas().get(resIndex).selected = false;
                        videoAdapter.notifyItemChanged(resIndex);
                    } else {
                        picList.get(resIndex).selected = false;
                        picAdapter.getDatas().get(resIndex).selectedPosition = -1;
                        picAdapter.getDatas().get(resIndex).selected = false;
                        picAdapter.notifyItemChanged(resIndex);
                    }
                    resumeSelectedCount();//恢复缺失序号
                }

            }
            // Runs even when the item was not found in the loader, so the count on next always
            // matches selectedList.
            initNextBtn();
        }
    }

    /**
     * Single-type modes add one tab and attach no tab listener, so the tab is only a label.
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

    private void initVideoAndPicType() {
        videoResource.setVisibility(View.VISIBLE);
        // The video grid is shown first, to match the first tab.
        picResource.setVisibility(View.GONE);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Video));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Picture));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Tab positions follow the order the tabs were added above: 0 is video, 1 is
                // picture.
                if (position == 0) {
                    videoResource.setVisibility(View.VISIBLE);
                    picResource.setVisibility(View.GONE);
                } else if (position == 1) {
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
        picAdapter = new LocalMediaAdapter(AeSelectorResActivity.this);
        // Item animations are off, so the frequent notifyItemChanged calls for number updates
        // redraw without animation.
        picResource.setItemAnimator(null);
        picResource.setLayoutManager(new GridLayoutManager(AeSelectorResActivity.this, 3));
        picResource.setAdapter(picAdapter);
        picAdapter.setOnCheckListener(new LocalMediaAdapter.OnCheckListener() {
            @Override
            public void onCheck(int position, MediaEntityBean mediaEntityBean) {
                // The adapter position is used directly on picList, so adapter rows must line up
                // with picList.
                checkPic(position);
            }

            @Override
            public void onUnCheck(int position, MediaEntityBean mediaEntityBean) {
                // The lookup is by path, because the index in selectedList differs from the grid
                // position.
                int index = findSelectedRes(mediaEntityBean);
                if (index == -1) {
                    return;
                }
                removeSelectedRes(index);
            }
        });
        picAdapter.setOnItemClickListener(new LocalMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MediaEntityBean mediaEntityBean) {
                initResPreviewPopupWindow(mediaEntityBean, position);
            }
        });
    }

    private void checkPic(int position) {
        // Example: with maxCount 20 and 20 already picked, the pic circles are disabled, a toast
        // shows, and nothing is added.
        if (maxCount <= selectedList.size()) {
            picAdapter.setCircleCheckEnable(false);
            toastUtil.toastLongShow("最多选择" + maxCount + "个素材哦.");
            return;
        }
        //已添加图片
        if (selectedList.contains(picList.get(position))) {
            return;
        }
        selectedList.add(picList.get(position));
        //标记选中状态与编号
        if (resultCode == Constant.DEFAULT_CODE || resultCode == Constant.WATERMARK_CODE || resultCode == Constant.BACKGROUND_CODE) {
            // The number is the list size after the add, so the third pick shows 3.
            picAdapter.getDatas().get(position).selectedPosition = selectedList.size();
            picAdapter.getDatas().get(position).selected = true;
            picAdapter.notifyItemChanged(position);
        }
        selectedResAdapter.notifyDataSetChanged();
        // Keeps the newest pick visible at the end of the horizontal strip.
        selector.scrollToPosition(selectedList.size() - 1);
        initNextBtn();
    }

    private void initVideoAdapter() {
        videoAdapter = new LocalMediaAdapter(AeSelectorResActivity.this);
        videoResource.setItemAnimator(null);
        videoResource.setLayoutManager(new GridLayoutManager(AeSelectorResActivity.this, 3));
        videoResource.setAdapter(videoAdapter);
        videoAdapter.setOnCheckListener(new LocalMediaAdapter.OnCheckListener() {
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
        videoAdapter.setOnItemClickListener(new LocalMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MediaEntityBean mediaEntityBean) {
                initResPreviewPopupWindow(mediaEntityBean, position);
            }
        });
    }

    private void checkVideo(int position) {
        // The same limit rule as checkPic, but it disables only the video circles.
        if (maxCount <= selectedList.size()) {
            videoAdapter.setCircleCheckEnable(false);
            toastUtil.toastLongShow("最多选择" + maxCount + "个素材哦.");
            return;
        }
        //已添加视频
        if (selectedList.contains(videoList.get(position))) {
            return;
        }
        selectedList.add(videoList.get(position));
        //标记选中状态与编号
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
     * 找到选中状态中是否包含该文件
     */
    private int findSelectedRes(MediaEntityBean mediaEntityBean) {
        // Returns the index of the first entry whose path matches case-insensitively, or -1 when
        // the list is empty or has no match.
        if (selectedList == null || selectedList.size() == 0) {
            return -1;
        }
        int position = -1;
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).path.equalsIgnoreCase(mediaEntityBean.path)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 取消选中后按新序号排序
     * 例如以前为：1、3、4、6
     * 3被移除后，应变为：1、2、3、4
     */
    private void resumeSelectedCount() {
        // Numbers are rebuilt from list order, so the entry at index i gets i + 1. Example: a
        // video at index 0 and a picture at index 1 show 1 and 2, even across the two grids.
        for (int i = 0; i < selectedList.size(); i++) {
            MediaEntityBean mediaEntityBean = selectedList.get(i);
            int resIndex = localMediaLoader.findResIndex(mediaEntityBean);
            // An entry the loader cannot find keeps its slot, so later entries still get numbers
            // based on their list order.
            if (resIndex == -1) {
                Log.e("Bridatix Error  ", "resumeSelectedCount:  not find mediaEntityBean   " + mediaEntityBean);
                continue;
            }

            // Types that start with neither "video" nor "image" get no renumbering.
            if (mediaEntityBean.type.startsWith("video")) {
                if (videoAdapter != null) {
                    videoAdapter.getDatas().get(resIndex).selected = true;
                    videoAdapter.getDatas().get(resIndex).selectedPosition = i + 1;//1为起始下标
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
     * 加载全部视频和图片资源
     */
    private void initResource() {
        // Earlier results are cleared before reloading.
        if (picList != null || videoList != null) {
            picList.clear();
            videoList.clear();
        }
        localMediaLoader.loadVideo(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                //移除已选择的视频
                localMediaLoader.cancelVideoAddedAndSelected();
                videoList = localMediaLoader.getVideos();
                //设置好已选状态
                localMediaLoader.findAddedVideo();
                if (videoAdapter != null) {
                    // The adapter update is posted to the UI thread, so the callback can run on
                    // any thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoAdapter.setDatas(videoList);
                        }
                    });
                }

                // Makes close usable once videos have loaded.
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
                //移除已选择的图片
                localMediaLoader.cancelPictureAddedAndSelected();
                picList = localMediaLoader.getPictures();
                //设置好已选状态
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

    private void initResPreviewPopupWindow(final MediaEntityBean res, final int position) {
        // The popup is as tall as the whole container. It is created once and reused for every
        // preview, with only its content and listeners reset.
        int totalHeight = containerAllView.getHeight();
        if (resPreviewPopupWindow == null) {
            View resPreviewView = getLayoutInflater().inflate(R.layout.popupwindow_res_preview, null);
            resPreviewPopupWindow = new ResPreviewPopupWindow(resPreviewView,
                    ViewGroup.LayoutParams.MATCH_PARENT, totalHeight, AeSelectorResActivity.this);
            resPreviewPopupWindow.cancelEnable(false);//外部点击取消失效
        }
        resPreviewPopupWindow.setClippingBottomPopup(selector);
        resPreviewPopupWindow.setResPath(res);

        // Brings next up to date; the popup copy changes only when the popup is already showing,
        // for example when moving between previews.
        initNextBtn();

        // The preview's check mark and number are read from the grid item at this position, so
        // both views show the same state.
        if (res.type.startsWith("video")) {
            //设置选中状态与选中编号
            resPreviewPopupWindow.checkView.setCheck(videoAdapter.getDatas().get(position).selected);
            resPreviewPopupWindow.checkView.setCount(videoAdapter.getDatas().get(position).selectedPosition);
        } else if (res.type.startsWith("image")) {
            resPreviewPopupWindow.checkView.setCheck(picAdapter.getDatas().get(position).selected);
            resPreviewPopupWindow.checkView.setCount(picAdapter.getDatas().get(position).selectedPosition);
        }

        resPreviewPopupWindow.checkView.setOnCircleCheckListener(new CircleCheckView.OnCircleCheckListener() {
            @Override
            public void onCheck() {
                // The mark is set ahead only when under the limit. At the limit, checkVideo or
                // checkPic only shows the toast, and the mark is left as it was.
                if (selectedList.size() < maxCount) {
                    resPreviewPopupWindow.checkView.setCheck(true);
                }
                //根据res类型,作出相应处理
                if (res.type.startsWith("video")) {
                    checkVideo(position);
                } else if (res.type.startsWith("image")) {
                    checkPic(position);
                }

                // The new pick is last in the list, so the list size equals the number checkPic or
                // checkVideo stamped on the grid.
                if (resPreviewPopupWindow.checkView.isCheck()) {
                    //绘制选中编号
                    resPreviewPopupWindow.checkView.setCount(selectedList.size());
                }
            }

            @Override
            public void onUnCheck() {
                resPreviewPopupWindow.checkView.setCheck(false); //首先设置预览的CircleCheckView的状态，但再本素材信息有所改变时，应以外部注入数据为先。
                // If no entry matches, -1 is passed on and removeSelectedRes ignores it.
                int selPosition = findSelectedRes(res);
                removeSelectedRes(selPosition);
            }
        });

        resPreviewPopupWindow.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A loading message is set around the handover and dismissed right after it.
                loadingUtil.setMessage("加载中...");
                // The popup is dismissed first, so it is not left open when handOverSelection
                // finishes the activity.
                resPreviewPopupWindow.dismiss();
                handOverSelection();
                loadingUtil.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader's selections are cancelled, and the local list is emptied and released, when
        // the screen is destroyed.
        this.localMediaLoader.cancelSelected();
        if (selectedList != null) {
            selectedList.clear();
            selectedList = null;
        }

        // A popup still showing is closed along with the activity.
        if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
            resPreviewPopupWindow.dismiss();
        }
    }

}
