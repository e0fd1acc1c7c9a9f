/*
 * Shows the video drafts saved as subfolders of the video cache directory, each described by a
 * configuration.json, and lets the user open, rename or delete them. initCache reads and sorts the
 * drafts off the UI thread into the shared configurations list, then posts message 103 through
 * mHandler. initHandler answers that message by handing the list to the adapter and wiring the
 * item and check listeners. Renames and deletions change the disk files and the list together,
 * then push the list to the adapter again. onStop sets hasStop so the next onResume reloads the
 * drafts.
 */
package com.galvavex.videoeditor.activty;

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
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.editvideo.VideoOperateActivity;
import com.galvavex.videoeditor.editvideo.adapter.VideoCacheAdapter;
import com.galvavex.videoeditor.editvideo.dialog.InputTextDialog;
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;
import com.galvavex.videoeditor.util.LikePopupWindow;
import com.galvavex.videoeditor.util.OnPraiseOrCommentClickListener;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.NotchAdapter;
import com.bridatix.common.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * 视频草稿箱Activity
 **/
public class VideoRoughDraftActivity  extends BaseActivity {
    @BindView(R.id.video_mine_finish)
    LinearLayout close;
    @BindView(R.id.video_cache_list)
    RecyclerView videoCacheList;
    VideoCacheAdapter videoCacheAdapter;
    /**
     * Works as a clear-all control: its click handler in initView deletes every draft.
     */
    @BindView(R.id.can_text)TextView manager;
    LikePopupWindow likePopupWindow;
    int tVideoCachePopupWindowWidth;
    private UserAccessTokenEntity mUserAccessTokenEntity;
    /**
     * Set when a draft opens the editor and cleared in onResume, so repeated taps before leaving
     * this screen start only one editor.
     */
    private boolean clicked=false;
    /**
     * Filled by initCache on a background thread and read or changed on the UI thread; initCache
     * and the clear-all loop lock on it. Indices here match the adapter positions that the
     * listeners pass back.
     */
    private List<VideoCacheConfiguration> configurations=new ArrayList<>();
    /**
     * Set in onStop so the next onResume reloads drafts that another screen may have changed.
     */
    private boolean hasStop=false;

    /**
     * Default constructor used when the system creates the activity; it hands the draft screen
     * layout to BaseActivity.
     */
    public VideoRoughDraftActivity(){
    super(R.layout.activity_video_rough_draft);
}

    public VideoRoughDraftActivity(int layoutId, boolean needFinishApp) {
        super(layoutId, needFinishApp);
    }

    /**
     * Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, so
     * the flag is added only in that case.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, VideoRoughDraftActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Applies NotchAdapter's immersive window settings and reports true to BaseActivity.
     */
    @Override
    protected boolean customImmersive()
    {
        NotchAdapter.notchImmersive(getWindow());
        return true;
    }

