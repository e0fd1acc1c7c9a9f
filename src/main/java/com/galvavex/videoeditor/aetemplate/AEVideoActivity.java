/*
 * Lets the user pick local videos and pictures, either to fill the media slots of an effect
 * template or, in replace mode, to return a single choice to the caller. initView wires the views
 * and tabs, reads the slot list from the LSOUISource module (slot mode only), builds the two media
 * grids, then starts asynchronous loads that later swap the grids' data. A media tap writes its
 * path into the selected slot, marks the media item, advances the selection to the next empty slot
 * and updates resCount. A slot tap empties that slot, unmarks its media item if no other slot
 * still uses the path, and decrements resCount. The next button is enabled only when resCount
 * reaches the slot count, and its handler again counts null-path slots before opening
 * AEVideoEditActivity.
 */
package com.galvavex.videoeditor.aetemplate;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.adapter.AExImageAdapter;
import com.galvavex.videoeditor.aetemplate.adapter.MediaAdapter;
import com.galvavex.videoeditor.aetemplate.util.DemoUtil;
import com.galvavex.videoeditor.aetemplate.util.LSOUISource;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.util.NotchAdapter;
import com.lansosdk.aex.LSOAexImage;

import java.util.ArrayList;
import java.util.List;

public class AEVideoActivity extends BaseActivity {
    /**
     * Device media shown in the video and picture grids; a bean's selected flag marks an item
     * placed in a slot, or picked in replace mode.
     */
    public List<MediaEntityBean> videoList = new ArrayList<>();
    public List<MediaEntityBean> picList = new ArrayList<>();

    private int mAEType;
    /**
     * Value 1 selects pick-one replace mode; any other value, including the default 0 when the
     * extra is absent, selects slot-filling mode.
     */
    private int mReplace;

    MediaAdapter mMediaAdapter;
    MediaAdapter mAEPicAdapter;
    AExImageAdapter mAexAdapter;
    private LSOUISource sourceUtil;
    /**
     * Number of successful fills minus successful clears; compared with the slot count to enable
     * or disable the next button.
     */
    private int resCount = 0;

    /**
     * Template slots from the module; the same list object is passed to mAexAdapter, so both read
     * the same slot objects. Stays null in replace mode.
     */
    List<LSOAexImage> mAexImageList;

    public AEVideoActivity() {
        super(R.layout.activity_ae_video);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        mAEType = getIntent().getIntExtra("ae_type", 0);
        mReplace = getIntent().getIntExtra("replace", 0);
    }

    @Override
    protected boolean customImmersive() {
        if (NotchAdapter.isHasNotch()) {
            NotchAdapter.notchNoImmersive(getWindow(), getResources().getColor(R.color.color_black));
            return true;
        }
        return false;
    }

    RecyclerView rvVideo;
    RecyclerView rvPic;
    RecyclerView rvMaterial;
    TabLayout tabLayout;
    RelativeLayout rlNext;
    TextView tips;
    TextView next;
    ImageView finish;

    /**
     * Must run before any other setup touches a view, which is why initView calls it first.
     */
    private void findViews(){
        rvVideo = findViewById(R.id.ae_video_rv_video);
        rvPic = findViewById(R.id.ae_video_rv_pic);
        rvMaterial = findViewById(R.id.ae_video_rv_material);
        tabLayout = findViewById(R.id.ae_selector_res_tab2);
        rlNext = findViewById(R.id.ae_video_rl_next);
        tips = findViewById(R.id.ae_video_tv_selected_tips);
        next = findViewById(R.id.ae_video_tv_next);
        finish = findViewById(R.id.ae_video_iv_finish);
    }

    @Override
    public void initView() {
        findViews();
        initViewClick();
        // Must be set before initSlotList, which reads sourceUtil.mLsoAexModule.
        if (sourceUtil == null) {
            sourceUtil = LSOUISource.getInstance(getApplicationContext());
        }
        // Replace mode hides the slot strip and next bar and never builds mAexImageList or
        // mAexAdapter, so every click handler checks mReplace before using them.
        if(mReplace != 1) {
            initSlotList();
        }else{
            rvMaterial.setVisibility(View.GONE);
            rlNext.setVisibility(View.GONE);
        }
        initAdapter();
        initResource();
    }

