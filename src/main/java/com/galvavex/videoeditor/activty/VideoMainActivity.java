/*
 * Main screen of the video editor. It lists saved draft projects, each read from a
 * configuration.json file in a subfolder of the video cache directory, and sends taps on the mode
 * tiles to the resource selector, the template list or the profile screen. At startup initView
 * requests a store access token, and a successful reply chains into the version-update check. A
 * finished download comes back through canInstall from the registered broadcast receiver.
 * initCache builds the draft list off the main thread and posts message 103 so that initHandler
 * refreshes the adapter and empty-state views. The configurations list is shared by the scan, the
 * adapter, rename and delete, and the clicked flag blocks repeat launches until onResume clears
 * it.
 */
package com.galvavex.videoeditor.activty;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.ListAexActivity;
import com.galvavex.videoeditor.date.BaseObserver;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.EnantsAuthorize;
import com.galvavex.videoeditor.date.entity.Update;
import com.galvavex.videoeditor.date.jsonentity.AccessTokenEntity;
import com.galvavex.videoeditor.date.jsonentity.UpdateEntity;
import com.galvavex.videoeditor.editvideo.VideoEditSelectorResActivity;
import com.galvavex.videoeditor.editvideo.VideoOperateActivity;
import com.galvavex.videoeditor.editvideo.adapter.VideoCacheAdapter;
import com.galvavex.videoeditor.editvideo.dialog.InputTextDialog;
import com.galvavex.videoeditor.editvideo.popup.VideoCachePopupWindow;
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;
import com.galvavex.videoeditor.util.APPupdateDialog;
import com.galvavex.videoeditor.util.CommonUtil;
import com.galvavex.videoeditor.util.IntentUtils;
import com.galvavex.videoeditor.util.LikePopupWindow;
import com.galvavex.videoeditor.util.LoadingDialog;
import com.galvavex.videoeditor.util.OnPraiseOrCommentClickListener;
import com.galvavex.videoeditor.util.RecyclerViewHeader;
import com.galvavex.videoeditor.util.Toasts;
import com.galvavex.videoeditor.util.UpdateBroadcastReceiver;
import com.galvavex.videoeditor.util.UpdateUtil;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.NotchAdapter;
import com.bridatix.common.util.PermissionManager;
import com.bridatix.common.util.TimeUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import gdut.bsx.share2.Share2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements DownloadCompleteCallBack so the UpdateBroadcastReceiver created in initView can hand
 * the finished download id to canInstall.
 */
public class VideoMainActivity extends BaseActivity implements UpdateBroadcastReceiver.DownloadCompleteCallBack {
    public static final int IMAGE_SIZE = 32768;
    /**
     * Download id from the last completed update download, set in canInstall and reused by
     * onActivityResult to retry installation.
     */
    public long DOWNLOAD_ID;
    @BindView(R.id.linearLayout_null)
    LinearLayout linearLayout_null;
    /**
     * Shows the number of drafts, refreshed by initHandler and deleteVideoCache.
     */
    @BindView(R.id.tab_item_text_count)
    TextView itemCount;
    @BindView(R.id.qdsy_layout)
    LinearLayout qdsy_layout;
    @BindView(R.id.spmb_layout)
    LinearLayout spmb_layout;
    @BindView(R.id.spjj_layout)
    LinearLayout spjj_layout;
    @BindView(R.id.sptx_layout)
    LinearLayout sptx_layout;

    @BindView(R.id.sptz_layout)
    LinearLayout sptz_layout;
    @BindView(R.id.sppy_layout)
    LinearLayout sppy_layout;

    /**
     * Header view that initView attaches to videoCacheList.
     */
    @BindView(R.id.header)
    RecyclerViewHeader recyclerHeader;