    @Override
    protected void initHandler(Message msg) {
        // 103 is the message initCache posts after rebuilding the list, so the listeners are set
        // again on every reload.
        if(msg.what==103){
            videoCacheAdapter.setConfigurations(configurations);
            videoCacheAdapter.setOnClickItemListener(new VideoCacheAdapter.OnClickItemListener() {
                @Override
                public void onClickItem(int position, VideoCacheConfiguration videoCacheConfiguration) {

                    // Only the first tap opens the editor; onResume clears the flag again.
                    if(clicked==false){
                        clicked=true;
                            VideoOperateActivity.loadRecordedVideo(VideoRoughDraftActivity.this,videoCacheConfiguration);
                    }
                }
            });
            videoCacheAdapter.setOnClickCheckListener(new VideoCacheAdapter.OnClickCheckListener() {
                @Override
                public void onClickCheck(View view, int thisPosition, VideoCacheConfiguration videoCacheConfiguration) {
                    // The check button does nothing while there are no drafts.
                    if(configurations.size()==0)return;
                    showLikePopupWindow(view,thisPosition,videoCacheConfiguration);
                }
            });
        }
    }
    /**
     * The popup is built once, with the position and isfinish value of the draft tapped first;
     * later calls reuse it and only replace its listener and current position. Tapping while it is
     * showing closes it instead of opening it again.
     */
    private void showLikePopupWindow(View view, int position, VideoCacheConfiguration videoCacheConfiguration) {
        if (likePopupWindow == null) {

            likePopupWindow = new LikePopupWindow(this, position,videoCacheConfiguration.getIsfinish());
        }
        likePopupWindow.setOnPraiseOrCommentClickListener(new OnPraiseOrCommentClickListener() {
            @Override
            public void onCacheRename(int position) {
                InputTextDialog inputTextDialog=new InputTextDialog(VideoRoughDraftActivity.this,false, R.layout.dialog_input_text);
                inputTextDialog.setEditText(configurations.get(position).getCustomName());
                inputTextDialog.setOnInputTextConfirmListener(new InputTextDialog.OnInputTextConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                    // Builds a new configuration that copies every field of the old one and
                    // changes only the custom name, then writes it back into the draft folder.
                    VideoCacheConfiguration configuration =configurations.get(position);
                        VideoCacheConfiguration configurationNew=new VideoCacheConfiguration();
                        configurationNew.setThumbnailPath(configuration.getThumbnailPath());
                        configurationNew.setUpdateTime(configuration.getUpdateTime());
                        configurationNew.setVideoDuration(configuration.getVideoDuration());
                        configurationNew.setJsonFileDir(configuration.getJsonFileDir());
                        configurationNew.setJsonPath(configuration.getJsonPath());
                        configurationNew.setBitmapPath(configuration.getBitmapPath());
                        configurationNew.setIsfinish(configuration.getIsfinish());
                        configurationNew.setCustomName(text);
                        String jsonStr = JSON.toJSONString(configurationNew);
                                       // Skips the disk write if serialization gave an empty
                                       // string; the list entry is still replaced below.
                                       if (!"".equalsIgnoreCase(jsonStr)) { // json配置文件不为空
                                       replaceConfig(configurationNew.getJsonFileDir(), jsonStr);
                             }
                        // Replacing the entry at the same index keeps the sort order and every
                        // position unchanged.
                        configurations.set(position,configurationNew);
                        videoCacheAdapter.setConfigurations(configurations);
                    }
                });
             inputTextDialog.show();
                }
            @Override
            public void onDeleteItem(int position) {
              // Removes the draft folder and its list entry, refreshes the list, then closes the
              // popup because its row is gone.
              deleteVideoCache(position);
              videoCacheAdapter.setConfigurations(configurations);
              likePopupWindow.dismiss();
            }
            @Override
            public void onShareItem(int position) {
            }
        }).setCurrentPosition(position);
        if (likePopupWindow.isShowing()) {
            likePopupWindow.dismiss();
        } else {
            likePopupWindow.showPopupWindow(view);
        }
    }
    private int getCoordinateY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    @Override
    public void initView() {
       // The adapter starts empty; rows appear when message 103 arrives after initCache.
       videoCacheAdapter = new VideoCacheAdapter( this);
       videoCacheList.setAdapter(videoCacheAdapter);
       videoCacheList.setLayoutManager(new LinearLayoutManager(this));
       close.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Leaves with result code 1 and an empty intent, the same as the back key in
              // onKeyUp.
              Intent intent=new Intent();//创建一个意图
              setResult(1, intent);
              finish();
          }
      });
         // Loads drafts on the serial executor so file reads stay off the UI thread and reloads
         // run one at a time in the order submitted.
         AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
             @Override
             public void run() {
                 initCache();
            }
        });
        manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear-all has nothing to do on an empty list.
                if(configurations.size()==0)return;
                synchronized (configurations) {
                // Deletes from the last index down, so removing an entry never shifts the ones
                // still to visit; with three drafts it deletes 2, then 1, then 0.
                for(int i=configurations.size()-1;i>=0;i--){
                    deleteVideoCache(i);
                }
                }
                videoCacheAdapter.setConfigurations(configurations);
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Each child of the cache path is one draft holding configuration.json. Drafts whose file
     * reads as an empty string are skipped. If the folder cannot be listed, this returns
     * without posting 103, so the adapter keeps its previous list.
     */
    private void initCache(){
        String cacheDirPath = FileUtil.getVideoCachePath(getApplicationContext());
        File cacheDir = new File(cacheDirPath);
        // If the cache folder does not exist, the list is left as it was, but message 103 is still
        // posted.
        if (cacheDir.exists()) {
            File[] cacheFiles = cacheDir.listFiles();
            if (cacheFiles == null) {
                return;
            }
            synchronized (configurations) {
            if (configurations!=null) {
                // Cleared before re-reading so a reload does not add the same drafts twice.
                configurations.clear();
            }
            for (File file : cacheFiles) {
                VideoCacheConfiguration videoCacheConfiguration=null;
                // Each draft keeps its configuration.json directly inside its own subfolder.
                String childFileName = cacheDirPath + "/" + file.getName();
                String jsonPath = childFileName + "/configuration.json";
                String jsonStr = FileUtil.readVideoCache(jsonPath);
                if (!"".equalsIgnoreCase(jsonStr)) { // json配置文件不为空
                    videoCacheConfiguration = JSON.parseObject(jsonStr, VideoCacheConfiguration.class); // 把字符串转化为类
                }
                // Drafts whose JSON parses to null are left out.
                if (videoCacheConfiguration != null) {
                    configurations.add(videoCacheConfiguration);
                }
            }
            // Sorts newest first: comparing rhs with lhs places the later updateTime before the
            // earlier one.
            Collections.sort(configurations, new Comparator<VideoCacheConfiguration>() {
                @Override
                public int compare(VideoCacheConfiguration lhs, VideoCacheConfiguration rhs) {
                    return Long.compare(TimeUtil.stringToTime(rhs.getUpdateTime()), TimeUtil.stringToTime(lhs.getUpdateTime()));
                }
            });
            }
        }
        // Posts 103 through mHandler; initHandler then gives the rebuilt list to the adapter.
        message=mHandler.obtainMessage();
        message.what=103;
        mHandler.sendMessage(message);
    }
    /**
     * Positions outside the list are ignored. The whole folder named by jsonFileDir is removed
     * before the entry; the adapter is not refreshed here, so each caller does that.
     */
    private void deleteVideoCache(int position) {
        if (position >= 0 && position < configurations.size()) {
            VideoCacheConfiguration configuration = configurations.get(position);
            String dirFile = configuration.getJsonFileDir();
            FileUtil.deleteDir(dirFile, true);
            configurations.remove(position);
        }
    }
    /**
     * Deletes the old configuration.json, then saves the new JSON under the same name in the same
     * folder.
     */
    private void replaceConfig(String dirFileStr, String jsonStr){
        String deleteFileStr=dirFileStr + "/configuration.json";
        FileUtil.deleteFile(deleteFileStr);
        FileUtil.saveJson(dirFileStr, "configuration.json", jsonStr);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after creation does not reload, because initView already started a
        // load; later resumes reload only after onStop, for example on return from the editor.
        if(hasStop){
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    initCache();
                }
            });
            hasStop=false;
        }
        // Lets a draft be opened again once this screen is back in front.
        clicked=false;
        // Umeng analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        hasStop=true;
    }

    /**
     * Releasing the back key closes the screen with result code 1, like the close button, and
     * returns true so the event goes no further; every other key goes to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 是否触发按键为back键

        if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_UP) {
            setResult(1, new Intent());
            finish();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the Umeng analytics page session begun in onResume.
        MobclickAgent.onPause(this);
    }

}
