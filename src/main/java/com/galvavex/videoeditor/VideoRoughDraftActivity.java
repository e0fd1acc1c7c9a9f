/*
 * Lists saved video drafts and lets the user open, rename or delete them. Each subdirectory of the
 * video cache path holds a configuration.json file. initCache reads these files on
 * AsyncTask.SERIAL_EXECUTOR, sorts them newest first and posts message 103. initHandler then hands
 * the list to the adapter and attaches the item and menu listeners. The configurations list is
 * shared by that loader, the handler and the click callbacks, and adapter positions index into it.
 * The list is reloaded on onResume only after an onStop. Both the close button and Back finish
 * with result code 1.
 */
package com.galvavex.videoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.NotchAdapter;
import com.bridatix.common.util.TimeUtil;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.editvideo.VideoOperateActivity;
import com.galvavex.videoeditor.editvideo.adapter.VideoCacheAdapter;
import com.galvavex.videoeditor.editvideo.dialog.InputTextDialog;
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;
import com.galvavex.videoeditor.util.LikePopupWindow;
import com.galvavex.videoeditor.util.OnPraiseOrCommentClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoRoughDraftActivity extends BaseActivity {

    /**
     * These fields are assigned by VideoRoughDraftActivity_ViewBinding, so they cannot be private.
     */
    @BindView(R.id.video_mine_finish)
    LinearLayout close;
    @BindView(R.id.video_cache_list)
    RecyclerView videoCacheList;
    @BindView(R.id.can_text)
    TextView manager;
    /**
     * Stops a second tap from opening the editor twice; onResume resets it.
     */
    private boolean clicked = false;

    VideoCacheAdapter videoCacheAdapter;
    private List<VideoCacheConfiguration> configurations = new ArrayList<>();
    /**
     * Set in onStop so that onResume reloads the drafts only after the user comes back. The first
     * load is started from initView.
     */
    private boolean hasStop = false;

    LikePopupWindow likePopupWindow;
    private UserAccessTokenEntity mUserAccessTokenEntity;

    public VideoRoughDraftActivity() {
        super(R.layout.activity_video_rough_draft);
    }

    public VideoRoughDraftActivity(int layoutId, boolean hasActionBar) {
        super(layoutId, hasActionBar);
    }


    int tVideoCachePopupWindowWidth;

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when starting from a Context that is not an Activity, such
     * as the application context.
     */
    public static void launchActivity(Context context) {
        Intent i = new Intent(context, VideoRoughDraftActivity.class);
        if (!(context instanceof Activity)) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    protected boolean customImmersive() {
        NotchAdapter.notchImmersive(getWindow());
        return true;
    }

    @Override
    protected void initHandler(Message msg) {
        switch (msg.what) {
            // Message 103 comes from initCache once loading is done. The listeners are set again
            // on each reload.
            case 103:
                videoCacheAdapter.setConfigurations(configurations);
                videoCacheAdapter.setOnClickItemListener(new VideoCacheAdapter.OnClickItemListener() {
                    @Override
                    public void onClickItem(int position, VideoCacheConfiguration configuration) {
                        if (!clicked) {
                            clicked = true;
                            VideoOperateActivity
                                .loadRecordedVideo(VideoRoughDraftActivity.this,
                                                   configuration);
                        }
                    }
                });
                videoCacheAdapter.setOnClickCheckListener(new VideoCacheAdapter.OnClickCheckListener() {
                    @Override
                    public void onClickCheck(View v, int position) {
                        // The popup opens only while at least one draft is listed.
                        if (configurations.size() != 0) {
                            showLikePopupWindow(v, position);
                        }
                    }
                });
                break;

        }
    }

    /**
     * The popup is built once, and each call swaps its listener and sets the current position.
     * Tapping while it is showing just closes it.
     */
    private void showLikePopupWindow(View v, final int position) {
        int curY = getCoordinateY(v);
        int itemH = v.getHeight();
        if (likePopupWindow == null) {
            likePopupWindow = new LikePopupWindow(this, position);
        }
        likePopupWindow.setOnPraiseOrCommentClickListener(new OnPraiseOrCommentClickListener() {
            @Override
            public void onCacheRename(final int position) {
                final InputTextDialog dialog = new InputTextDialog(VideoRoughDraftActivity.this,
                                                                   false,
                                                                   R.layout.dialog_input_text);
                // The rename dialog starts with the draft's current custom name.
                dialog.setEditText(configurations.get(position).getCustomName());
                dialog.setOnInputTextConfirmListener(new InputTextDialog.OnInputTextConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        // A new configuration copies every stored field except the name. It is
                        // written to configuration.json before it replaces the list entry and the
                        // adapter is refreshed.
                        VideoCacheConfiguration configuration = configurations.get(position);
                        VideoCacheConfiguration configurationNew = new VideoCacheConfiguration();
                        configurationNew.setThumbnailPath(configuration.getThumbnailPath());
                        configurationNew.setUpdateTime(configuration.getUpdateTime());
                        configurationNew.setVideoDuration(configuration.getVideoDuration());
                        configurationNew.setJsonFileDir(configuration.getJsonFileDir());
                        configurationNew.setJsonPath(configuration.getJsonPath());
                        configurationNew.setBitmapPath(configuration.getBitmapPath());
                        configurationNew.setCustomName(text);
                        String configJson = JSON.toJSONString(configurationNew);
                        if (!"".equalsIgnoreCase(configJson)) {
                            replaceConfig(configurationNew.getJsonFileDir(), configJson);
                        }
                        configurations.set(position, configurationNew);
                        videoCacheAdapter.setConfigurations(configurations);
                    }
                });
                dialog.show();
            }

            @Override
            public void onDeleteItem(int position) {
                // This removes the draft's directory on disk and its list entry, then refreshes
                // the adapter.
                deleteVideoCache(position);
                videoCacheAdapter.setConfigurations(configurations);
                likePopupWindow.dismiss();
            }
        }).setCurrentPosition(position);
        if (likePopupWindow.isShowing()) {
            likePopupWindow.dismiss();
        } else {
            likePopupWindow.showPopupWindow(v);
        }
    }

    /**
     * Returns the view's y coordinate on screen, which is element 1 of the location array.
     */
    private int getCoordinateY(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        //x表示横坐标
        //y表示纵坐标
        return location[1];
    }

    @Override
    public void initView() {
        // The adapter is attached empty; the list arrives later through message 103.
        videoCacheAdapter = new VideoCacheAdapter(this);
        videoCacheList.setAdapter(videoCacheAdapter);
        videoCacheList.setLayoutManager(new LinearLayoutManager(this));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Closing returns result code 1, the same as the Back key in onKeyUp.
                VideoRoughDraftActivity.this.setResult(1, intent);
                VideoRoughDraftActivity.this.finish();
            }
        });

        // SERIAL_EXECUTOR runs one task at a time, so a reload started by onResume cannot overlap
        // this one.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                initCache();
            }
        });
        manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configurations.size() != 0) {
                    // Deleting from the end keeps the remaining indexes valid. With three drafts
                    // the loop removes 2, then 1, then 0. Going forward would shift items and skip
                    // some.
                    for (int i = configurations.size() - 1; i >= 0; i--) {
                        deleteVideoCache(i);
                    }
                    videoCacheAdapter.setConfigurations(configurations);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initCache() {

        // Each draft lives at <cache dir>/<subdirectory>/configuration.json.
        String configCacheDir = FileUtil.getVideoCachePath(getApplicationContext());
        File conDir = new File(configCacheDir);
        if (conDir.exists()) {
            File[] filesArray = conDir.listFiles();
            // An empty directory clears the list and sends message 103 before returning, so the
            // adapter shows no drafts in that case.
            if (filesArray.length == 0) {
                configurations.clear();
                mHandler.sendEmptyMessage(103);
                return;
            }
            if (configurations != null) {
                configurations.clear();
            }

            for (File uidDir : filesArray) {
                String uidFileDir = configCacheDir + "/" + uidDir.getName();
                String configJsonPath =
                        uidFileDir + "/configuration.json";
                String vcc = FileUtil.readVideoCache(configJsonPath);
                VideoCacheConfiguration cc = null;
                // Files that read back empty are skipped, so a draft without a readable
                // configuration does not appear.
                if (!"".equalsIgnoreCase(vcc)) {
                    cc = JSON.parseObject(vcc, VideoCacheConfiguration.class);
                }

                if (cc != null) {
                    configurations.add(cc);
                }
            }

            // 按更新时间倒序排列
            Collections.sort(configurations, new Comparator<VideoCacheConfiguration>() {
                @Override
                public int compare(VideoCacheConfiguration o1, VideoCacheConfiguration o2) {
                    // Arguments are reversed for newest first: if o1's time is 5 and o2's is 9,
                    // Long.compare(9, 5) returns 1, so o2 sorts before o1.
                    return Long.compare(TimeUtil.stringToTime(o2.getUpdateTime()), TimeUtil
                            .stringToTime(o1.getUpdateTime()));
                }
            });
        }

        // Sent even when the cache directory does not exist, so the adapter still receives the
        // current list.
        message = mHandler.obtainMessage();
        message.what = 103;
        mHandler.sendMessage(message);
    }

    private void deleteVideoCache(int position) {
        // An out-of-range position does nothing.
        if (position < 0 || position >= configurations.size()) {
            return;
        }

        FileUtil.deleteDir(
                configurations.get(position).getJsonFileDir(), true);

        configurations.remove(position);
    }

    /**
     * The old configuration.json is deleted and a new one saved under the same name in the same
     * directory.
     */
    private void replaceConfig(String jsonFileDir, String newJson) {
        String configJsonPath = jsonFileDir + "/configuration.json";
        FileUtil.deleteFile(configJsonPath);
        FileUtil.saveJson(jsonFileDir, "configuration.json",
                          newJson);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload only after an onStop, because returning from the editor may have changed the
        // drafts on disk.
        if (hasStop) {
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    initCache();
                }
            });
            hasStop = false;
        }
        // 返回本页后允许再次点击条目
        clicked = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        hasStop = true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up, with the same result code 1 as the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            //接收并处理返回键
            Intent intent = new Intent();
            VideoRoughDraftActivity.this.setResult(1, intent);
            this.finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