    @BindView(R.id.video_edit_entry_container)
    RelativeLayout videoEditEntryContainer;
    @BindView(R.id.video_edit_entry)
    ImageView videoEditEntry;
    @BindView(R.id.video_edit_entry_content)
    LinearLayout videoEditEntryContent;
    // 视频草稿列表
    @BindView(R.id.video_cache_list)
    RecyclerView videoCacheList;
    @BindView(R.id.video_cache_manage_ll)
    LinearLayout video_cache_manage_ll;
    /**
     * Tapping this layout opens MineActivity; mineImageView inside it shows the user's avatar.
     */
    @BindView(R.id.mine_layout)
    LinearLayout mineLinearLayout;
    @BindView(R.id.tab_item_text)
    TextView tab_item_text;
    @BindView(R.id.mine_pc)
    ImageView mineImageView;
    /**
     * Guard against double launches: set to true just before opening a draft or the selector, so
     * later taps are ignored until onResume resets it.
     */
    private boolean clicked = false;
    /**
     * Draft configurations sorted newest first. initCache fills and clears this list, and the
     * adapter, the rename dialog and deleteVideoCache all index into it by position, so a position
     * is only valid against the list as it currently stands.
     */
    private List<VideoCacheConfiguration> configurations = new ArrayList<>();
    /**
     * Uptime in milliseconds of the last back press that showed the exit toast; it starts at 0.
     */
    private long mBackPressedTime;
    /**
     * 适配器
     */
    VideoCacheAdapter videoCacheAdapter;
    private UserAccessTokenEntity mUserAccessTokenEntity;
    /**
     * Passed as the "max_count" extra to VideoEditSelectorResActivity by every editing-mode tile.
     */
    public int max_count = 6;
    private IWXAPI wxAPI;
    /**
     * Registered for DownloadManager completion broadcasts in initView and unregistered in
     * onDestroy when non-null.
     */
    public UpdateBroadcastReceiver receiver;

    /**
     * Registers with EventBus while the activity is being constructed, so the subscription lasts
     * until onDestroy unregisters it.
     */
    public VideoMainActivity() {
        super(R.layout.activity_video_main);
        EventBus.getDefault().register(this);
    }

    /**
     * Passes the layout and finish flag to BaseActivity; unlike the no-argument constructor, it
     * does not register with EventBus.
     */
    public VideoMainActivity(int layoutId, boolean needFinishApp) {
        super(layoutId, needFinishApp);
    }

    @Override
    protected boolean customImmersive() {
        // Applies the notch-aware immersive window layout before reporting true to BaseActivity.
        NotchAdapter.notchImmersive(getWindow());
        return true;
    }

    @Override
    protected void initHandler(Message msg) {
        switch (msg.what) {
            case 103: {
                if (configurations.size() == 0) {
                    linearLayout_null.setVisibility(View.VISIBLE);
                    videoCacheList.setVisibility(View.GONE);

                } else {
                    linearLayout_null.setVisibility(View.GONE);
                    videoCacheList.setVisibility(View.VISIBLE);
                }

                // Concatenating with "" passes a String; setText(int) would treat the count as a
                // string resource id.
                itemCount.setText("" + configurations.size());
                videoCacheAdapter.setConfigurations(configurations);
                videoCacheAdapter.notifyDataSetChanged();
                // The item and check listeners are set again on every refresh, and each call
                // replaces the previous listener.
                videoCacheAdapter.setOnClickItemListener(new VideoCacheAdapter.OnClickItemListener() {
                    @Override
                    public void onClickItem(int position, VideoCacheConfiguration configuration) {
                        // Only the first tap opens the draft in VideoOperateActivity; the flag
                        // stays set until onResume.
                        if (!clicked) {
                            clicked = true;
                            VideoOperateActivity.loadRecordedVideo(VideoMainActivity.this, configuration);
                        }
                    }


                });
                videoCacheAdapter.setOnClickCheckListener(new VideoCacheAdapter.OnClickCheckListener() {

                    @Override
                    public void onClickCheck(View view, int position, VideoCacheConfiguration configuration) {
                        // Skips the popup when the list is empty, so the position passed to the
                        // menu refers to an existing entry.
                        if (configurations.size() != 0) {
                            showLikePopupWindow(view, position, configuration);
                        }

                    }

                });
            }
            break;
            default:
                break;
        }
    }

    /**
     * Popup for a draft's menu. It is created once, with the first tapped position and finish
     * flag; later taps reuse it and only update the position through setCurrentPosition.
     */
    LikePopupWindow likePopupWindow;

