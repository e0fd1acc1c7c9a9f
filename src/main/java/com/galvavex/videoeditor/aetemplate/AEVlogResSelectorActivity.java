/*
 * Lets the user fill the slots of a VLOG template with local videos and pictures, or pick one item
 * to replace a single slot. In create mode (extra "replace" not 1), a tap on a grid item writes
 * its path into the slot the slot adapter has selected, marks the item, and moves the selection to
 * the next empty slot. Tapping a slot's child view clears that slot and unmarks the item once no
 * other slot still uses its path. In replace mode a tap returns the path with result code 101 for
 * a video or 102 for a picture, then closes. Media loads in the background into videoList and
 * picList, which the grid adapters and lookups share, and resCount keeps the next button in step
 * with the number of filled slots.
 */
package com.galvavex.videoeditor.aetemplate;

import android.content.Intent;
import android.graphics.Color;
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
import com.galvavex.videoeditor.aetemplate.adapter.MediaAdapter;
import com.galvavex.videoeditor.aetemplate.adapter.VlogImageAdapter;
import com.galvavex.videoeditor.aetemplate.util.DemoUtil;
import com.galvavex.videoeditor.aetemplate.util.LSOUISource;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.util.NotchAdapter;
import com.lansosdk.VLog.LSOVLogAsset;

import java.util.ArrayList;
import java.util.List;

public class AEVlogResSelectorActivity extends BaseActivity {
    /**
     * Backing lists for the two grids. initResource swaps in the loader's lists, and every
     * position from an item click or findSelected indexes into the current list.
     */
    public List<MediaEntityBean> videoList = new ArrayList<>();
    public List<MediaEntityBean> picList = new ArrayList<>();

    /**
     * 1 means replace mode, anything else means create mode. Only initSlotList assigns vlogAdapter
     * and vlogImageList, so both stay null in replace mode.
     */
    private int mReplace;

    RecyclerView rvVideoRes;
    RecyclerView rvPicRes;
    RecyclerView rvSelectedMaterial;

    TabLayout tabLayout;
    MediaAdapter mMediaAdapter;
    MediaAdapter mAEPicAdapter;
    VlogImageAdapter vlogAdapter;

    RelativeLayout rlNext;
    TextView tips;
    TextView next;
    ImageView finish;
    /**
     * Goes up on each successful fill and down on each cleared slot. The next button turns
     * clickable and red only when it reaches the slot count.
     */
    private int resCount = 0;  //计数当前选中素材数目
    private LSOUISource sourceUtil;
    /**
     * The template slots. A slot whose update path is null or empty counts as empty.
     */
    List<LSOVLogAsset> vlogImageList;

    public AEVlogResSelectorActivity() {
        super(R.layout.activity_ae_video);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        mReplace = intent.getIntExtra("replace", 0); //是否是替换页面，0是创建VLOG，1是替换素材
    }

    /**
     * 自定义沉浸模式这样UI能够顶上去
     *
     * @return true为自定义沉浸模式、无需全局沉浸，刘海屏顶上去。false为全局沉浸
     */
    @Override
    protected boolean customImmersive() {
        //有刘海就设置自定义沉浸式
        if (NotchAdapter.isHasNotch()) {
            NotchAdapter.notchNoImmersive(getWindow(), getResources().getColor(R.color.color_black));
            return true;
        }

        return false;
    }

    private void findViews() {
        rvVideoRes = findViewById(R.id.ae_video_rv_video);
        rvPicRes = findViewById(R.id.ae_video_rv_pic);
        rvSelectedMaterial = findViewById(R.id.ae_video_rv_material);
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

        // sourceUtil must be set before initSlotList, which reads its module's asset list.
        if (sourceUtil == null) {
            sourceUtil = LSOUISource.getInstance(getApplicationContext());
        }
        // Replace mode hides the slot strip and next bar and skips building the slot list.
        if (mReplace == 1) {
            rvSelectedMaterial.setVisibility(View.GONE);
            rlNext.setVisibility(View.GONE);
        } else {
            initSlotList();
        }
        // The adapters must exist before initResource, whose load callbacks call replaceData on
        // them.
        initAdapter();
        initResource();
    }

