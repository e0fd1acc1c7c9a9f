/*
 * Lists the saved video-editing drafts found under the cache directory and lets the user open,
 * rename or delete them, or start a new edit. initView wires the views and schedules initCache on
 * a background executor. initCache fills the shared configurations list from each draft's
 * configuration.json, sorts it and sends message 103. initHandler answers that message by
 * refreshing the count and the adapter and installing the item listeners. One lazily created popup
 * serves both single-item mode (check tap) and manager mode (manage button), and its buttons
 * change configurations and the files before refreshing the adapter. The clicked flag blocks
 * repeat launches until onResume, and hasStop makes onResume reload the list after the activity
 * was stopped.
 */
package com.galvavex.videoeditor.editvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.VideoCacheAdapter;
import com.galvavex.videoeditor.editvideo.dialog.InputTextDialog1;
import com.galvavex.videoeditor.editvideo.popup.VideoCachePopupWindow;
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.NotchAdapter;
import com.bridatix.common.util.PermissionManager;
import com.bridatix.common.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能：编辑视频入口主页
 */
public class EditVideoMainActivity extends BaseActivity {


    /**
     * Set when a draft or the new-edit entry is opened, so further taps start nothing until
     * onResume clears it.
     */
    private boolean clicked = false;


    TabLayout tabLayout;
    TextView itemCount;
    ImageView close;
    ImageView videoEditEntry;
    RecyclerView videoCacheList;

    RelativeLayout videoEditEntryContainer;
    LinearLayout videoEditEntryContent;
    LinearLayout manager;
    ImageView manageDismiss;
    VideoCacheAdapter videoCacheAdapter;
    /**
     * One list shared by the loader, the adapter, delete and rename; the indices the adapter
     * reports are positions in this list.
     */
    private List<VideoCacheConfiguration> configurations = new ArrayList<>();
    VideoCachePopupWindow videoCachePopupWindow;
    /**
     * Full popup height in pixels (169dp); manager mode uses half of it.
     */
    int videoCachePopupWindowHeight;
    /**
     * Set in onStop so onResume reloads only when returning; the first load comes from initView
     * instead.
     */
    private boolean hasStop = false;