    private void showLikePopupWindow(View view, int position, VideoCacheConfiguration configuration) {
        // Lazy creation means the isfinish value given to the constructor comes from the first
        // draft tapped.
        if (likePopupWindow == null) {
            likePopupWindow = new LikePopupWindow(this, position, configuration.getIsfinish());
        }
        // The listener is replaced on each call; its callbacks receive the position set by
        // setCurrentPosition below.
        likePopupWindow.setOnPraiseOrCommentClickListener(new OnPraiseOrCommentClickListener() {
            @Override
            public void onShareItem(int position) {

            }

            @Override
            public void onDeleteItem(int position) {
                // Deletes the draft folder and list entry first, then hands the shortened list to
                // the adapter before closing the popup.
                deleteVideoCache(position);
                videoCacheAdapter.setConfigurations(configurations);
                likePopupWindow.dismiss();
            }

            @Override
            public void onCacheRename(int position) {
                // The dialog starts with the draft's current custom name.
                InputTextDialog dialog = new InputTextDialog(VideoMainActivity.this, false, R.layout.dialog_input_text);
                dialog.setEditText(configurations.get(position).getCustomName());
                dialog.setOnInputTextConfirmListener(new InputTextDialog.OnInputTextConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        VideoCacheConfiguration config = configurations.get(position);
                        // Builds a fresh configuration from the old one's fields plus the new
                        // name. Fields not set here keep their defaults in the object that is
                        // serialized.
                        VideoCacheConfiguration configNew = new VideoCacheConfiguration();
                        configNew.setThumbnailPath(config.getThumbnailPath());
                        configNew.setUpdateTime(config.getUpdateTime());
                        configNew.setVideoDuration(config.getVideoDuration());
                        configNew.setJsonFileDir(config.getJsonFileDir());
                        configNew.setJsonPath(config.getJsonPath());
                        configNew.setBitmapPath(config.getBitmapPath());
                        configNew.setIsfinish(config.getIsfinish());
                        configNew.setCustomName(text);
                        String s = JSON.toJSONString(configNew);
                        // Writes the file only when fastjson produced a non-empty string; the
                        // in-memory entry below is replaced either way.
                        if (!"".equalsIgnoreCase(s)) {
                            replaceConfig(configNew.getJsonFileDir(), s);
                        }
                        // Replaces the entry at the same position, so the sort order from
                        // initCache is kept even though the update time was copied unchanged.
                        configurations.set(position, configNew);
                        videoCacheAdapter.setConfigurations(configurations);
                    }
                });
                dialog.show();
            }
        }).setCurrentPosition(position);
        if (likePopupWindow.isShowing()) {
            likePopupWindow.dismiss();
        } else {
            likePopupWindow.showPopupWindow(view);
        }
    }

    private int getCoordinateY(View view) {
        // getLocationOnScreen fills the x and y of the view's top-left corner in screen
        // coordinates, and index 1 is the y value.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    private void firstStart() {
        // 首次判断开启页面只在这里调用
        SharedPreferences status = getSharedPreferences("status", MODE_PRIVATE);
        if (status.getBoolean("isFirst", true)) {
            startActivity(new Intent(this, SplashActivity.class));
            // finish() does not stop initView; the rest of its setup still runs after this
            // returns.
            finish();
        }
    }

    VideoCachePopupWindow videoCachePopupWindow;
    int tVideoCachePopupWindowWidth;

    @Override
    public void initView() {
        // 版本大于6.0就需要动申请权限
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and later, asks for external storage write access with request code 0.
            // Setup carries on without waiting for the answer.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }
        // Registers the app with the WeChat SDK so that WXShareFile can later send requests
        // through wxAPI.
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxAPI.registerApp("YOUR_WX_APP_ID");
        // Starts the chain token request then version check. Its callback runs on the main thread
        // after initView returns, by which time mUserAccessTokenEntity is already set below.
        getEnantsAuthorize("YOUR_STORE_KEY", "YOUR_STORE_SECRET");
        firstStart();

        // 创建广播对象
        receiver = new UpdateBroadcastReceiver(this);
        // 动态注册下载完成广播
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Listens for DownloadManager completion broadcasts; the receiver calls back into
        // canInstall.
        registerReceiver(receiver, filter);

        mUserAccessTokenEntity = UserInfoCache.get();
        // An empty avatar URL shows the default icon and a non-empty one loads the URL. The member
        // token only decides whether a placeholder is also set.
        if (mUserAccessTokenEntity.getAccess_tokenmembers().equals("")) {
            if (mUserAccessTokenEntity.getAvatar_url().equals("")) {
                Glide.with(this).load(R.mipmap.icon_default_avatar)
                        .placeholder(R.mipmap.icon_default_avatar)
                        .into(mineImageView);
            } else {
                Glide.with(this).load(mUserAccessTokenEntity.getAvatar_url()).into(mineImageView);
            }

        } else {
            if (mUserAccessTokenEntity.getAvatar_url().equals("")) {
                Glide.with(this).load(R.mipmap.icon_default_avatar)
                        .into(mineImageView);
            } else {
                Glide.with(this).load(mUserAccessTokenEntity.getAvatar_url()).into(mineImageView);
            }
        }

        // 创建适配器
        videoCacheAdapter = new VideoCacheAdapter(VideoMainActivity.this);
        videoCacheList.setAdapter(videoCacheAdapter);
        videoCacheList.setLayoutManager(new LinearLayoutManager(VideoMainActivity.this));
        // 将RecyclerView传递给RecyclerViewHeader保留引用
        recyclerHeader.attachTo(videoCacheList);
        // Scans the drafts off the main thread. The serial executor runs tasks queued on it one
        // after another.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                initCache();
            }
        });
        // Opening the draft manager stops this activity, so the next onResume rescans the folder
        // and picks up its changes.
        video_cache_manage_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VideoMainActivity.this, VideoRoughDraftActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        videoEditEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Needs the storage check to pass and no launch already in progress; the selector
                // opens with its first flag set to true.
                if (PermissionManager.checkStorage(VideoMainActivity.this, 0) &&
                        !clicked) {
                    clicked = true;
                    VideoEditSelectorResActivity.launchActivity(VideoMainActivity.this, true);
                }
            }
        });

        // Each mode tile sends the same extras to the selector and differs only in the type
        // constant. It opens only when both the storage and the record checks return true.
        spjj_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PermissionManager.checkStorage(VideoMainActivity.this, 0) &&
                        PermissionManager.checkRecord(VideoMainActivity.this, 0)) {
                    Intent intent = new Intent(VideoMainActivity.this, VideoEditSelectorResActivity.class);
                    intent.putExtra("first", true);
                    intent.putExtra("type", Constant.VIDEO_EDIT);
                    intent.putExtra("max_count", max_count);
                    startActivity(intent);
                }
            }
        });

        // Dubbing mode, using the VIDEO_DUB_AC type.
        sppy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.checkStorage(VideoMainActivity.this, 0) &&
                        PermissionManager.checkRecord(VideoMainActivity.this, 0)) {
                    Intent intent = new Intent(VideoMainActivity.this, VideoEditSelectorResActivity.class);
                    intent.putExtra("first", true);
                    intent.putExtra("type", Constant.VIDEO_DUB_AC);
                    intent.putExtra("max_count", max_count);
                    startActivity(intent);
                }
            }
        });

        // Mode using the VIDEO_SY type.
        qdsy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.checkStorage(VideoMainActivity.this, 0) &&
                        PermissionManager.checkRecord(VideoMainActivity.this, 0)) {
                    Intent intent = new Intent(VideoMainActivity.this, VideoEditSelectorResActivity.class);
                    intent.putExtra("first", true);
                    intent.putExtra("type", Constant.VIDEO_SY);
                    intent.putExtra("max_count", max_count);
                    startActivity(intent);
                }
            }
        });

        // Mode using the VIDEO_TZ type.
        sptz_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.checkStorage(VideoMainActivity.this, 0) &&
                        PermissionManager.checkRecord(VideoMainActivity.this, 0)) {
                    Intent intent = new Intent(VideoMainActivity.this, VideoEditSelectorResActivity.class);
                    intent.putExtra("first", true);
                    intent.putExtra("type", Constant.VIDEO_TZ);
                    intent.putExtra("max_count", max_count);
                    startActivity(intent);
                }

            }
        });
        // Mode using the VIDEO_TX type.
        sptx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.checkStorage(VideoMainActivity.this, 0) &&
                        PermissionManager.checkRecord(VideoMainActivity.this, 0)) {
                    Intent intent = new Intent(VideoMainActivity.this, VideoEditSelectorResActivity.class);
                    intent.putExtra("first", true);
                    intent.putExtra("type", Constant.VIDEO_TX);
                    intent.putExtra("max_count", max_count);
                    startActivity(intent);
                }

            }
        });
        // Opens the template list directly, with no permission check.
        spmb_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListAexActivity.launchActivity(VideoMainActivity.this);
            }
        });
        mineLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineActivity.launchActivity(VideoMainActivity.this);
            }
        });
    }

    /**
     * 检查版本更新
     */
    public void getVersionupdate(String access_token) {
        // Checks for an app update by sending type "android" with the given token. The call runs
        // on the IO scheduler and its result is observed on the main thread. On code 1 the data
        // goes to initData; any other code shows the server's message as a toast.
        Update mUpdate = new Update();
        mUpdate.setType("android");
        BaseObserver<ResultNewEntity<UpdateEntity>> baseObserver = new BaseObserver<ResultNewEntity<UpdateEntity>>() {
            @Override
            public void Success(ResultNewEntity<UpdateEntity> response) {
                try {


                    if (response.getCode() == 1) {
                        UpdateEntity mBean = response.getData();
                        initData(mBean); //更新版本

                    } else {
                        String message = response.getMessage();
                        Toasts.showShort(VideoMainActivity.this, message);
                    }
                    // Clears the loading dialog on both result codes, but not when an exception is
                    // caught or the request fails.
                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    Toasts.showShort(VideoMainActivity.this, "获取店铺授权数据失败");
                }
            }

            @Override
            public void Fail(Throwable ex) {
                Toasts.showShort(VideoMainActivity.this, "异常失败");
            }
        };
        RetrofitClient.getInstance().getCommonApi()
                .getVersionupdate(access_token, mUpdate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }

    /**
     * 获取授权码
     *
     * @param key
     * @param secret
     */
    public void getEnantsAuthorize(String key, String secret) {
        // Requests a store access token. On code 1 it stores the token as the goods token in the
        // cached user entity, saves the entity and starts the version check with that token.
        EnantsAuthorize mEnantsAuthorize = new EnantsAuthorize();
        mEnantsAuthorize.setStore_key("YOUR_STORE_KEY");
        mEnantsAuthorize.setStore_secret("YOUR_STORE_SECRET");
        Log.d("store_key", "store_key>>>>>>>>>>>>>>>>>>>>>>>>>>>><store_key>>>>" + mEnantsAuthorize.getStore_key());
        BaseObserver<ResultNewEntity<AccessTokenEntity>> baseObserver = new BaseObserver<ResultNewEntity<AccessTokenEntity>>() {
            @Override
            public void Success(ResultNewEntity<AccessTokenEntity> response) {
                try {


                    if (response.getCode() == 1) {
                        AccessTokenEntity mBean = response.getData();
                        String access_token = mBean.getAccess_token().toString();
                        // Relies on mUserAccessTokenEntity having been loaded in initView, since
                        // this callback is delivered on the main thread after initView.
                        mUserAccessTokenEntity.setAccess_tokengoods(access_token);
                        UserInfoCache.put(mUserAccessTokenEntity);
                        // The version check only begins after a token has been obtained and
                        // cached.
                        getVersionupdate(access_token);//更新版本号

                    } else {
                        String message = response.getMessage();
                        Toasts.showShort(VideoMainActivity.this, message);
                    }
                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    Toasts.showShort(VideoMainActivity.this, "获取店铺授权数据失败");
                }
            }

            @Override
            public void Fail(Throwable ex) {
                Toasts.showShort(VideoMainActivity.this, "异常失败");
            }
        };
        RetrofitClient.getInstance().getCommonApi()
                .getEnantsAuthorize(mEnantsAuthorize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and unregisters the download receiver when the activity is
        // destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // 取消广播注册
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void canInstall(long id) {
        // Keeps the id so onActivityResult can retry the install later with the same download.
        DOWNLOAD_ID = id;
        UpdateUtil.installApp(this, id);
    }

    /**
     * Rebuilds configurations from disk. If the cache folder is missing, it only posts 103 and
     * leaves the list as it was. If the folder is empty, it hides the list, clears it and posts
     * 103. Otherwise it parses every subfolder's configuration.json and sorts the drafts newest
     * first.
     */
    public void initCache() {
        /*
        判断文件夹是否存在，存在的话进行获取contiguration配置更新list。
         */
        String sdpath = FileUtil.getVideoCachePath(getApplicationContext());
        File fsdpath = new File(sdpath);
        Message msg;

        if (!fsdpath.exists()) {
            msg = mHandler.obtainMessage();
            msg.what = 103;
            mHandler.sendMessage(msg);
            return;
        }

        File[] files = fsdpath.listFiles();
        if (files.length == 0) {
            // The scan also runs on a background thread, and views change on the main thread only.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    linearLayout_null.setVisibility(View.VISIBLE);
                    videoCacheList.setVisibility(View.GONE);
                }
            });
            // Clears after posting the view change but before posting 103, so initHandler sees an
            // empty list.
            if (configurations != null)
                configurations.clear();
            msg = mHandler.obtainMessage();
            msg.what = 103;
            mHandler.sendMessage(msg);
            return;
        }

        //文件夹存在
        if (configurations != null)
            configurations.clear();
        for (File f : files) {
            VideoCacheConfiguration configuration = null;
            // Each child is expected to be a draft folder holding configuration.json; an empty
            // read or a null parse skips that child.
            String dir = sdpath + "/" + f.getName();
            String json = FileUtil.readVideoCache(dir + "/configuration.json");
            if (!"".equalsIgnoreCase(json))
                configuration = JSON.parseObject(json, VideoCacheConfiguration.class);
            if (configuration != null)
                configurations.add(configuration);
        }

        // 按更新时间倒序排列
        Collections.sort(configurations, new Comparator<VideoCacheConfiguration>() {
            @Override
            public int compare(VideoCacheConfiguration o1, VideoCacheConfiguration o2) {
                // Arguments are reversed so that later times sort first. For times 1000 and 2000,
                // compare(o1=1000, o2=2000) returns Long.compare(2000, 1000) = 1, which puts the
                // 2000 draft first.
                return Long.compare(TimeUtil.stringToTime(o2.getUpdateTime()), TimeUtil.stringToTime(o1.getUpdateTime()));
            }
        });
        // Hands the refresh to initHandler, which updates the views.
        msg = mHandler.obtainMessage();
        msg.what = 103;
        mHandler.sendMessage(msg);
    }

    private void deleteVideoCache(int position) {
        // Out-of-range positions do nothing. Otherwise it removes the folder from disk, removes
        // the entry and updates the count and empty view; the caller passes the list to the
        // adapter.
        if (position < 0 || position >= configurations.size())
            return;
        //删除文件夹
        FileUtil.deleteDir(configurations.get(position).getJsonFileDir(), true);
        //删除本地内存
        configurations.remove(position);
        itemCount.setText("" + configurations.size());
        if (configurations.size() == 0) {
            linearLayout_null.setVisibility(View.VISIBLE);
            videoCacheList.setVisibility(View.GONE);
        } else {
            linearLayout_null.setVisibility(View.GONE);
            videoCacheList.setVisibility(View.VISIBLE);
        }
    }

    private void replaceConfig(String jsonFileDir, String json) {
        // Replaces the file by deleting it and then writing it again, so it is briefly absent
        // between the two calls.
        FileUtil.deleteFile(jsonFileDir + "/configuration.json");
        FileUtil.saveJson(jsonFileDir, "configuration.json", json);
    }

    /**
     * Set by onStop so that the next onResume rescans the drafts. The first resume after creation
     * skips the rescan, because initView already queued one.
     */
    private boolean hasStop = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (hasStop) {
            // Runs the scan directly on the calling thread, not on the serial executor used by
            // initView.
            initCache();
            hasStop = false;
        }
        // Re-enables the draft and editor taps once the user comes back from a launched screen.
        clicked = false;
        // Starts the analytics session for the page; onPause closes it.
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        hasStop = true;
    }


    @Override
    public void onBackPressed() {
        // Uptime does not jump when the wall clock changes. A press at 10000 shows the toast and
        // stores 10000. A second press at 12500 gives 2500 < 3000 and finishes. A press at 13500
        // instead gives 3500, which shows the toast again and stores 13500.
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - mBackPressedTime < 3000) {
            finish();
        } else {
            mBackPressedTime = currentTime;
            Toast.makeText(this, R.string.tip_double_click_exit, Toast.LENGTH_LONG).show();
        }
    }

    //注册方法，事件主线程处理，参数为Event类或者子类
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(UserAccessTokenEntity entityNames) {
        // Sticky subscriber on the main thread. It ignores the event's contents, reloads the
        // cached user entity and shows its avatar URL, or the default icon when the URL is empty.
        mUserAccessTokenEntity = UserInfoCache.get();
        if (mUserAccessTokenEntity.getAccess_tokenmembers().equals("")) {
            if (mUserAccessTokenEntity.getAvatar_url().equals("")) {
                mineImageView.setImageResource(R.mipmap.icon_default_avatar);
            } else {
                Glide.with(this).load(mUserAccessTokenEntity.getAvatar_url()).into(mineImageView);
            }
        } else {
            if (mUserAccessTokenEntity.getAvatar_url().equals("")) {
                mineImageView.setImageResource(R.mipmap.icon_default_avatar);
            } else {
                Glide.with(this).load(mUserAccessTokenEntity.getAvatar_url()).into(mineImageView);
            }
        }
    }

    public void updateVersion(String versionCodeOld, String versionCodeNew, String url, String updateExplain, String updateLevel) {
        //版本更新
        if (updateLevel.equals("2")) {
            UpdateUtil.downloadApk(this, url, "给亲剪辑");
            return;
        } else {
            APPupdateDialog.Builder builder = new APPupdateDialog.Builder(this, updateLevel, this);
            // The message joins the update notes with the old and new version strings on a new
            // line.
            String message = updateExplain + "\r\n" + "当前版本:" + versionCodeOld + ",最新版本:" + versionCodeNew + "," + "请立即更新！！！";
            builder.setMessage(message);
            builder.setTitle("新版本来袭");
            builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UpdateUtil.downloadApk(VideoMainActivity.this, url, "给亲剪辑");
                    dialog.dismiss();
                }

            });
            // The negative button is given an empty label and only closes the dialog.
            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }
    }

    private void loadNewVersionProgress(final String url) {
        //下载服务器中最新的apk文件,创建 ProgressDialog对话框
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置水平进度条
        // The first number is the progress and the second is the max; getFileFromServer sets both
        // in whole megabytes.
        pd.setProgressNumberFormat("%1d Mb/%2d MB");// 设置进度数字的显示格式
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(url, pd);//下载apk文件
                    sleep(3000);
                    installApk(file);
                    pd.dismiss(); //关闭进度框
                } catch (Exception e) {
                    // Prepares a Looper so that Toast can be created on this worker thread.
                    Looper.prepare();
                    Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //下载安装
    protected void installApk(File file) {
        // On API 26 and later, installing needs the unknown-sources permission. Without it, this
        // only requests REQUEST_INSTALL_PACKAGES and returns without installing; with it, it opens
        // the file with the APK MIME type. Older versions open the file directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission;
            //先获取是否有安装未知来源应用的权限
            haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 0);
            } else {
                Intent intent = new Intent();
                //执行动作
                intent.setAction(Intent.ACTION_VIEW);
                //执行的数据类型
                Uri data = Uri.fromFile(file);
                intent.setDataAndType(data, "application/vnd.android.package-archive");
                //跳转
                startActivity(intent);

            }
            return;
        } else {
            Intent intent = new Intent();
            //执行动作
            intent.setAction(Intent.ACTION_VIEW);
            //执行的数据类型
            Uri data = Uri.fromFile(file);
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            //跳转
            startActivity(intent);
            return;
        }
    }

    /**
     * 从服务器下载apk文件到外部存储，并更新进度条
     *
     * @throws Exception
     */
    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {

        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Downloads only when external storage is mounted and returns null otherwise. The APK
            // is saved in the storage root under the current millisecond count followed by
            // "updata.apk", and the dialog is updated after every 1 KB read.
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength());//获取内容大小,设置进度条的总大小
            // Max is counted in whole megabytes to match the progress units. A content length of
            // 25165824 bytes gives 24. An unknown length of -1 gives 0, because integer division
            // truncates toward zero.
            pd.setMax(conn.getContentLength() / 1024 / 1024);
            InputStream is = conn.getInputStream();
            long tSystemCurrentTimeMillis = System.currentTimeMillis();
            File file = new File(Environment.getExternalStorageDirectory(), tSystemCurrentTimeMillis + "updata.apk");
            Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>><" + file.getName());
            Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>><" + file.getPath());
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                //获取当前下载量
                pd.setProgress(total / 1024 / 1024);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 10010 returns RESULT_OK, it retries installation of the download recorded
        // in DOWNLOAD_ID.
        if (requestCode == 10010 && resultCode == RESULT_OK) {
            UpdateUtil.installApp(this, DOWNLOAD_ID);
        }
    }


    /**
     * Called by getVersionupdate on the main thread with the server's update data when the code is
     * 1.
     */
    public void initData(UpdateEntity updateEntity) {
    }


    /**
     * Wraps a TextView's text by hand at the view's inner width. Lines that fit are kept as they
     * are; longer lines are broken before the first character that would overflow. For Spanned
     * text, the newlines are inserted into a copy of the original so its spans are kept.
     */
    private CharSequence autoSplitText(final TextView tv) {
        final String rawText = tv.getText().toString(); //原始文本
        final Paint tvPaint = tv.getPaint(); //paint，包含字体等信息
        // Inner width is the view width minus the left and right padding, so the view must already
        // be laid out.
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); //控件可用宽度

        CharSequence original = tv.getText();

        //将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        float lineWidth = 0;
        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                //如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                lineWidth = 0;
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    if (lineWidth <= tvWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Steps back one index so that the character that overflowed is measured
                        // again as the first one on the new line.
                        --cnt;
                    }
                }
            }
            // Every original line gets a newline, and the last one is trimmed below unless the raw
            // text itself ended with one.
            sbNewText.append("\n");
        }
        //把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        if (original instanceof Spanned) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(original);
            if (sbNewText.toString().contains("\n")) {
                String[] split = sbNewText.toString().split("\n");
                int count = 0;
                for (int i = 0; i < split.length; i++) {
                    if (i != split.length - 1) {
                        // The offset adds each segment length plus i. For segments "abc", "de" and
                        // "f", the newlines go in at 3 and then at 6; the last segment gets none.
                        count = count + split[i].length() + i;
                        ssb.insert(count, "\n");
                    }
                }
            }
            return ssb;
        }
        return sbNewText;
    }

    /**
     * 通过系统分享将视频分享到微信朋友圈
     *
     * @param fileUrl
     * @param mContext
     */
    public void WXShareFileHY(String fileUrl, Context mContext) {
        // Shares the video through the system share sheet, aimed at the WeChat timeline activity.
        // It only logs whether the file exists and shares in either case, using a content URI from
        // IntentUtils.
        File mFile = new File(fileUrl);
        if (!mFile.exists()) {
            Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>不存在");
        } else {
            Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>存在");
            Log.d("mFile", "getName>>>>>>>>>>>>>>>>>>>>>>>>>>" + mFile.getName());
            Log.d("mFile", "getPath>>>>>>>>>>>>>>>>>>>>>>>>>>" + mFile.getPath());
        }
        Uri videoFileUrl = IntentUtils.getVideoContentUri(mContext, mFile);
        Log.d("shareFileUrl", "shareFileUrl>>>>>>>>>>>>>>>>>>>>>>>>>>" + videoFileUrl);
        Share2.Builder builder = new Share2.Builder(this);
        builder.setContentType("video/*")
                .setShareFileUri(videoFileUrl)
                .setShareToComponent("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
                .setTitle("Share Video")
                .build()
                .shareBySystem();
    }


    /**
     * 微信分享文件
     *
     * @param api
     * @param filePath
     * @param mContext
     */
    public void WXShareFile(IWXAPI api, String filePath, Context mContext) {
        // Shares a local video file to the WeChat timeline through the SDK instance passed in. It
        // uses a fixed title and description and a bundled drawable as the thumbnail.
        WXVideoFileObject fileObject = new WXVideoFileObject();
        fileObject.filePath = filePath; // 本地的视频地址
        WXMediaMessage msg = new WXMediaMessage(fileObject);
        msg.title = "视频标题";
        msg.description = "视频描述";
        //添加一个默认的缩率图
        msg.setThumbImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.umeng_socialize_share_video));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A distinct transaction string for each request, such as "video" followed by the current
        // millisecond count.
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline; // 分享到朋友圈
        api.sendReq(req);
    }

    /**
     * 分享文件生成唯一标识
     *
     * @param type
     * @return
     */
    private String buildTransaction(final String type) {
        // A null type gives just the millisecond count; otherwise the type is prefixed.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static String getFileMD5(File file) {
        // Returns null for anything that is not a regular file, and for any error while reading or
        // hashing.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        // Hex conversion through BigInteger drops leading zeros, so a digest whose first byte is
        // 0x0f gives 31 characters, not 32.
        return bigInt.toString(16);
    }


    /**
     * 将文件读取为字节数组
     *
     * @param path
     * @return
     */
    public static byte[] inputStreamToByte(String path) {
        // Reads the whole file one byte at a time into memory and returns null on any exception.
        try {
            FileInputStream bis = new FileInputStream(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int b;
            while ((b = bis.read()) != -1) {
                baos.write(b);
            }
            byte data[] = baos.toByteArray();
            baos.close();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session begun in onResume.
        MobclickAgent.onPause(this);
    }
}