    private void initAdapter() {
        // The adapter starts with the empty list object. Loaded videos arrive later through
        // replaceData.
        mMediaAdapter = new MediaAdapter(R.layout.item_ae_video_and_pic, videoList);
        rvVideoRes.setAdapter(mMediaAdapter);
        rvVideoRes.setLayoutManager(new GridLayoutManager(this, 3));

        mMediaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mReplace == 1) { //手动任务点击  直接返回选择生效
                    Intent intent = new Intent();
                    intent.putExtra("path", videoList.get(position).path);
                    intent.putExtra("id", videoList.get(position).id);
                    videoList.get(position).selected = true;
                    // Result code 101 marks a video pick and carries both path and id. The picture
                    // grid uses 102 with the path only.
                    setResult(101, intent);
                    finish();
                } else {
                    // A selection past the last index is skipped, for example selectedPos 3 when
                    // there are three slots (0 to 2).
                    if (vlogAdapter.selectedPos <= vlogImageList.size() - 1) {
                        // Proceeds only if at least one slot still has a null or empty path.
                        if (vlogImageCanAdd()) {
                            try {
                            // updatePathWithStart reports success as a boolean. On false, nothing
                            // is marked or counted and the analysis-error dialog is shown.
                            if (vlogImageList.get(vlogAdapter.selectedPos).updatePathWithStart(videoList.get(position).path,0))
                            {
                                videoList.get(position).selected = true;
                                mMediaAdapter.notifyItemChanged(position);
                                // Video slots keep the media id as their tag. Clearing a video
                                // slot resets the tag to null.
                                vlogImageList.get(vlogAdapter.selectedPos).setTag(videoList.get(position).id);
                                // This hands the adapter the next empty slot after the filled one,
                                // or the slot count when none is left. The scroll below then reads
                                // selectedPos after this refresh.
                                vlogAdapter.refreshItem(nextEmptySlot(vlogAdapter.selectedPos + 1));
                                if (vlogAdapter.selectedPos >= 0) {
                                    rvSelectedMaterial.scrollToPosition(vlogAdapter.selectedPos);
                                }

                                resCount++;

                                // With three slots, a resCount of 2 keeps next grey and
                                // unclickable, and 3 enables it.
                                if (resCount < vlogImageList.size()) {
                                    next.setClickable(false);
                                    next.setBackgroundColor(Color.GRAY);
                                } else {
                                    next.setClickable(true);
                                    next.setBackgroundColor(getResources().getColor(R.color.color_red));
                                }
                            }else
                            {
                                DemoUtil.showDialog(AEVlogResSelectorActivity.this, getResources().getString(R.string.jianying_AEVideoActivity_analysis_error));
                            }

                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        mAEPicAdapter = new MediaAdapter(R.layout.item_ae_video_and_pic, picList);
        rvPicRes.setAdapter(mAEPicAdapter);
        rvPicRes.setLayoutManager(new GridLayoutManager(this, 3));

        mAEPicAdapter.notifyDataSetChanged();
        mAEPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mReplace == 1) { //手动任务点击  直接返回选择生效
                    Intent intent = new Intent();
                    intent.putExtra("path", picList.get(position).path);
                    picList.get(position).selected = true;
                    // A picture pick returns only the path under result code 102.
                    setResult(102, intent);
                    finish();
                } else {
                    if (vlogAdapter.selectedPos <= vlogImageList.size() - 1) {
                        if (vlogImageCanAdd()) {
                          try {
                              // Same fill sequence as the video grid, except no tag is written to
                              // the slot.
                              if(vlogImageList.get(vlogAdapter.selectedPos).updatePathWithStart(picList.get(position).path,0))
                              {
                                  picList.get(position).selected = true;
                                  mAEPicAdapter.notifyItemChanged(position);
                                  vlogAdapter.refreshItem(nextEmptySlot(vlogAdapter.selectedPos + 1));
                                  if (vlogAdapter.selectedPos >= 0) {
                                      rvSelectedMaterial.scrollToPosition(vlogAdapter.selectedPos);
                                  }

                                  resCount++;

                                  if (resCount < vlogImageList.size()) {
                                      next.setClickable(false);
                                      next.setBackgroundColor(Color.GRAY);
                                  } else {
                                      next.setClickable(true);
                                      next.setBackgroundColor(getResources().getColor(R.color.color_red));
                                  }

                              }else
                              {
                                  DemoUtil.showDialog(AEVlogResSelectorActivity.this,getResources().getString(R.string.jianying_AEVideoActivity_analysis_error));
                              }
                          }catch (Exception e)
                          {
                              e.printStackTrace();
                          }

                        }
                    }
                }
            }
        });
    }

    private void initSlotList() {
        // The slot assets come from the shared source module, so paths written into them stay on
        // those asset objects after this screen closes.
        vlogImageList = sourceUtil.lsovLogModule.getVLogAssetList();
        // The tip shows the slot count between two localized fragments.
        tips.setText(getResources().getString(R.string.jianying_AEVideoActivity_res_select_1) + " " +
                vlogImageList.size() +" "+ getResources().getString(R.string.jianying_AEVideoActivity_res_select_2));
        vlogAdapter = new VlogImageAdapter(R.layout.item_ae_video_material, vlogImageList);
        rvSelectedMaterial.setAdapter(vlogAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rvSelectedMaterial.setLayoutManager(manager);

        // A child click clears the tapped slot and rolls back its item mark and the count.
        vlogAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    LSOVLogAsset imageAsset = vlogImageList.get(position);
                    // Position 0 reselects slot 0. A later slot keeps the current selection, and
                    // an earlier one becomes the selection. For example, with selectedPos 2,
                    // tapping slot 4 keeps 2 and tapping slot 1 selects 1.
                    if (position == 0) {
                        vlogAdapter.refreshItem(0);
                    } else {
                        if (position > vlogAdapter.selectedPos){
                            vlogAdapter.refreshItem(vlogAdapter.selectedPos);
                        }else{
                            vlogAdapter.refreshItem(position);
                        }
                    }
                    // The lookup must run before the path is cleared, because it matches on the
                    // current path. An empty slot has a null path, which matches nothing and gives
                    // -1.
                    int updatedPos = findSelected(imageAsset.getUpdatePath(),imageAsset.isVideo());
                    boolean isVideo = imageAsset.isVideo();
                    // With -1, the delete-error dialog appears and the method returns before
                    // resCount or any mark changes.
                    if (updatedPos == -1) {
                        DemoUtil.showDialog(AEVlogResSelectorActivity.this,getResources().getString(R.string.jianying_AEVideoActivity_delete_error));
                        return;
                    }

                    // The slot's path is cleared first, so the isPathInAnySlot check below only
                    // sees the other slots.
                    imageAsset.updatePathWithStart(null,0);
                    if (isVideo)
                    {
                        imageAsset.setTag(null);
                    }
                    if (isVideo) {
                        // One item can fill several slots. Its mark is removed only when no
                        // remaining slot still holds its path.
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

                    // Once a slot is cleared, resCount is below the slot count again, so next goes
                    // back to grey.
                    resCount--;

                    if (resCount < vlogImageList.size()) {
                        next.setClickable(false);
                        next.setBackgroundColor(Color.GRAY);
                    } else {
                        next.setClickable(true);
                        next.setBackgroundColor(getResources().getColor(R.color.color_red));
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // Slot 0 is selected at start, so the first grid tap fills it.
        vlogAdapter.refreshItem(0);
    }

    private void initViewClick() {
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tabs are added in this order, which makes position 0 the video grid and position 1 the
        // picture grid in the listener below.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.content_Video)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.content_Picture)));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    rvVideoRes.setVisibility(View.VISIBLE);
                    rvPicRes.setVisibility(View.GONE);
                } else if (tab.getPosition() == 1) {
                    rvPicRes.setVisibility(View.VISIBLE);
                    rvVideoRes.setVisibility(View.GONE);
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
                // Counts slots whose path is null. Any remainder shows a toast with that number
                // and keeps the user here.
                int remainsTask = 0;
                for (int i = 0; i < vlogImageList.size(); i++) {
                    if (vlogImageList.get(i).getUpdatePath() == null) {
                        remainsTask++;

                    }
                }
                if (remainsTask != 0) {
                    toastUtil.toastShortShow("还需要选择" + remainsTask + "个素材哦.");
                    return;
                }

                // All slots are filled, so the editor activity opens and this selector closes.
                startActivity(new Intent(AEVlogResSelectorActivity.this, AEVlogActivity.class));
                finish();
            }
        });
    }

    private void initResource() {
        // Both lists are emptied before loading, so the grids start blank.
        if (picList != null || videoList != null) {
            picList.clear();
            videoList.clear();
        }

        localMediaLoader.loadVideo(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                // The field is pointed at the loader's list inside the callback. The adapter swap
                // is posted to the UI thread.
                final List<MediaEntityBean> videos = localMediaLoader.getVideos();
                videoList = videos;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMediaAdapter.replaceData(videos);
                    }
                });
            }

            // A failed video load leaves the video grid empty.
            @Override
            public void onError() {

            }
        });

        localMediaLoader.loadPicture(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                // Same as the video load, for the picture list and grid.
                final List<MediaEntityBean> pictures = localMediaLoader.getPictures();
                picList = pictures;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAEPicAdapter.replaceData(pictures);
                    }
                });
            }

            // A failed picture load leaves the picture grid empty.
            @Override
            public void onError() {

            }
        });
    }

    /**
     * Searches only the list that matches the media type and returns the first index whose path
     * equals updatePath. It returns -1 if either list is null or nothing matches, including when
     * updatePath is null.
     */
    public int findSelected(String updatePath,boolean isVideo) {
        if (picList == null || videoList == null)
            return -1;
        if (isVideo) {
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).path.equals(updatePath))
                    return i;
            }
        }
        if (!isVideo) {
            for (int i = 0; i < picList.size(); i++) {
                if (picList.get(i).path.equals(updatePath))
                    return i;
            }
        }
        return -1;
    }

    /**
     * Returns true as soon as one slot has a null or empty path, and false when all slots are
     * filled.
     */
    private boolean vlogImageCanAdd() {
        for (LSOVLogAsset vlogAsset : vlogImageList) {
            if (vlogAsset.getUpdatePath() == null || vlogAsset.getUpdatePath().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Index of the first slot at or after from with a null or empty path, or the slot count
     * when there is none.
     */
    private int nextEmptySlot(int from) {
        // With four slots and from = 2, if slot 2 is filled and slot 3 is empty, it returns 3. If
        // both are filled, it returns 4. If from is already past the end, the loop does not run
        // and the slot count is returned.
        for (int i = from; i < vlogImageList.size(); i++) {
            String path = vlogImageList.get(i).getUpdatePath();
            if (path == null || path.isEmpty()) {
                return i;
            }
        }
        return vlogImageList.size();
    }

    /**
     * True if any slot holds exactly this path. The call is made on path, so a slot with a null
     * path never matches, while path itself must be non-null.
     */
    private boolean isPathInAnySlot(String path)
    {
        for (int i = 0; i < vlogImageList.size(); i++) {
            if (path.equals(vlogImageList.get(i).getUpdatePath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Drops the list references once the activity is destroyed.
        super.onDestroy();
        if (videoList != null)
            videoList = null;
        if (picList != null)
            picList = null;

        if (vlogImageList != null)
            vlogImageList = null;
    }
}