    public EditVideoMainActivity() {
        super(R.layout.activity_edit_video_main);
    }


    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, EditVideoMainActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so it is
        // added only in that case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean customImmersive() {
        // Returns true only when the notch-specific transparent navigation bar was applied.
        if (NotchAdapter.isHasNotch()) {
            NotchAdapter.transparentNavBarImmersive(getWindow());
            return true;
        }
        return false;
    }

    @Override
    protected void initHandler(Message msg) {
        // 103 is sent by initCache once the list is loaded; the listeners are set again on every
        // load.
        if (msg.what == 103) {
            itemCount.setText(configurations.size() + "");
            videoCacheAdapter.setConfigurations(configurations);
            videoCacheAdapter.setOnClickItemListener(new VideoCacheAdapter.OnClickItemListener() {
                @Override
                public void onClickItem(int index, VideoCacheConfiguration configuration) {
                    if (!clicked) {
                        clicked = true;
                        // 打开所选缓存的视频
                        VideoOperateActivity.loadRecordedVideo(EditVideoMainActivity.this, configuration);
                    }
                }
            });
            videoCacheAdapter.setOnClickCheckListener(new VideoCacheAdapter.OnClickCheckListener() {
                @Override
                public void onClickCheck(View v, int index, VideoCacheConfiguration configuration) {
                    // Opens the popup in single-item mode for the tapped position, with adapter
                    // view type 1 (manager mode uses 2).
                    if (configurations.size() != 0) {
                        // 弹出PopupWindow
                        initVideoCachePopupWindow(index, false);
                        videoCacheAdapter.setViewType(1);


                    }
                }
            });

        }
    }

    private void findViews() {
        close = findViewById(R.id.video_cache_finish);
        tabLayout = findViewById(R.id.video_cache_tab);
        videoCacheList = findViewById(R.id.video_cache_list);
        videoEditEntry = findViewById(R.id.video_edit_entry);
        videoEditEntryContainer = findViewById(R.id.video_edit_entry_container);
        videoEditEntryContent = findViewById(R.id.video_edit_entry_content);
        manager = findViewById(R.id.video_cache_manage_ll);
        manageDismiss = findViewById(R.id.popup_manage_dismiss);


    }

    @Override
    public void initView() {
        findViews();

        // 设置底部安全距离
        ((LinearLayout.LayoutParams) videoCacheList.getLayoutParams()).bottomMargin = MeasureUtil.getNavigationBarHeight(getApplicationContext());

        // 刘海屏的顶部安全距离
        if (NotchAdapter.isHasNotch()) {
            ViewGroup.LayoutParams layoutParams = videoEditEntryContainer.getLayoutParams();
            // The header grows by the notch height and its content is padded down by the same
            // amount, so the background covers the notch while the content sits below it.
            layoutParams.height += NotchAdapter.getNotchHeight();
            videoEditEntryContainer.setLayoutParams(layoutParams);
            videoEditEntryContent.setPadding(
                    videoEditEntryContent.getPaddingLeft(),
                    videoEditEntryContent.getPaddingTop() + NotchAdapter.getNotchHeight(),
                    videoEditEntryContent.getPaddingRight(),
                    videoEditEntryContent.getPaddingBottom()
            );

            NotchAdapter.viewMoveToSafeInset2(close);

        }
        // 设置自定义的TabLayout
        View view = initCustomTab();
        // itemCount and the adapter are both set up before initCache is scheduled at the end of
        // initView, because the 103 handler uses both.
        itemCount = view.findViewById(R.id.tab_item_text_count);
        tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        // 初始化缓存列表
        videoCacheAdapter = new VideoCacheAdapter(this);
        videoCacheList.setAdapter(videoCacheAdapter);
        videoCacheList.setLayoutManager(new LinearLayoutManager(this));


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens with at least one draft; the manage button is swapped for the dismiss
                // button, and onDismiss swaps them back.
                if (configurations.size() != 0) {
                    videoCacheAdapter.setViewType(2);
                    initVideoCachePopupWindow(-1, true);
                    manager.setVisibility(View.GONE);
                    manageDismiss.setVisibility(View.VISIBLE);
                }
            }
        });
        manageDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires the popup's OnDismissListener, which restores the list and
                // buttons.
                videoCachePopupWindow.dismiss();

            }
        });


        // File reading and JSON parsing run off the main thread; SERIAL_EXECUTOR runs queued tasks
        // one at a time.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                initCache();
            }
        });

        videoEditEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both a passing storage check (request code 0) and no earlier launch since
                // the last onResume.
                if (PermissionManager.checkStorage(EditVideoMainActivity.this, 0) && !clicked) {
                    clicked = true;
                    // 进入视频编辑的选择素材源的入口界面
                    VideoEditSelectorResActivity.launchActivity(EditVideoMainActivity.this,true);
                }
            }
        });


    }

    /**
     * tab 自定义布局树
     */
    private View initCustomTab() {
        // Inflated with tabLayout as parent for layout params but not attached; setCustomView adds
        // it to the tab.
        return LayoutInflater.from(this).inflate(R.layout.tab_item_layout, tabLayout, false);
    }

    /**
     * Loads one VideoCacheConfiguration per subdirectory from its configuration.json and sorts
     * them newest first. Nothing happens without storage permission. If the directory exists but
     * is empty, the list is cleared and message 103 is sent, so the list and count show no items.
     */
    private void initCache() {
        if (PermissionManager.checkStorage(this, 0)) {
            String videoCachePath = FileUtil.getVideoCachePath(getApplicationContext());
            File file = new File(videoCachePath);
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files.length == 0) {
                    configurations.clear();
                    mHandler.sendEmptyMessage(103);
                    return;
                }
                if (configurations != null) {
                    configurations.clear();
                }
                for (File cacheDir : files) {
                    // Each entry in the cache directory is read as a draft folder holding
                    // configuration.json; an empty read is skipped and a null parse result is not
                    // added.
                    String cachePath = videoCachePath + "/" + cacheDir.getName();
                    String json = FileUtil.readFile(cachePath + "/configuration.json");
                    VideoCacheConfiguration configuration = null;
                    if (!"".equalsIgnoreCase(json)) {
                        configuration = JSON.parseObject(json, VideoCacheConfiguration.class);
                    }
                    if (configuration != null) {
                        configurations.add(configuration);

                    }

                }
                // 排序 更新时间降序
                Collections.sort(configurations, new Comparator<VideoCacheConfiguration>() {
                    @Override
                    public int compare(VideoCacheConfiguration o1, VideoCacheConfiguration o2) {
                        // o2 before o1 gives descending order: update times 1000 and 2000 sort as
                        // 2000, then 1000.
                        return Long.compare(TimeUtil.stringToTime(o2.getUpdateTime()), TimeUtil.stringToTime(o1.getUpdateTime()));
                    }
                });
            }
            // Also reached when the cache directory does not exist, and then configurations is
            // sent unchanged.
            message = mHandler.obtainMessage();
            message.what = 103;
            mHandler.sendMessage(message);
        }

    }

    /**
     * index is the adapter position in single-item mode and -1 in manager mode. The popup is built
     * once and reused, while each call binds new listeners that capture the current index.
     */
    private void initVideoCachePopupWindow(int index, boolean isManager) {
        if (videoCachePopupWindow == null) {
            videoCachePopupWindowHeight = MeasureUtil.dip2px(this, 169.0F);
            videoCachePopupWindow = new VideoCachePopupWindow(
                    getLayoutInflater().inflate(R.layout.popupwindow_video_cache, null)
                    , ViewGroup.LayoutParams.MATCH_PARENT
                    , videoCachePopupWindowHeight
                    , this
            );

        }
        if (isManager) {
            videoCachePopupWindow.cancelEnable(false);
            // In manager mode cancel is disabled, the popup is half height, and the list gets the
            // same bottom padding so its last rows can scroll above the popup.
            videoCachePopupWindow.setHeight(videoCachePopupWindowHeight / 2);
            videoCacheList.setPadding(videoCacheList.getPaddingLeft(),
                    videoCacheList.getPaddingTop(),
                    videoCacheList.getPaddingRight(),
                    videoCachePopupWindowHeight / 2
            );
        } else {
            videoCachePopupWindow.cancelEnable(true);
            // Single-item mode restores the full 169dp height.
            videoCachePopupWindow.setHeight(MeasureUtil.dip2px(this, 169.0F));
        }
        videoCachePopupWindow.setManagerMode(isManager);
        videoCachePopupWindow.setBottomPopup(videoCacheList);

        videoCachePopupWindow.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With index -1 (manager mode) deleteVideoCache does nothing because of its bounds
                // check.
                deleteVideoCache(index);
                videoCacheAdapter.setConfigurations(configurations);
                videoCachePopupWindow.dismiss();
            }
        });

        videoCachePopupWindow.manageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoCacheAdapter.getCheckItemList().size() != 0) {
                    List<Integer> list = videoCacheAdapter.getCheckItemList();
                    // Walks the checked positions from the last entry back to the first. If they
                    // are in ascending order, this keeps each remaining position valid: with [1,
                    // 3], removing 3 first leaves 1 unchanged.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        deleteVideoCache(list.get(i));
                    }
                    videoCacheAdapter.setConfigurations(configurations);
                    videoCachePopupWindow.dismiss();
                }
            }
        });

        videoCachePopupWindow.rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputTextDialog1 inputTextDialog1 = new InputTextDialog1(EditVideoMainActivity.this, false);
                // The dialog is prefilled with the draft's current custom name.
                inputTextDialog1.setEditText(configurations.get(index).getCustomName());
                inputTextDialog1.setOnInputTextConfirmListener(new InputTextDialog1.OnInputTextConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        VideoCacheConfiguration tmpCacheConfiguration = configurations.get(index);
                        // A new configuration copies every field but the name, so updateTime and
                        // the sort order stay the same. It is written to the draft's folder and
                        // then replaces the entry at the same index.
                        VideoCacheConfiguration videoCacheConfiguration = new VideoCacheConfiguration();
                        videoCacheConfiguration.setThumbnailPath(tmpCacheConfiguration.getThumbnailPath());
                        videoCacheConfiguration.setUpdateTime(tmpCacheConfiguration.getUpdateTime());
                        videoCacheConfiguration.setVideoDuration(tmpCacheConfiguration.getVideoDuration());
                        videoCacheConfiguration.setJsonFileDir(tmpCacheConfiguration.getJsonFileDir());
                        videoCacheConfiguration.setJsonPath(tmpCacheConfiguration.getJsonPath());
                        videoCacheConfiguration.setBitmapPath(tmpCacheConfiguration.getBitmapPath());
                        videoCacheConfiguration.setIsfinish(tmpCacheConfiguration.getIsfinish());
                        videoCacheConfiguration.setCustomName(text);

                        String json = JSON.toJSONString(videoCacheConfiguration);
                        if (!"".equalsIgnoreCase(json)) {
                            replaceConfig(videoCacheConfiguration.getJsonFileDir(), json);
                        }
                        configurations.set(index, videoCacheConfiguration);
                        videoCacheAdapter.setConfigurations(configurations);

                    }
                });

                inputTextDialog1.show();

            }
        });
        videoCachePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Both modes end here: the manage button returns, view type goes back to 1, and
                // the list's bottom padding is reset to 0.
                manageDismiss.setVisibility(View.GONE);
                manager.setVisibility(View.VISIBLE);
                videoCacheAdapter.setViewType(1);
                videoCacheList.setPadding(videoCacheList.getPaddingLeft(),
                        videoCacheList.getPaddingTop(),
                        videoCacheList.getPaddingRight(),
                        0
                );
            }
        });
    }


    private void deleteVideoCache(int index) {
        // Out-of-range positions, including -1, are ignored. Otherwise the whole draft folder is
        // deleted before the entry is removed, and the count label is updated to match.
        if (index >= 0 && index < configurations.size()) {
            FileUtil.deleteDir(configurations.get(index).getJsonFileDir(), true);
            configurations.remove(index);
            // 更新文件数
            itemCount.setText(configurations.size() + "");
        }
    }

    private void replaceConfig(String fileDir, String json) {
        // The old file is deleted first, then the JSON is saved under the same name in the same
        // folder.
        FileUtil.deleteFile(fileDir + "/configuration.json");
        FileUtil.saveJson(fileDir, "configuration.json", json);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on the main thread, directly rather than through the executor, only after a
        // stop, so the list picks up drafts that changed while away.
        if (hasStop) {
            initCache();
            hasStop = false;

        }
        // Cleared on every resume so the list and entry taps work again after returning from an
        // opened screen.
        clicked = false;

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Read by onResume to decide whether to reload.
        hasStop = true;
    }
}