    private void initAdapter(){
        mMediaAdapter = new MediaAdapter(R.layout.item_ae_video_and_pic, videoList);
        rvVideo.setAdapter(mMediaAdapter);
        rvVideo.setLayoutManager(new GridLayoutManager(this, 3));
        mMediaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Replace mode returns the tapped video under result code 101 with its path and id
                // (pictures use 102 and send no id), then closes.
                if(mReplace == 1){
                    Intent intent = new Intent();
                    intent.putExtra("path", videoList.get(position).path);
                    intent.putExtra("id", videoList.get(position).id);
                    videoList.get(position).selected = true;
                    setResult(101, intent);
                    finish();
                }else {
                    // Fills only when the selection index points at an existing slot and at least
                    // one slot still has a null or empty path.
                    if (mAexAdapter.selectedPos <= mAexImageList.size() - 1 && aeImageCanAdd()) {
                        try {
                            // A false return from updatePathWithStartTime makes the handler show
                            // an error dialog and return, leaving the slot, the media item and
                            // resCount unchanged. Start time is always 0.
                            if (!mAexImageList.get(mAexAdapter.selectedPos)
                                    .updatePathWithStartTime(videoList.get(position).path, 0)) {
                                DemoUtil.showDialog(AEVideoActivity.this,
                                        getResources().getString(R.string.jianying_AEVideoActivity_analysis_error));
                                return;
                            }
                            videoList.get(position).selected = true;
                            mMediaAdapter.notifyItemChanged(position);
                            // Only video fills store the media id as the slot tag; picture fills
                            // leave the tag alone, and clearing resets it only for video slots.
                            mAexImageList.get(mAexAdapter.selectedPos).setTag(videoList.get(position).id);
                            // Passes the next empty slot after the one just filled, or the slot count.
                            mAexAdapter.refreshItem(nextEmptySlot(mAexAdapter.selectedPos + 1));
                            if (mAexAdapter.selectedPos >= 0)
                                rvMaterial.scrollToPosition(mAexAdapter.selectedPos);
                            // Example with 3 slots: after two fills resCount is 2, which is below
                            // 3, so next stays unclickable; the third fill makes it 3 and enables
                            // it.
                            resCount++;
                            if (resCount < mAexImageList.size()) {
                                next.setClickable(false);
                                next.setBackgroundColor(-7829368);
                            } else {
                                next.setClickable(true);
                                next.setBackgroundColor(getResources().getColor(R.color.color_red));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Picture grid: same fill flow as the video grid, but without setting a slot tag.
        mAEPicAdapter = new MediaAdapter(R.layout.item_ae_video_and_pic, picList);
        rvPic.setAdapter(mAEPicAdapter);
        rvPic.setLayoutManager(new GridLayoutManager(this, 3));
        mAEPicAdapter.notifyDataSetChanged();
        mAEPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(mReplace == 1){
                    Intent intent = new Intent();
                    intent.putExtra("path", picList.get(position).path);
                    picList.get(position).selected = true;
                    setResult(102, intent);
                    finish();
                }else {
                    if(mAexAdapter.selectedPos <= mAexImageList.size() - 1 && aeImageCanAdd()) {
                        try {
                            if (!mAexImageList.get(mAexAdapter.selectedPos)
                                    .updatePathWithStartTime(picList.get(position).path, 0)) {
                                DemoUtil.showDialog(AEVideoActivity.this,
                                        getResources().getString(R.string.jianying_AEVideoActivity_analysis_error));
                                return;
                            }
                            picList.get(position).selected = true;
                            mAEPicAdapter.notifyItemChanged(position);
                            mAexAdapter.refreshItem(nextEmptySlot(mAexAdapter.selectedPos + 1));
                            if (mAexAdapter.selectedPos >= 0)
                                rvMaterial.scrollToPosition(mAexAdapter.selectedPos);
                            resCount++;
                            if (resCount < mAexImageList.size()) {
                                next.setClickable(false);
                                next.setBackgroundColor(-7829368);
                            } else {
                                next.setClickable(true);
                                next.setBackgroundColor(getResources().getColor(R.color.color_red));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void initSlotList(){
        // Reads the slot list from the module held by sourceUtil, so sourceUtil must already be
        // set; the tip text wraps the slot count between two strings.
        mAexImageList = sourceUtil.mLsoAexModule.getAexImageList();
        tips.setText(getResources().getString(R.string.jianying_AEVideoActivity_res_select_1) + " " + mAexImageList.size() + " "
                + getResources().getString(R.string.jianying_AEVideoActivity_res_select_2));
        mAexAdapter = new AExImageAdapter(R.layout.item_ae_video_material, mAexImageList);
        rvMaterial.setAdapter(mAexAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMaterial.setLayoutManager(manager);
        mAexAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    LSOAexImage aexImage = mAexImageList.get(position);
                    // The selection moves to the tapped slot unless that slot lies after the
                    // current selection. Example: selection 1, tapping slot 2 keeps 1; tapping
                    // slot 0 gives 0.
                    if (position == 0) {
                        mAexAdapter.refreshItem(0);
                    } else if (position > mAexAdapter.selectedPos) {
                        mAexAdapter.refreshItem(mAexAdapter.selectedPos);
                    } else {
                        mAexAdapter.refreshItem(position);
                    }
                    boolean isVideo = aexImage.isVideo();
                    // Looks up the slot's current media by path in the matching list. For an
                    // already empty slot the path is null, nothing matches, and only the selection
                    // change and the error dialog happen.
                    int updatedPos = findSelected(aexImage.getUpdatePath(), isVideo);
                    if (updatedPos == -1) {
                        DemoUtil.showDialog(AEVideoActivity.this,
                                getResources().getString(R.string.jianying_AEVideoActivity_delete_error));
                        return;
                    }
                    // Clearing with a null path empties the slot, which also makes nextEmptySlot
                    // and aeImageCanAdd see it as free again.
                    aexImage.updatePathWithStartTime(null, 0);
                    if (isVideo) {
                        aexImage.setTag(null);
                    }
                    if (isVideo) {
                        // The same file can sit in several slots, so its item is unmarked only
                        // when no remaining slot holds its path. Example: a picture in slots 0 and
                        // 2 stays marked after slot 0 is cleared.
                        if (!isPathInAnySlot(videoList.get(updatedPos).path)) {
                            videoList.get(updatedPos).selected = false;
                            mMediaAdapter.notifyItemChanged(updatedPos);
                        }
                    } else {
                        if (!isPathInAnySlot(picList.get(updatedPos).path)) {
                            picList.get(updatedPos).selected = false;
                            mAEPicAdapter.notifyItemChanged(updatedPos);
                        }
                    }
                    resCount--;
                    if (resCount < mAexImageList.size()) {
                        next.setClickable(false);
                        next.setBackgroundColor(-7829368);
                    } else {
                        next.setClickable(true);
                        next.setBackgroundColor(getResources().getColor(R.color.color_red));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts with the first slot selected so the first media tap fills slot 0.
        mAexAdapter.refreshItem(0);
    }

    private void initViewClick() {
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tab 0 shows the video grid and tab 1 the picture grid; only one is visible at a time.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.content_Video)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.content_Picture)));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getPosition() == 0){
                    rvVideo.setVisibility(View.VISIBLE);
                    rvPic.setVisibility(View.GONE);
                }else if(tab.getPosition() == 1){
                    rvPic.setVisibility(View.VISIBLE);
                    rvVideo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts slots whose path is null and, if any remain, shows a toast with that
                // count instead of continuing.
                int i = 0;
                for (int index = 0; index < mAexImageList.size(); index++) {
                    if (mAexImageList.get(index).getUpdatePath() == null) {
                        i++;
                    }
                }
                if (i != 0) {
                    toastUtil.toastShortShow("还需要选择" + i + "个素材哦.");
                    return;
                }
                // The intent carries no extras; the chosen paths stay on the slot objects of the
                // module returned by LSOUISource.getInstance.
                startActivity(new Intent(AEVideoActivity.this, AEVideoEditActivity.class));
                finish();
            }
        });
    }

    private void initResource() {
        // Empties both lists before the asynchronous loads refill them.
        if (picList != null || videoList != null) {
            picList.clear();
            videoList.clear();
        }
        // onComplete may run off the main thread, so the adapter update is posted with
        // runOnUiThread. The field is pointed at the loaded list, and the same list is passed to
        // replaceData, so grid positions index it. onError does nothing, so both lists stay empty
        // when loading fails.
        localMediaLoader.loadVideo(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                final List<MediaEntityBean> videos = localMediaLoader.getVideos();
                videoList = videos;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMediaAdapter.replaceData(videos);
                    }
                });
            }

            @Override
            public void onError() {
            }
        });
        localMediaLoader.loadPicture(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                final List<MediaEntityBean> pictures = localMediaLoader.getPictures();
                picList = pictures;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAEPicAdapter.replaceData(pictures);
                    }
                });
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Linear search returning the first index whose path equals updatePath in the list picked by
     * isVideo; returns -1 when either list is null or nothing matches.
     */
    public int findSelected(String updatePath, boolean isVideo) {
        if (picList == null || videoList == null) return -1;
        if (isVideo) {
            for (int index = 0; index < videoList.size(); index++) {
                if (videoList.get(index).path.equals(updatePath)) {
                    return index;
                }
            }
        }
        if (!isVideo) {
            for (int index = 0; index < picList.size(); index++) {
                if (picList.get(index).path.equals(updatePath)) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * True when any slot has a null or empty path; guards fills so a tap does nothing once every
     * slot is filled.
     */
    private boolean aeImageCanAdd() {
        for (LSOAexImage aexImage : mAexImageList) {
            if (aexImage.getUpdatePath() == null || aexImage.getUpdatePath().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Index of the first slot at or after from with a null or empty path, or the slot count.
     */
    private int nextEmptySlot(int from) {
        // Example: with 4 slots where only slot 2 is empty, from 1 returns 2 and from 3 returns 4.
        for (int i = from; i < mAexImageList.size(); i++) {
            String path = mAexImageList.get(i).getUpdatePath();
            if (path == null || path.isEmpty()) {
                return i;
            }
        }
        return mAexImageList.size();
    }

    private boolean isPathInAnySlot(String path) {
        for (int index = 0; index < mAexImageList.size(); index++) {
            // Calls equals on the given path, so slots with a null path never match.
            if (path.equals(mAexImageList.get(index).getUpdatePath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the list references; findSelected returns -1 once either is null.
        if(videoList != null){
            videoList = null;
        }
        if(picList != null){
            picList = null;
        }
    }
}
