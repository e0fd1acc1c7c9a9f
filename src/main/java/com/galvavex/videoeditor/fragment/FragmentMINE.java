/*
 * Drives the user's personal tab: it shows the login state from UserInfoCache, lists saved video
 * projects read from the cache directory, and lets the user rename, delete, preview or share them.
 * initUI wires every view and posts initCache, which sorts the parsed configuration.json files
 * into a draft list (status "1") and a finished list (status "2"), then sends message 103 so that
 * initHandler binds whichever list the field isfinish selects. Login starts in loginAuth with the
 * one-tap verification SDK; on a token it chains getAuthorizemobile and getMembersInfo, which
 * store the member in UserInfoCache and post it on EventBus for onDataSynEvent. The two lists,
 * isfinish and the adapter are shared by all these paths on the main thread, so rename and delete
 * have to act on the list that is currently shown.
 */
package com.galvavex.videoeditor.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.activty.MineLoginActivity;
import com.galvavex.videoeditor.activty.MineMemberAboutActivity;
import com.galvavex.videoeditor.activty.MineMemberInfoActivity;
import com.galvavex.videoeditor.activty.MineMemberInfoFeedbackActivity;
import com.galvavex.videoeditor.activty.MineMemberSetActivity;
import com.galvavex.videoeditor.adapter.photo.listener.DragListener;
import com.galvavex.videoeditor.base.BaseFragment;
import com.galvavex.videoeditor.date.BaseObserver;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.Tokenentity;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.jsonentity.AccessTokenEntity;
import com.galvavex.videoeditor.date.jsonentity.MembersInfo;
import com.galvavex.videoeditor.editvideo.VideoOperateActivity;
import com.galvavex.videoeditor.editvideo.adapter.VideoCacheAdapter;
import com.galvavex.videoeditor.editvideo.dialog.InputTextDialog;
import com.galvavex.videoeditor.editvideo.popup.VideoCachePopupWindow;
import com.galvavex.videoeditor.editvideo.util.DemoUtil;
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;
import com.galvavex.videoeditor.picture_library.lib.PictureSelector;
import com.galvavex.videoeditor.picture_library.lib.config.PictureMimeType;
import com.galvavex.videoeditor.picture_library.lib.entity.LocalMedia;
import com.galvavex.videoeditor.picture_library.lib.listener.OnResultCallbackListener;
import com.galvavex.videoeditor.picture_library.lib.style.PictureCropParameterStyle;
import com.galvavex.videoeditor.picture_library.lib.style.PictureParameterStyle;
import com.galvavex.videoeditor.picture_library.lib.style.PictureWindowAnimationStyle;
import com.galvavex.videoeditor.picture_library.lib.tools.PictureFileUtils;
import com.galvavex.videoeditor.picture_library.lib.utils.GlideEngine;
import com.galvavex.videoeditor.util.CircleImageView;
import com.galvavex.videoeditor.util.IntentUtils;
import com.galvavex.videoeditor.util.LikePopupWindow;
import com.galvavex.videoeditor.util.LoadingDialog;
import com.galvavex.videoeditor.util.PermissionsChecker;
import com.galvavex.videoeditor.util.StatusBarUtil;
import com.galvavex.videoeditor.util.Toasts;
import com.galvavex.videoeditor.widget.QQCustomDialog;
import com.galvavex.videoeditor.wxapi.Util;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.PermissionManager;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xuexiang.xui.adapter.simple.AdapterItem;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.popupwindow.popup.XUISimplePopup;

import gdut.bsx.share2.Share2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hidden and shown as one page of a host activity. Each time it becomes visible again,
 * onHiddenChanged reruns initUI, which rebuilds the SDK handles and the adapter and rescans the
 * cache directory.
 */
public class FragmentMINE extends BaseFragment {

    public static String TAG = "com.galvavex.videoeditor.fragment.FragmentMINE";
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, normally the main thread. That is what lets initCache and
     * initHandler touch views. Any exception thrown while handling a message is printed and
     * swallowed, so a failed refresh leaves the views as they were and does not crash the
     * fragment.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                //提取公共部分
                initHandler(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * One-shot guard for opening the editor. The first item tap sets it, so further taps are
     * ignored until onResume clears it again when the user comes back from the editor.
     */
    private boolean clicked = false;
    private boolean isUpward;
    /**
     * Static and assigned in initUI from mAppid with the application context. shareFileToQzone
     * publishes through it, so initUI has to run before any Qzone share.
     */
    public static Tencent mTencent;
    /**
     * Static handle registered in initUI. The WeChat buttons on the login page check
     * isWXAppInstalled and send the auth request through it, while timeline sharing goes through
     * wxAPI instead.
     */
    public static IWXAPI msgApi;
    /**
     * Per-instance WeChat handle created in initUI. onShareItem passes it as the msgApi parameter
     * of WXWXSceneTimelineShareFile.
     */
    private IWXAPI wxAPI;
    /**
     * Draft projects: entries whose configuration status is "1". initCache and initCache1 clear
     * and refill it, and the adapter receives this same list object when the draft tab is shown.
     */
    private List<VideoCacheConfiguration> configurations_cax = new ArrayList<>();

    /**
     * Finished projects: entries whose configuration status is "2". It is filled by the same scans
     * and shown when isfinish is 2.
     */
    private List<VideoCacheConfiguration> configurations_zpk = new ArrayList<>();
    @BindView(R.id.video_cache_list)
    RecyclerView videoCacheList;
    @BindView(R.id.cax_count)
    TextView itemCount_cax;
    @BindView(R.id.zpk_count)
    TextView itemCount_zpk;
    @BindView(R.id.linearLayout_null)
    LinearLayout linearLayout_null;
    /**
     * Created anew by every initUI call. Its three click listeners are replaced on every message
     * 103, so they always act on the tab that was current at the last refresh.
     */
    VideoCacheAdapter videoCacheAdapter;
    public AdapterItem[] menuItems = new AdapterItem[]{
            new AdapterItem("命名", R.mipmap.icon_draft_popup_rename),
            new AdapterItem("删除", R.mipmap.icon_draft_popup_delete),
            new AdapterItem("取消", R.mipmap.icon_draft_popup_edit)};

    public AdapterItem[] menuItems1 = new AdapterItem[]{
            new AdapterItem("分享", R.mipmap.icon_draft_popup_share),
            new AdapterItem("删除", R.mipmap.icon_draft_popup_delete),
            new AdapterItem("取消", R.mipmap.icon_draft_popup_edit)};
    /**
     * Built in initUI from the activity. The customer-service click handlers ask it whether any
     * entry of PERMISSIONS is missing.
     */
    public PermissionsChecker mPermissionsChecker;
    @BindView(R.id.layout_grzl)
    LinearLayout layout_grzl;
    @BindView(R.id.layout_cgx)
    LinearLayout layout_cgx;
    @BindView(R.id.layout_zpk)
    LinearLayout layout_zpk;
    @BindView(R.id.button_cz)
    RoundButton button_cz;
    @BindView(R.id.layout_yjfk)
    LinearLayout layout_yjfk;
    @BindView(R.id.layout_lxkf)
    LinearLayout layout_lxkf;
    @BindView(R.id.layout_cax_view)
    LinearLayout layout_cax_view;
    @BindView(R.id.layout_zpk_view)
    LinearLayout layout_zpk_view;
    @BindView(R.id.mine_pic)
    CircleImageView mine_pic;
    @BindView(R.id.mine_text_id)
    TextView mine_text_id;
    @BindView(R.id.mag_setup)
    ImageView mag_setup;
    @BindView(R.id.layout_gywm)
    LinearLayout layout_gywm;
    @BindView(R.id.login_tv)
    TextView login_tv;
    /**
     * Snapshot of the cached user, taken in initUI. The click listeners set in initUI read this
     * field, which changes only when initUI runs again. onDataSynEvent uses its own local copy
     * instead.
     */
    UserAccessTokenEntity mUserAccessTokenEntity;
    /**
     * The single loading dialog owned by showLoadingDialog. It is replaced on each show and
     * dismissed by dismissLoadingDialog and in onDestroy.
     */
    private AlertDialog alertDialog;
    private boolean needScaleBig = true;
    private boolean needScaleSmall = true;
    private ItemTouchHelper mItemTouchHelper;
    private DragListener mDragListener;
    private XUISimplePopup mMenuPopup;
    // appid
    public static String mAppid = "YOUR_QQ_APP_ID";
    /**
     * Tab selector: 1 shows configurations_cax, 2 shows configurations_zpk. initHandler, rename,
     * delete and the counts all branch on it. initUI resets it to 1, and the two tab buttons set
     * it before rescanning.
     */
    private int isfinish = 1;
    VideoCachePopupWindow videoCachePopupWindow;
    LikePopupWindow likePopupWindow;
    /**
     * Shared by the CALL_PHONE requests and the READ_PHONE_STATE request.
     * onRequestPermissionsResult checks only READ_PHONE_STATE for this code.
     */
    private static final int REQUEST_CODE = 1024;
    private int x = 0;
    private int y = 0;

    /**
     * Checked as a group by lacksPermissions. When any one is missing, the customer-service
     * handlers fall through to the CALL_PHONE-specific check.
     */
    public String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,//读取电话状态
            Manifest.permission.CALL_PHONE,
            //拨打电话
            Manifest.permission.READ_PHONE_NUMBERS,//读取电话号码
    };
    /**
     * Callback for publishToQzone in shareFileToQzone. Every branch only logs, so the user gets no
     * on-screen feedback about the share result.
     */
    IUiListener qZoneShareListener = new DefaultUiListener() {
        @Override
        public void onCancel() {
            //分享取消
            Log.d("onCancel:test ", "onCancel:test >>>>>>>>>>>>>>>>>>>>>>>>>>onCancel:test " );
        }

        @Override
        public void onError(UiError e) {
            //分享失败
            Log.d("errorMessage", "errorMessage>>>>>>>>>>>>>>>>>>>>>>>>>>errorMessage"+ e.errorMessage.toString());
        }

        @Override
        public void onComplete(Object ObJect) {
            //分享成功-
            Log.d("onComplete", "onComplete>>>>>>>>>>>>>>>>>>>>>>>>>>onComplete" + ObJect.toString());

        }


        @Override
        public void onWarning(int errorCode) {
            switch(errorCode) {
                // 分享的文件不可读
                case -19:
                    Log.d("onWarning", "onWarning>>>>>>>>>>>>>>>>>>>>>>>>>>onWarning: 请授权手Q访问分享的文件的读取权限!");
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Handles only what == 103, the refresh that initCache and initCache1 send after a scan. It
     * shows either the empty placeholder or the list, writes both counts and hands the selected
     * list to the adapter. It also rebinds the three adapter callbacks, so they close over the tab
     * that was current at this refresh.
     */
    public void initHandler(Message msg) {
        switch (msg.what) {
            // Any other message code falls through the switch and is ignored.
            case 103:
                // Draft tab. For example, after a scan that found 2 drafts and 1 finished project,
                // the list is shown with counts "2" and "1".
                if (isfinish == 1) {
                    if (configurations_cax.size() == 0) {
                        linearLayout_null.setVisibility(View.VISIBLE);
                        videoCacheList.setVisibility(View.GONE);
                    } else {
                        linearLayout_null.setVisibility(View.GONE);
                        videoCacheList.setVisibility(View.VISIBLE);
                    }
                    // Both counts are written on each refresh, so the label of the hidden tab also
                    // tracks the latest scan.
                    itemCount_cax.setText("" + configurations_cax.size());
                    itemCount_zpk.setText("" + configurations_zpk.size());
                    // The adapter receives the fragment's own list object. Later in-place changes,
                    // such as rename's set or delete's remove, therefore show up once the adapter
                    // redraws.
                    videoCacheAdapter.setConfigurations(configurations_cax);
                    videoCacheAdapter.notifyDataSetChanged();

                    // Item tap opens the editor for the tapped configuration.
                    videoCacheAdapter.setOnClickItemListener(new VideoCacheAdapter.OnClickItemListener() {
                        @Override
                        public void onClickItem(int position, VideoCacheConfiguration configuration) {
                            // Prevents a double tap from launching the editor twice. The flag
                            // stays set until onResume.
                            if (!clicked) {

                                clicked = true;
                                // Only status "1" entries open the editor. The status is compared
                                // with equals on the entry's string, so an entry with a null
                                // status would throw here.
                                if (configuration.getIsfinish().equals("1")) {
                                    VideoOperateActivity.loadRecordedVideo(getActivity(), configuration);

                                }

                            }
                        }
                    });
                    videoCacheAdapter.setOnClickItemZPListener(new VideoCacheAdapter.OnClickItemZPListener() {
                        @Override
                        public void onClickItemZP(int position, VideoCacheConfiguration configuration, List<VideoCacheConfiguration> list) {

                            // Preview prefers the BridatixBox output and falls back to the plain
                            // video path. When neither file exists on disk, only the import tip
                            // dialog is shown.
                            Log.d("getBridatixBoxvideoPath", "getLansongBoxvideoPath>>>>>>>>>>>>>>>>>>>>>>>>>>" + configuration.getBridatixBoxvideoPath());
                            Log.d("getBridatixBoxvideoPath", "getLansongBoxvideoPath>>>>>>>>>>>>>>>>>>>>>>>>>>" + configuration.getBridatixBoxvideoPath());
                            //资源是否存在
                            if (LanSongFileUtil.fileExist(configuration.getBridatixBoxvideoPath())) {
                                DemoUtil.startPreviewZPVideo(getActivity(), configuration.getBridatixBoxvideoPath(), list, configuration.getCustomName());
                            } else if (LanSongFileUtil.fileExist(configuration.getVideoPath())) {
                                DemoUtil.startPreviewZPVideo(getActivity(), configuration.getVideoPath(), list, configuration.getCustomName());
                            } else {
                                DemoUtil.showDialog(getActivity(), getResources().getString(R.string.jianying_VideoOperateActivity_tips_import));
                            }
                        }
                    });
                    // Long-press or check-box callback that opens the action sheet for one entry.
                    videoCacheAdapter.setOnClickCheckListener(new VideoCacheAdapter.OnClickCheckListener() {
                        @Override
                        public void onClickCheck(View view, int position, VideoCacheConfiguration configuration) {
                            // The sheet is skipped when the draft list is empty, so a stale row
                            // left over after the list was cleared cannot open actions on a
                            // missing index.
                            if (configurations_cax.size() != 0) {
                                showLikePopupWindow(view, position, configuration);
                            }


                        }
                    });
                } else if (isfinish == 2) {
                    // Finished tab. It mirrors the draft branch but binds configurations_zpk.
                    if (configurations_zpk.size() == 0) {
                        linearLayout_null.setVisibility(View.VISIBLE);
                        videoCacheList.setVisibility(View.GONE);
                    } else {
                        linearLayout_null.setVisibility(View.GONE);
                        videoCacheList.setVisibility(View.VISIBLE);
                    }
                    itemCount_zpk.setText("" + configurations_zpk.size());
                    itemCount_cax.setText("" + configurations_cax.size());
                    videoCacheAdapter.setConfigurations(configurations_zpk);
                    videoCacheAdapter.notifyDataSetChanged();

                    // This tap handler also requires status "1". Entries in this list carry status
                    // "2", so a plain tap here does not open the editor; the preview callback
                    // below handles them.
                    videoCacheAdapter.setOnClickItemListener(new VideoCacheAdapter.OnClickItemListener() {
                        @Override
                        public void onClickItem(int position, VideoCacheConfiguration configuration) {
                            if (!clicked) {

                                clicked = true;
                                if (configuration.getIsfinish().equals("1")) {
                                    VideoOperateActivity.loadRecordedVideo(getActivity(), configuration);

                                }

                            }
                        }
                    });

                    videoCacheAdapter.setOnClickItemZPListener(new VideoCacheAdapter.OnClickItemZPListener() {
                        @Override
                        public void onClickItemZP(int position, VideoCacheConfiguration configuration, List<VideoCacheConfiguration> list) {

                            // Same fallback order as the draft tab: BridatixBox output first, then
                            // the plain video path, then the import tip.
                            Log.d("getBridatixBoxvideoPath", "getLansongBoxvideoPath>>>>>>>>>>>>>>>>>>>>>>>>>>" + configuration.getBridatixBoxvideoPath());
                            //资源是否存在
                            if (LanSongFileUtil.fileExist(configuration.getBridatixBoxvideoPath())) {
                                DemoUtil.startPreviewZPVideo(getActivity(), configuration.getBridatixBoxvideoPath(), list, configuration.getCustomName());
                            } else if (LanSongFileUtil.fileExist(configuration.getVideoPath())) {
                                DemoUtil.startPreviewZPVideo(getActivity(), configuration.getVideoPath(), list, configuration.getCustomName());
                            } else {
                                DemoUtil.showDialog(getActivity(), getResources().getString(R.string.jianying_VideoOperateActivity_tips_import));
                            }

                        }
                    });
                    // Opens the action sheet only while the finished list has entries, for the
                    // same reason as on the draft tab.
                    videoCacheAdapter.setOnClickCheckListener(new VideoCacheAdapter.OnClickCheckListener() {
                        @Override
                        public void onClickCheck(View view, int position, VideoCacheConfiguration configuration) {
                            if (configurations_zpk.size() != 0) {
                                showLikePopupWindow(view, position, configuration);
                            }


                        }
                    });

                }


                break;

        }
    }

    /**
     * Runs the choice made in the three-item sheet built by showLikePopupWindow. position1 is the
     * sheet index (0 rename, 1 delete, 2 close, which needs no branch), and position is the row in
     * the list currently shown. The entry is read again from the list by position instead of using
     * the configuration argument, so position has to still be valid when the dialog is confirmed.
     */
    private void onCacheRenameAndDelete1(View view, int position1, int position, VideoCacheConfiguration configuration) {

        // Rename: opens an input dialog prefilled with the current name and, on confirm, rewrites
        // that entry's configuration.json and its list slot.
        if (position1 == 0) {
            //点击重命名
            InputTextDialog dialog = new InputTextDialog(getActivity(), false, R.layout.dialog_input_text);
            // Prefills from the list picked by the tab flag. If isfinish were neither 1 nor 2, the
            // dialog would open empty.
            if (isfinish == 1) {
            dialog.setEditText(configurations_cax.get(position).getCustomName());
            } else if (isfinish == 2) {
                dialog.setEditText(configurations_zpk.get(position).getCustomName());
            }
            dialog.setOnInputTextConfirmListener(new InputTextDialog.OnInputTextConfirmListener() {
                @Override
                public void onConfirm(String text) {

                    // Builds a fresh configuration instead of changing the old object, so the old
                    // object stays as it was until set() replaces it in the list.
                    if (isfinish == 1) {
                    VideoCacheConfiguration configuration1 = configurations_cax.get(position);

                    // Only the fields copied below carry over. Any other field of the old entry is
                    // absent from both the new object and the rewritten file.
                    VideoCacheConfiguration configuration2 = new VideoCacheConfiguration();

                    configuration2.setThumbnailPath(configuration1.getThumbnailPath());
                    configuration2.setUpdateTime(configuration1.getUpdateTime());
                    configuration2.setVideoDuration(configuration1.getVideoDuration());
                    configuration2.setJsonFileDir(configuration1.getJsonFileDir());
                    configuration2.setJsonPath(configuration1.getJsonPath());
                    configuration2.setBitmapPath(configuration1.getBitmapPath());
                    // The status is written from the tab, not from the old entry, so the renamed
                    // entry stays in the draft list on the next scan.
                    configuration2.setIsfinish("1");
                    configuration2.setCustomName(text);
                        configuration2.setVideoPath(configuration1.getVideoPath());
                        configuration2.setBridatixBoxvideoPath(configuration1.getBridatixBoxvideoPath());
                    // Serialised with fastjson. The JSON keys follow the bean getters of
                    // VideoCacheConfiguration, which is what initCache parses back.
                    String json = JSON.toJSONString(configuration2);

                    if (!"".equalsIgnoreCase(json)) {
                        // Writes into the entry's own folder. The next scan of the cache directory
                        // will therefore pick up the new name.
                        replaceConfig(configuration2.getJsonFileDir(), json);
                    }

                        // Keeps memory in step with disk without a rescan. The list keeps its
                        // order and size.
                        configurations_cax.set(position, configuration2);

                    videoCacheAdapter.setConfigurations(configurations_cax);
                    } else if (isfinish == 2) {
                        VideoCacheConfiguration configuration1 = configurations_zpk.get(position);

                        VideoCacheConfiguration configuration2 = new VideoCacheConfiguration();

                        configuration2.setThumbnailPath(configuration1.getThumbnailPath());
                        configuration2.setUpdateTime(configuration1.getUpdateTime());
                        configuration2.setVideoDuration(configuration1.getVideoDuration());
                        configuration2.setJsonFileDir(configuration1.getJsonFileDir());
                        configuration2.setJsonPath(configuration1.getJsonPath());
                        configuration2.setBitmapPath(configuration1.getBitmapPath());
                        // Finished entries keep status "2", so renaming does not move them between
                        // tabs.
                        configuration2.setIsfinish("2");
                        configuration2.setCustomName(text);
                        configuration2.setVideoPath(configuration1.getVideoPath());
                        configuration2.setBridatixBoxvideoPath(configuration1.getBridatixBoxvideoPath());
                        String json = JSON.toJSONString(configuration2);

                        if (!"".equalsIgnoreCase(json)) {
                            replaceConfig(configuration2.getJsonFileDir(), json);
                        }

                        configurations_zpk.set(position, configuration2);

                        videoCacheAdapter.setConfigurations(configurations_zpk);

                    }


                }
            });
            dialog.show();


        } else if (position1 == 1) {
            //点击删除
            deleteVideoCache(position);
            // deleteVideoCache has already removed the entry and updated counts and placeholder.
            // Handing the same list back to the adapter lets it drop the removed row.
            if (isfinish == 1) {
                videoCacheAdapter.setConfigurations(configurations_cax);
            } else if (isfinish == 2) {
                videoCacheAdapter.setConfigurations(configurations_zpk);
            }
        }

    }

    /**
     * Dispatches by the tag of the grid item from showSimpleBottomSheetGrid: 0 system share to
     * WeChat chat, 1 WeChat timeline through the SDK, 2 system share to QQ, 3 Qzone through the
     * Tencent SDK. Any other tag does nothing.
     */
    public void onShareItem(int position, String path, String filename) {
        if (position == 0) {

            WXShareFileHY(path, getActivity());
        } else if (position == 1) {

            // filename, the entry's custom name, becomes the title of the timeline message.
            WXWXSceneTimelineShareFile(wxAPI, path,  getActivity(),filename);
        } else if (position == 2) {
            // QQ targets need an installed QQ client. Without one the user only gets a toast, and
            // no share is attempted.
            Context context = getActivity().getApplicationContext();
            if (isQQClientAvailable(context)) {
                shareFileToQQ(path, getActivity());
            } else {
                Toast.makeText(getActivity(), "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
            }
        } else if (position == 3) {
            // Qzone publishing goes through mTencent, so the same install check guards it.
            Context context = getActivity();
            if (isQQClientAvailable(context)) {
                shareFileToQzone(path, getActivity());
            } else {
                Toast.makeText(getActivity(), "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
            }
        }

    }



    /**
     * The file check only logs. The request is sent even when the file is missing, and the outcome
     * then reaches qZoneShareListener.
     */
    public void shareFileToQzone(String path, Context context) {
        File mFile = new File(path);
        // A missing path is logged and the method continues.
        if (!mFile.exists()) {
            Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>" + "不存在");
        } else {
            Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>" + "存在");
            Log.d("mFile", "getName>>>>>>>>>>>>>>>>>>>>>>>>>>" + mFile.getName());
            Log.d("mFile", "getPath>>>>>>>>>>>>>>>>>>>>>>>>>>" + mFile.getPath());
        }
//发到空间
        final Bundle params = new Bundle();
        //构建分享内容
        params.putInt("req_type", 4);
        Bundle extBundle = new Bundle();
        extBundle.putString("hulian_extra_scene", "");
        extBundle.putString("hulian_call_back", "");
        params.putBundle("extMap", extBundle);
        params.putString("videoPath", mFile.getPath());

        // Runs asynchronously. Success, cancel, error and warning come back through
        // qZoneShareListener, which only logs them.
        mTencent.publishToQzone(getActivity(), params, qZoneShareListener);


    }

    //QQ多媒体分享
    public void shareFileToQQ(String path, Context context) {
        // Converts the path into a media content Uri through IntentUtils, then hands it to a
        // system share aimed directly at QQ's share entry activity.
        File file = new File(path);
        if (!file.exists()) {
            Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>" + "不存在");
        } else {
            Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>" + "存在");
            Log.d("mFile", "getName>>>>>>>>>>>>>>>>>>>>>>>>>>" + file.getName());
            Log.d("mFile", "getPath>>>>>>>>>>>>>>>>>>>>>>>>>>" + file.getPath());
        }

        //分享文件路径
        Uri shareFileUrl = IntentUtils.getVideoContentUri(context, file);

        Log.d("shareFileUrl", "shareFileUrl>>>>>>>>>>>>>>>>>>>>>>>>>>" + shareFileUrl);

        // Share2 builds the system share intent. setShareToComponent skips the app chooser, so the
        // share opens straight in the named component.
        new Share2.Builder(getActivity())

                .setContentType("video/*")
                .setShareFileUri(shareFileUrl)
                .setShareToComponent("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
                .setTitle("Share Video")
                .build().shareBySystem();
    }

    //微信多媒体分享
    public void WXShareFileHY(String path, Context context) {
        // Same flow as shareFileToQQ, but aimed at WeChat's share activity. The file is passed as
        // a content Uri, not as a raw path.
        File file = new File(path);
        if (!file.exists()) {
            Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>" + "不存在");
        } else {
            Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>" + "存在");
            Log.d("mFile", "getName>>>>>>>>>>>>>>>>>>>>>>>>>>" + file.getName());
            Log.d("mFile", "getPath>>>>>>>>>>>>>>>>>>>>>>>>>>" + file.getPath());
        }
        //分享文件路径
        Uri shareFileUrl = IntentUtils.getVideoContentUri(context, file);

        Log.d("shareFileUrl", "shareFileUrl>>>>>>>>>>>>>>>>>>>>>>>>>>" + shareFileUrl);

        new Share2.Builder(getActivity())

                .setContentType("video/*")
                .setShareFileUri(shareFileUrl)
                .setShareToComponent("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
                .setTitle("Share Video")
                .build().shareBySystem();
    }

    //调取朋友圈
    public void WXWXSceneTimelineShareFile(IWXAPI msgApi, String path, Context context, String filename) {
        // Posts the file to the WeChat timeline through the SDK. The msgApi parameter shadows the
        // static field, and onShareItem passes wxAPI here.
        File file = new File(path);
        if (!file.exists()) {
            Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件不存在");
        } else {
            Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件存在");
            Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件存在路径>>>" + file.getPath());
            Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件存在路径>>>" + file.getName());
        }

        //初始化一个WXVideoFileObject对象
        WXVideoFileObject video = new WXVideoFileObject();
        // The SDK receives a filesystem path, not a content Uri as the system-share methods use.
        video.filePath = path;//文件路径
        //用WXVideoFileObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(video);
        // A null custom name leaves the title null.
        msg.title = filename;
        msg.description = "视频描述";
        //设置缩略图
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.umeng_socialize_share_video);
        // The thumbnail comes from a bundled drawable, not from a frame of the video.
        msg.setThumbImage(thumb);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string identifies the request. For example, a clock value of 12345 gives
        // "video12345".
        req.transaction = buildTransaction("video");
        req.message = msg;
        // WXSceneTimeline selects the timeline instead of a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        //调用api接口发送数据到微信
        msgApi.sendReq(req);
    }

    /**
     * Prefixes the current time in milliseconds with the type. A null type gives only the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Sends the file as a generic file object to a WeChat chat (WXSceneSession). The thumbnail
     * bytes come from the Util helper in the wxapi package, not from this class's bmpToByteArray.
     */
    public void WXShareFile(IWXAPI msgApi, String path, Context context, String filename) {
        File file = new File(path);
        if (!file.exists()) {
            Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件不存在");
        } else {
            Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件存在");
            Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件存在路径>>>" + file.getPath());
            Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件存在路径>>>" + file.getName());
        }
        //初始化一个WXFileObject对象
        WXFileObject fileObject = new WXFileObject();
//fileSource文件路径
        fileObject.filePath = path;
//用WXFileObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(fileObject);
        msg.title = filename;
//填写分享内容描述
        msg.description = "分享视频";
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.umeng_socialize_share_video);
        // thumbData takes encoded bytes, so the bitmap is converted first. The true flag lets the
        // helper recycle the bitmap.
        msg.thumbData = Util.bmpToByteArray(bitmap, true);
        //用SendMessageToWX.Req对象发送要分享的对象
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Both log lines only record values. The transaction actually used below is the bare
        // timestamp, not buildTransaction's result.
        Log.d("currentTimeMillis", "currentTimeMillis>>>>>>>>>>>>>>>>>>>>>>>>>>" + String.valueOf(System.currentTimeMillis()));
        Log.d("currentTimeMillis", "currentTimeMillis>>>>>>>>>>>>>>>>>>>>>>>>>>" + buildTransaction("video"));
//正常的时间戳
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends to a chat, where WXWXSceneTimelineShareFile uses the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        //调用api接口，发送数据到微信
        msgApi.sendReq(req);

        Log.d("mFileSource", "mFileSource>>>>>>>>>>>>>>>>>>>>>>>>>>" + path);
    }

    /**
     * Encodes a square JPEG taken from the top-left of the bitmap, with the side equal to the
     * shorter dimension. The source bitmap is recycled when needRecycle is true.
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        int i;
        int j;
        // For a 200×300 portrait bitmap, i and j both become 200. For a 300×200 landscape bitmap
        // they both become 200 from the height.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            i = bitmap.getWidth();
            j = bitmap.getWidth();
        } else {
            i = bitmap.getHeight();
            j = bitmap.getHeight();
        }

        // RGB_565 has no alpha channel, so any transparent pixels come out opaque in the JPEG.
        Bitmap localBitmap = Bitmap.createBitmap(i, j, Bitmap.Config.RGB_565);
        Canvas localCanvas = new Canvas(localBitmap);

        while (true) {
            // The source and destination rects are the same, so the square is copied one to one,
            // without scaling.
            localCanvas.drawBitmap(bitmap, new Rect(0, 0, i, j), new Rect(0, 0, i, j), null);
            if (needRecycle)
                bitmap.recycle();

            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            // Quality 100 is the JPEG maximum, so the byte array is as large as this encoding
            // makes it.
            localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream);
            localBitmap.recycle();
            byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
            try {
                localByteArrayOutputStream.close();
                return arrayOfByte;
            } catch (Exception e) {
            }
            i = bitmap.getHeight();
            j = bitmap.getHeight();
        }
    }

    /**
     * Grid of four share targets. The last two arguments of each addItem are the tag and its
     * order, and the tag (0–3) is what onShareItem switches on.
     */
    private void showSimpleBottomSheetGrid(VideoCacheConfiguration configuration) {
        Log.d(TAG, "getVideoPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>getVideoPath >>>>" + configuration.getVideoPath());
        Log.d(TAG, "getBridatixBoxvideoPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>getBridatixBoxvideoPath >>>>" + configuration.getBridatixBoxvideoPath());
        new BottomSheet.BottomGridSheetBuilder(getActivity())
                .addItem(R.mipmap.icon_share_vx, "微信", 0, 0)
                .addItem(R.mipmap.icon_share_pyq, "朋友圈", 1, 0)
                .addItem(R.mipmap.icon_share_qq, "QQ", 2, 0)
                .addItem(R.mipmap.icon_share_qzone, "QQ空间", 3, 0)
                .setOnSheetItemClickListener((dialog, itemView) -> {

                    dialog.dismiss();

                    // Shares getVideoPath, never the BridatixBox output, and uses the custom name
                    // as the message title.
                    onShareItem((int) itemView.getTag(), configuration.getVideoPath(), configuration.getCustomName());

                })
                .build()
                .show();
    }


    /**
     * Chooses the sheet by the entry's own status. A "1" entry gets rename, delete, close; any
     * other status gets share, rename, save, delete, close. The chosen sheet index then goes to
     * the matching handler.
     */
    private void showLikePopupWindow(View view, int position, VideoCacheConfiguration configuration) {
        // A configuration with a null status would throw here.
        if (configuration.getIsfinish().equals("1")) {
            new BottomSheet.BottomListSheetBuilder(getActivity())
                    .addItem("重命名")
                    .addItem("删除")
                    .addItem("关闭")
                    .setIsCenter(true)
                    .setOnSheetItemClickListener((dialog, itemView, position1, tag1) -> {

                        dialog.dismiss();
                        // position1 is the row index inside the sheet, so these three items map to
                        // 0, 1 and 2 in onCacheRenameAndDelete1.
                        onCacheRenameAndDelete1(view, position1, position, configuration);
                    })

                    .build()
                    .show();
} else {

            // The five items map to indices 0–4 in onCacheRenameAndDelete2. Close (4) has no
            // branch and only dismisses.
            new BottomSheet.BottomListSheetBuilder(getActivity())
                    .addItem("分享")
                    .addItem("重命名")
                    .addItem("保存至相册")
                    .addItem("删除")
                    .addItem("关闭")
                    .setIsCenter(true)
                    .setOnSheetItemClickListener((dialog, itemView, position1, tag1) -> {

                        dialog.dismiss();
                        // The sheet dismisses itself before the action runs, so a rename dialog
                        // opens on a clean screen.
                        onCacheRenameAndDelete2(view, position1, position, configuration);
                    })

                    .build()
                    .show();
        }


    }

    /**
     * Index 0 requires a non-null video path. Sharing always uses getVideoPath, never the
     * BridatixBox path.
     */
    private void onCacheRenameAndDelete2(View view, int position1, int position, VideoCacheConfiguration configuration) {

        // Share.
        if (position1 == 0) {
            //点击分享
            if (configuration.getVideoPath() == null) {
                Toast.makeText(getActivity(), "分享的视频路径不存在,不能进行分享!", Toast.LENGTH_SHORT).show();
            } else {

                showSimpleBottomSheetGrid(configuration);
            }

        } else if (position1 == 1) {
            //点击重命名
            InputTextDialog dialog = new InputTextDialog(getActivity(), false, R.layout.dialog_input_text);
            // Rename. It works like onCacheRenameAndDelete1, reading the entry by position from
            // the list the tab selects.
            if (isfinish == 1) {
            dialog.setEditText(configurations_cax.get(position).getCustomName());
            } else if (isfinish == 2) {
                dialog.setEditText(configurations_zpk.get(position).getCustomName());
            }
            dialog.setOnInputTextConfirmListener(new InputTextDialog.OnInputTextConfirmListener() {
                @Override
                public void onConfirm(String text) {
                    // Rebuilds the entry with the new name and rewrites its configuration.json.
                    // The status written comes from the tab, so a finished entry stays "2".
                    if (isfinish == 1) {
                        VideoCacheConfiguration configuration1 = configurations_cax.get(position);

                        VideoCacheConfiguration configuration2 = new VideoCacheConfiguration();

                        configuration2.setThumbnailPath(configuration1.getThumbnailPath());
                        configuration2.setUpdateTime(configuration1.getUpdateTime());
                        configuration2.setVideoDuration(configuration1.getVideoDuration());
                        configuration2.setJsonFileDir(configuration1.getJsonFileDir());
                        configuration2.setJsonPath(configuration1.getJsonPath());
                        configuration2.setBitmapPath(configuration1.getBitmapPath());
                        configuration2.setIsfinish("1");
                        configuration2.setCustomName(text);
                        configuration2.setVideoPath(configuration1.getVideoPath());
                        configuration2.setBridatixBoxvideoPath(configuration1.getBridatixBoxvideoPath());
                        String json = JSON.toJSONString(configuration2);

                        if (!"".equalsIgnoreCase(json)) {
                            replaceConfig(configuration2.getJsonFileDir(), json);
                        }

                        configurations_cax.set(position, configuration2);

                        videoCacheAdapter.setConfigurations(configurations_cax);
                    } else if (isfinish == 2) {
                        VideoCacheConfiguration configuration1 = configurations_zpk.get(position);

                        VideoCacheConfiguration configuration2 = new VideoCacheConfiguration();

                        configuration2.setThumbnailPath(configuration1.getThumbnailPath());
                        configuration2.setUpdateTime(configuration1.getUpdateTime());
                        configuration2.setVideoDuration(configuration1.getVideoDuration());
                        configuration2.setJsonFileDir(configuration1.getJsonFileDir());
                        configuration2.setJsonPath(configuration1.getJsonPath());
                        configuration2.setBitmapPath(configuration1.getBitmapPath());
                        // Keeps the renamed finished project in the finished list on the next
                        // scan.
                        configuration2.setIsfinish("2");
                        configuration2.setCustomName(text);
                        configuration2.setVideoPath(configuration1.getVideoPath());
                        configuration2.setBridatixBoxvideoPath(configuration1.getBridatixBoxvideoPath());
                        String json = JSON.toJSONString(configuration2);

                        if (!"".equalsIgnoreCase(json)) {
                            replaceConfig(configuration2.getJsonFileDir(), json);
                        }

                        configurations_zpk.set(position, configuration2);

                        videoCacheAdapter.setConfigurations(configurations_zpk);

                    }
                }
            });
            // The dialog is modal input. Disk and list change only when onConfirm runs.
            dialog.show();
        } else if (position1 == 2) {
            //点击保存至相册
            Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();

        } else if (position1 == 3) {
            //点击删除
            deleteVideoCache(position);
            // Index 3 deletes here, where the three-item sheet uses index 1.
            if (isfinish == 1) {
                videoCacheAdapter.setConfigurations(configurations_cax);
            } else if (isfinish == 2) {
                videoCacheAdapter.setConfigurations(configurations_zpk);
            }
        }}

    /**
     * Returns the view's Y position on screen in pixels, the second element filled by
     * getLocationOnScreen.
     */
    private int getCoordinateY(View view) {
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        return position[1];
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this
     * constructor has to stay.
     */
    public FragmentMINE() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        StatusBarUtil.setStatusBarMode(getActivity(), false, R.color.green_btn_color_normal);

        // Inflated without attaching to container. The fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Binds every @BindView field. Those fields are null until this runs, so initUI, which is
        // called from onActivityCreated, depends on it.
        ButterKnife.bind(this, view);
        // Subscribes onDataSynEvent. Member updates posted by getMembersInfo or elsewhere then
        // refresh the header.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view is bound, so all @BindView fields are ready to use.
        initUI();
        initData();
    }

    /**
     * Picture-selector styling built by getDefaultStyle and read by openPictureSelector.
     */
    private PictureWindowAnimationStyle mWindowAnimationStyle;
    private PictureParameterStyle mPictureParameterStyle;
    private PictureCropParameterStyle mCropParameterStyle;
    private int themeId;
    private boolean isWeChatStyle;
    /**
     * Overall selection cap passed to maxSelectNum. The video-only cap is set separately to 4 in
     * openPictureSelector.
     */
    private int maxSelectNum = 6;
    private int aspect_ratio_x = 0, aspect_ratio_y = 0;
    /**
     * Lets the gallery list images and videos together.
     */
    private int chooseMode = PictureMimeType.ofAll();
    private int language = -1;
    /**
     * Holds the media picked in the last successful selection and is replaced wholesale on each
     * result.
     */
    public List<LocalMedia> selectMedia = new ArrayList<>();


    /**
     * Full (re)initialisation, also run on every show from onHiddenChanged. It recreates the SDK
     * handles, resets to the draft tab with empty lists, redraws the user header from the cache,
     * reattaches every click listener, builds a new adapter and queues a cache scan.
     */
    private void initUI() {

        // getDefaultStyle needs a context, so it runs here rather than at field initialisation.
        themeId = R.style.picture_default_style;
        getDefaultStyle();

        // Overwrites the static handle on each call.
        mTencent = Tencent.createInstance(mAppid,getActivity().getApplicationContext());


        // Registering right after creation lets sendReq on this handle reach WeChat for timeline
        // shares.
        wxAPI = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");


        // Clearing both lists before the scan lands means a refresh in between shows empty lists,
        // not stale entries.
        isfinish = 1;
        configurations_cax.clear();
        configurations_zpk.clear();

        // Created from the current activity. A new checker replaces the old one on each call.
        mPermissionsChecker = new PermissionsChecker(getActivity());
        // An empty access_tokenmembers is treated as logged out below. The equals calls assume the
        // cache returns non-null strings for the token and the avatar URL.
        mUserAccessTokenEntity = UserInfoCache.get();
        msgApi = WXAPIFactory.createWXAPI(getActivity().getApplicationContext(), "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // Only the finished-tab indicator is reset here. The draft indicator keeps whatever
        // visibility it had.
        layout_zpk_view.setVisibility(View.INVISIBLE);
        //判断登录状态
        if (mUserAccessTokenEntity.getAccess_tokenmembers().equals("")) {


            // Logged out: the name label and avatar stay enabled, so tapping either starts
            // loginAuth.
            login_tv.setText("请登录");
            login_tv.setEnabled(true);
            mine_pic.setEnabled(true);
            mine_text_id.setText("登录享受更多权益");
            if (mUserAccessTokenEntity.getAvatar_url().equals("")) {
                mine_pic.setImageResource(R.mipmap.icon_default_avatar);
            } else {
                Glide.with(getActivity()).load(mUserAccessTokenEntity.getAvatar_url()).into(mine_pic);
            }
        } else {

            // Logged in: shows the cached name and an "ID: " prefix on the member id.
            login_tv.setText(mUserAccessTokenEntity.getName());
            mine_text_id.setText("ID: " + mUserAccessTokenEntity.getId());
            // Disabled views get no clicks, so the login listeners below cannot start a second
            // login while the user is logged in.
            login_tv.setEnabled(false);
            mine_pic.setEnabled(false);
            if (mUserAccessTokenEntity.getAvatar_url().equals("")) {
                mine_pic.setImageResource(R.mipmap.icon_default_avatar);
            } else {
                Glide.with(getActivity()).load(mUserAccessTokenEntity.getAvatar_url()).into(mine_pic);
            }
        }
        // Profile entry. When logged out it starts login; when logged in it opens the member info
        // screen.
        layout_grzl.setOnClickListener(new View.OnClickListener() {//个人资料
            @Override
            public void onClick(View view) {
                // Reads the field snapshot taken by initUI, not a fresh cache value.
                if (mUserAccessTokenEntity.getAccess_tokenmembers().equals("")) {
                    Log.d(TAG, "mine_member_info_layout>>>>>>>>>>>>>>>>>>>>>>>>>>>>登录成功返回要刷新 ");
                    loginAuth(isDialogModeCB);
                } else {

                    MineMemberInfoActivity.launchActivity(getActivity());
                }

            }
        });
        // Feedback entry, gated on login the same way as the profile entry.
        layout_yjfk.setOnClickListener(new View.OnClickListener() {//意见反馈
            @Override
            public void onClick(View view) {

                if (mUserAccessTokenEntity.getAccess_tokenmembers().equals("")) {
                    loginAuth(isDialogModeCB);
                } else {
                    MineMemberInfoFeedbackActivity.launchActivity(getActivity());
                }

            }
        });
        layout_lxkf.setOnClickListener(new View.OnClickListener() {//联系客服
            @Override
            public void onClick(View view) {


                // When all PERMISSIONS are held, the dialog opens directly. Otherwise CALL_PHONE
                // decides between the dialog and a request, and below API 23 the dialog opens
                // directly. It is replaced by the listener set in onDataSynEvent after the first
                // account event.
                if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {

                    Log.d("本地", "本地>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + Build.VERSION.SDK_INT);
                    Log.d("本地", "本地>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>30");
                    Log.d("本地", "本地>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>23");
                    if (Build.VERSION.SDK_INT >= 30) {

                        if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            QQCustomDialog.Builder builder = new QQCustomDialog.Builder(getActivity());
                            builder.setNegativeButton("",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }else {
                            // ActivityCompat.requestPermissions sends the answer to the activity's
                            // onRequestPermissionsResult, not to this fragment's, so the
                            // fragment's handler does not see this CALL_PHONE result.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                               }

                    } else {

                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                QQCustomDialog.Builder builder = new QQCustomDialog.Builder(getActivity());
                                builder.setNegativeButton("",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.create().show();

                            } else {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);

                            }
                        } else {
                            QQCustomDialog.Builder builder = new QQCustomDialog.Builder(getActivity());
                            builder.setNegativeButton("",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();

                        }

                    }

                } else {
                    QQCustomDialog.Builder builder = new QQCustomDialog.Builder(getActivity());
                    builder.setNegativeButton("",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            }
        });
        // Settings opens without any login check.
        mag_setup.setOnClickListener(new View.OnClickListener() {//设置

            @Override
            public void onClick(View view) {
                MineMemberSetActivity.launchActivity(getActivity());
            }
        });
        layout_gywm.setOnClickListener(new View.OnClickListener() {//关于我们
            @Override
            public void onClick(View view) {

                MineMemberAboutActivity.launchActivity(getActivity());
            }
        });
        // Clicks arrive only while the label is enabled, that is, while logged out.
        login_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loginAuth(isDialogModeCB);
            }
        });
        //点击头像也触发快捷登录
        mine_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loginAuth(isDialogModeCB);
            }
        });

        // A new adapter each time initUI runs. The previous adapter and its listeners are dropped
        // with it.
        videoCacheAdapter = new VideoCacheAdapter(getActivity());


        videoCacheList.setAdapter(videoCacheAdapter);
        // Vertical list, one entry per row.
        videoCacheList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // initCache is posted to mHandler, so scans run on the main thread one at a time in
        // submit order and never alongside list binding. The views refresh only when message 103
        // reaches mHandler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initCache();
            }
        });


        button_cz.setOnClickListener(new View.OnClickListener() {//创作工作台
            @Override
            public void onClick(View view) {
                // Both storage and record permission are required. The arguments true, 4001 and 4
                // are passed through openPictureSelector to selectFor.
                Log.d("视频创作", "视频创作>>>>>>>>>>>>>>>>>>>>>>>>>>>><视频创作>>>>视频创作");
                //判断缓存文件夹权限和录音权限
                if (PermissionManager.checkStorage(getActivity(), 0)
                        && PermissionManager.checkRecord(getActivity(), 0)) {

                    openPictureSelector(true, Constant.VIDEO_OPERATE_AC, 4);


                }

            }
        });

        // Switches to drafts and rescans from disk, so files written by the editor since the last
        // scan appear.
        layout_cgx.setOnClickListener(new View.OnClickListener() {//草稿箱
            @Override
            public void onClick(View view) {

                layout_cax_view.setVisibility(View.VISIBLE);
                layout_zpk_view.setVisibility(View.INVISIBLE);
                // The field must be set before initCache1 runs, because the refresh it triggers
                // reads the field to pick the list.
                isfinish = 1;
                initCache1(isfinish);
            }
        });

        // Switches to the finished tab. It follows the same order as the draft tab: indicators,
        // then the field, then the scan.
        layout_zpk.setOnClickListener(new View.OnClickListener() {//制品库
            @Override
            public void onClick(View view) {
                layout_cax_view.setVisibility(View.INVISIBLE);
                layout_zpk_view.setVisibility(View.VISIBLE);

                isfinish = 2;
                initCache1(isfinish);
            }
        });

    }


    /**
     * Rebuilds both lists from disk. Each subfolder of the cache directory is read as one project
     * whose state lives in its configuration.json. For example, three folders with statuses "1",
     * "2" and "1" give two drafts and one finished entry.
     */
    private void initCache() {
        // Cleared first so a missing cache directory ends with both lists empty and the refresh
        // shows the placeholder.
        configurations_cax.clear();
        configurations_zpk.clear();

        String dir = FileUtil.getVideoCachePath(getActivity().getApplicationContext());
        File dirFile = new File(dir);

        // If the directory does not exist, the method skips straight to the refresh with empty
        // lists.
        if (dirFile.exists()) {
            File[] list = dirFile.listFiles();
            Log.d("files", "files>>>>>>>>>>>>>>>>>>>>>>>>>>>><files>>>>" + list.length);

            // An existing but empty directory shows the placeholder and returns before message
            // 103, so the count labels and adapter keep their previous contents.
            if (list.length == 0) {
                linearLayout_null.setVisibility(View.VISIBLE);
                videoCacheList.setVisibility(View.GONE);
                return;
            }
            if (configurations_cax != null) {
                configurations_cax.clear();
            }
            if (configurations_zpk != null) {
                configurations_zpk.clear();
            }
            // Order follows listFiles, which the platform does not sort, so the display order is
            // not guaranteed from run to run.
            for (int i = 0; i < list.length; i++) {
                File f = list[i];
                String fileName = f.getName();
                VideoCacheConfiguration configuration = null;
                // Entries are addressed as <cache dir>/<folder>/configuration.json. Plain files in
                // the directory produce paths that read as empty or fail to parse.
                String jsonFileDir = dir + "/" + fileName;
                String jsonPath = jsonFileDir + "/" + "configuration.json";
                // An empty result skips parsing, so folders without a readable configuration are
                // left out of both lists.
                String json = FileUtil.readVideoCache(jsonPath);
                if (!"".equalsIgnoreCase(json)) {
                    configuration = JSON.parseObject(json, VideoCacheConfiguration.class);
                }
                if (configuration != null) {
                    // This local is the entry's status string and shadows the tab field. Statuses
                    // other than "1" and "2" are dropped.
                    String isfinish = configuration.getIsfinish();
                    //草稿箱
                    if (isfinish.equals("1")) {
                        configurations_cax.add(configuration);
                        //制品库
                    } else if (isfinish.equals("2")) {
                        configurations_zpk.add(configuration);
                    }
                }
            }
            Log.d("configurations_cax", "11111configurations_cax>>>>>>>>>>>>>>>>>>>>>>>>>>>><configurations_cax>>>>" + configurations_cax.size());
            Log.d("configurations_zpk", "22222configurations_zpk>>>>>>>>>>>>>>>>>>>>>>>>>>>><configurations_zpk>>>>" + configurations_zpk.size());


        }

        // Queued, not handled inline, so the view update happens in a later pass of the handler
        // after this method returns.
        Message msg = mHandler.obtainMessage();
        msg.what = 103;
        mHandler.sendMessage(msg);

    }
    /**
     * Same scan as initCache, triggered by the tab buttons. Which list is shown afterwards is
     * decided in initHandler by the field isfinish.
     */
    private void initCache1(int isfinish) {
        String dir = FileUtil.getVideoCachePath(getActivity().getApplicationContext());
        File dirFile = new File(dir);
        if (dirFile.exists()) {
            File[] list = dirFile.listFiles();
            if (list.length == 0) {
                linearLayout_null.setVisibility(View.VISIBLE);
                videoCacheList.setVisibility(View.GONE);
                return;
            }
            // Unlike initCache, the lists are cleared only after the empty-directory check, so an
            // empty directory keeps the old entries in memory.
            configurations_cax.clear();
            configurations_zpk.clear();
            if (configurations_cax != null) {
                configurations_cax.clear();
            }
            if (configurations_zpk != null) {
                configurations_zpk.clear();
            }
            for (int i = 0; i < list.length; i++) {
                File f = list[i];
                String fileName = f.getName();
                VideoCacheConfiguration configuration = null;
                String jsonFileDir = dir + "/" + fileName;
                String jsonPath = jsonFileDir + "/" + "configuration.json";
                String json = FileUtil.readVideoCache(jsonPath);
                if (!"".equalsIgnoreCase(json)) {
                    configuration = JSON.parseObject(json, VideoCacheConfiguration.class);
                }
                if (configuration != null) {
                    String isfinish1 = configuration.getIsfinish();

                    //草稿箱
                    if (isfinish1.equals("1")) {
                        configurations_cax.add(configuration);
                        //制品库
                    } else if (isfinish1.equals("2")) {
                        configurations_zpk.add(configuration);
                    }
                }
            }

            Log.d("configurations_cax", "configurations_cax>>>>>>>>>>>>>>>>>>>>>>>>>>>><configurations_cax>>>>" + configurations_cax.size());
            Log.d("configurations_zpk", "configurations_zpk>>>>>>>>>>>>>>>>>>>>>>>>>>>><configurations_zpk>>>>" + configurations_zpk.size());

        }

        // The refresh renders the tab that the click handler already selected.
        Message msg = mHandler.obtainMessage();
        msg.what = 103;
        mHandler.sendMessage(msg);

    }

    /**
     * Removes the project at position from the list the tab selects, deletes its folder on disk
     * and updates counts and placeholder. An index outside the list does nothing.
     */
    private void deleteVideoCache(int position) {


        if (isfinish == 1) {
        // The bounds check protects both the disk delete and remove().
        if (position >= 0 && position < configurations_cax.size()) {
        // Deletes the whole project folder (configuration, thumbnails and so on) through the
        // entry's jsonFileDir. The second argument is passed through unchanged to FileUtil.
        FileUtil.deleteDir(configurations_cax.get(position).getJsonFileDir(), true);

        configurations_cax.remove(position);

                // Both counts are rewritten, although only this tab's count changes.
                itemCount_cax.setText("" + configurations_cax.size());
                itemCount_zpk.setText("" + configurations_zpk.size());
                if (configurations_cax.size() == 0) {
                    linearLayout_null.setVisibility(View.VISIBLE);
                    videoCacheList.setVisibility(View.GONE);
                } else {
                    linearLayout_null.setVisibility(View.GONE);
                    videoCacheList.setVisibility(View.VISIBLE);
                }
        }
        } else if (isfinish == 2) {
        if (position >= 0 && position < configurations_zpk.size()) {
        FileUtil.deleteDir(configurations_zpk.get(position).getJsonFileDir(), true);

        configurations_zpk.remove(position);
                itemCount_zpk.setText("" + configurations_zpk.size());
                itemCount_cax.setText("" + configurations_cax.size());
                if (configurations_zpk.size() == 0) {
                    linearLayout_null.setVisibility(View.VISIBLE);
                    videoCacheList.setVisibility(View.GONE);
                } else {
                    linearLayout_null.setVisibility(View.GONE);
                    videoCacheList.setVisibility(View.VISIBLE);
                }
        }
        }
    }

    /**
     * Rewrites the project's configuration.json by deleting it and saving the new JSON under the
     * same name in the same folder.
     */
    private void replaceConfig(String jsonFileDir, String json) {
        // The old file is removed before the new one is written. If the save then fails, the
        // folder has no configuration.json and the next scan skips it.
        FileUtil.deleteFile(jsonFileDir + "/configuration.json");
        FileUtil.saveJson(jsonFileDir, "configuration.json", json);

    }

    /**
     * Set by onStop and consumed by onResume, so a rescan happens only after the fragment was
     * actually stopped, not on every resume.
     */
    private boolean hasStop = false;

    @Override
    public void onStop() {
        super.onStop();
        // Marks that the user left, for example to the editor, so onResume reloads projects that
        // may have changed on disk.
        hasStop = true;
    }

    // 账户信息更新后收到事件，刷新我的界面
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(UserAccessTokenEntity entity) {
        // Ignores the posted entity and rereads the cache. This local shadows the field, and the
        // listeners below capture it, so they use the user as stored when the event arrived.
        UserAccessTokenEntity mUserAccessTokenEntity = UserInfoCache.get();
        if (mUserAccessTokenEntity.getAccess_tokenmembers().equals("")) {
            login_tv.setText("请登录");
            login_tv.setEnabled(true);
            mine_text_id.setText("登录享受更多权益");
            mine_pic.setEnabled(true);
            if (mUserAccessTokenEntity.getAvatar_url().equals("")) {
                mine_pic.setImageResource(R.mipmap.icon_default_avatar);
            } else {
                Glide.with(getActivity()).load(mUserAccessTokenEntity.getAvatar_url()).into(mine_pic);
            }
        } else {
            login_tv.setText(mUserAccessTokenEntity.getName());
            mine_text_id.setText("ID: " + mUserAccessTokenEntity.getId());
            login_tv.setEnabled(false);
            mine_pic.setEnabled(false);
            if (mUserAccessTokenEntity.getAvatar_url().equals("")) {
                mine_pic.setImageResource(R.mipmap.icon_default_avatar);
            } else {

                Glide.with(getActivity()).load(mUserAccessTokenEntity.getAvatar_url()).into(mine_pic);
            }
        }

        // These listeners replace the ones from initUI and close over the local entity. The login
        // label and the avatar keep their initUI listeners.
        layout_grzl.setOnClickListener(new View.OnClickListener() {//个人资料
            @Override
            public void onClick(View view) {
                if (mUserAccessTokenEntity.getAccess_tokenmembers().equals("")) {
                    Log.d(TAG, "mine_member_info_layout>>>>>>>>>>>>>>>>>>>>>>>>>>>>登录成功返回要刷新 ");
                    loginAuth(isDialogModeCB);
                } else {

                    MineMemberInfoActivity.launchActivity(getActivity());
                }

            }
        });
        layout_yjfk.setOnClickListener(new View.OnClickListener() {//意见反馈
            @Override
            public void onClick(View view) {
                if (mUserAccessTokenEntity.getAccess_tokenmembers().equals("")) {
                    loginAuth(isDialogModeCB);
                } else {
                    MineMemberInfoFeedbackActivity.launchActivity(getActivity());
                }

            }
        });
        layout_lxkf.setOnClickListener(new View.OnClickListener() {//联系客服
            @Override
            public void onClick(View view) {
                // Same permission flow as in initUI, but with no branch for API levels below 23,
                // so when permissions are missing there no dialog opens.
                if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                    Log.d("本地", "本地>>>>>>>>>>>>>>>>>>>2>>>>>>>>>>>>" + Build.VERSION.SDK_INT);
                    Log.d("本地", "本地>>>>>>>>>>>>>>>>>>>2>>>>>>>>>>>>30");
                    Log.d("本地", "本地>>>>>>>>>>>>>>>>>>>2>>>>>>>>>>>>23");
                    if (Build.VERSION.SDK_INT >= 30) {

                        if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                            QQCustomDialog.Builder builder = new QQCustomDialog.Builder(getActivity());
                            builder.setNegativeButton("",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }else {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                        }

                    } else {

                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                                QQCustomDialog.Builder builder = new QQCustomDialog.Builder(getActivity());
                                builder.setNegativeButton("",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.create().show();

                            } else {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);

                            }
                        }

                    }

                } else {
                    QQCustomDialog.Builder builder = new QQCustomDialog.Builder(getActivity());
                    builder.setNegativeButton("",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }


            }
        });
        mag_setup.setOnClickListener(new View.OnClickListener() {//设置

            @Override
            public void onClick(View view) {
                MineMemberSetActivity.launchActivity(getActivity());
            }
        });

        layout_gywm.setOnClickListener(new View.OnClickListener() {//关于我们
            @Override
            public void onClick(View view) {
                MineMemberAboutActivity.launchActivity(getActivity());
            }
        });

    }

    private void loginAuth(boolean isDialogMode) {
        // On API 23 and above READ_PHONE_STATE is requested with REQUEST_CODE, and its answer
        // arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 30) {
            //Android 11 适配
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
               requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
            }
        }

        // check verify enable 检测网络以及sim卡是否可用
        if (!JVerificationInterface.checkVerifyEnable(getActivity())) {

            // When the device cannot use one-tap verification, the manual login screen opens
            // instead and nothing else in this method runs.
            MineLoginActivity.launchActivity(getActivity());




            return;
        }
        // 清理缓存数据 以后并不需要每次调用都要 clear
        JVerificationInterface.clearPreLoginCache();
        // The blocking dialog stays up until the verify callback dismisses it.
        showLoadingDialog();


        // Must run before JVerificationInterface.loginAuth, because the SDK reads the UI config
        // when it builds the auth page.
        setUIConfig(isDialogMode);


        // The permission request above is not awaited; the auth call starts at once. With
        // autoFinish true, the autoFinish field is passed as the SDK's auto-finish flag.
        JVerificationInterface.loginAuth(getActivity(), autoFinish, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                // content 在成功时为登录 token，不写入日志
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>[" + code + "], operator=" + operator);

                // 6000 hands the returned content to getAuthorizemobile as the login token. The
                // loading dialog is dismissed right after the request starts, before the network
                // result comes back.
                if (code == 6000) {

                    getAuthorizemobile(content);
                    dismissLoadingDialog();
                } else if (code == 6002) {
                    // 6002 closes both the loading dialog and the auth page, without opening the
                    // manual login screen.
                    dismissLoadingDialog();
                    JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                        @Override
                        public void onResult(int code, String content) {
                            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>关闭授权页面>>>>>>>>[dismissLoginAuthActivity] code = " + code + " desc = " + content);

                        }
                    });

                } else {
                    // Any other code falls back to the manual login screen and closes the auth
                    // page.
                    dismissLoadingDialog();

                    MineLoginActivity.launchActivity(getActivity());


                    JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                        @Override
                        public void onResult(int code, String content) {
                            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>关闭授权页面>>>>>>>>[dismissLoginAuthActivity] code = " + code + " desc = " + content);

                        }
                    });
                }
            }
        }, new AuthPageEventListener() {

            @Override
            public void onEvent(int cmd, String msg) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>[onEvent]. [" + cmd + "]message=" + msg);
            }
        });
    }

    /**
     * Landscape full-screen auth page. Offsets and sizes are dp values for the SDK; below the
     * standard widgets sits a custom row of phone and WeChat icons.
     */
    private JVerifyUIConfig getFullScreenLandscapeConfig() {

        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();

        //状态栏
        builder.setStatusBarHidden(false);

        // slogan
        builder.setSloganTextColor(0xFFD0D0D9);
        // Vertical order on the page: logo 20, number 110, slogan 145, login button 175, then the
        // custom row at 235 dp.
        builder.setSloganOffsetY(145);
        builder.setLogoOffsetY(20);
        // nav features settings
        builder.setNavColor(Color.WHITE);
        builder.setNavHidden(false);
        // number field
        builder.setNumFieldOffsetY(110);
        // logo settings
        builder.setLogoImgPath("jverification_demo_ic_icon");
        builder.setLogoWidth(72);
        builder.setLogoHeight(72);
        builder.setNavTransparent(false);

        // 返回按钮
        builder.setNavReturnImgPath("jverification_demo_btn_close");

        builder.setCheckedImgPath("jverification_demo_cb_chosen");
        builder.setUncheckedImgPath("jverification_demo_cb_unchosen");
        builder.setNumberColor(0xFF222328);
        builder.setUncheckedImgPath("umcsdk_uncheck_image");

        //登录按钮
        builder.setLogBtnTextColor(Color.WHITE);
        builder.setLogBtnText("一键登录");
        builder.setLogBtnOffsetY(175);
        builder.setLogBtnWidth(300);
        builder.setLogBtnHeight(45);

        //隐私条款
        builder.setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF);
        builder.setPrivacyText("同意《", "", "", "》并授权给亲剪辑获取本机号码");
        builder.setPrivacyCheckboxHidden(false);
        // The privacy box starts unchecked. With the hint toast enabled, tapping login first asks
        // the user to tick it.
        builder.setPrivacyState(false);
        builder.enableHintToast(true, Toast.makeText(getActivity(), "请勾选我已阅读授权协议", Toast.LENGTH_SHORT));
        builder.setCheckedImgPath("jverification_demo_cb_chosen");
        builder.setUncheckedImgPath("jverification_demo_cb_unchosen");
        builder.setPrivacyTextSize(12);
        builder.setPrivacyOffsetY(18);
        builder.setPrivacyCheckboxSize(16);

        // Custom icon row, centred horizontally and pinned from the top of the relative layout.
        LinearLayout view_wx_qq = new LinearLayout(getActivity());
        RelativeLayout.LayoutParams linearLayout_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // dp2Pix converts the 235 dp offset to pixels for LayoutParams. At density 3.0 that is 705
        // pixels.
        linearLayout_params.setMargins(0, dp2Pix(getActivity(), 235), 0, 0);
        linearLayout_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        linearLayout_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        linearLayout_params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        view_wx_qq.setLayoutParams(linearLayout_params);


        // other widgets
        ImageView qq = new ImageView(getActivity());
        // Three icons are built, but only telephone and wechat are added to the row below.
        ImageView wechat = new ImageView(getActivity());
        ImageView telephone = new ImageView(getActivity());


        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>click wechat");

                // Checked through the static msgApi, so initUI must have run.
                if (!msgApi.isWXAppInstalled()) {
                    Toast.makeText(getActivity(), "未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {

                    // Asks WeChat for authorisation with the user-info scope, then closes the auth
                    // page. The reply is handled outside this fragment.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_test";
                    msgApi.sendReq(req);
                    JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                        @Override
                        public void onResult(int code, String content) {
                            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>[dismissLoginAuthActivity] code = " + code + " desc = " + content);
                        }
                    });

                }

            }
        });

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>click QQ");

            }
        });

        // Closes the auth page before opening the manual login screen.
        telephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>click 电话");
                JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                    @Override
                    public void onResult(int code, String content) {
                        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>关闭授权页面>>>>>>>>[dismissLoginAuthActivity] code = " + code + " desc = " + content);

                    }
                });

                MineLoginActivity.launchActivity(getActivity());

            }
        });
        wechat.setImageResource(R.drawable.jverification_demo_o_wechat);

        qq.setImageResource(R.drawable.jverification_demo_o_qqx);

        telephone.setImageResource(R.drawable.phoen);
//        设置宽高
        LinearLayout.LayoutParams widgetParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置间距
        widgetParams.setMargins(25, 0, 25, 0);
//设置位置,添加到上面布局，
        view_wx_qq.addView(telephone, widgetParams);
        // widgetParams.setMargins takes raw pixels, so each icon gets 25 pixels on either side
        // whatever the density.
        view_wx_qq.addView(wechat, widgetParams);


        //添加到主布局
        builder.addCustomView(view_wx_qq, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {

            }
        });

        return builder.build();
    }


    /**
     * Portrait full-screen auth page. It has the same fields as the landscape page, with the logo
     * at 103, number at 190, login button at 255 and the icon row at 400 dp.
     */
    private JVerifyUIConfig getFullScreenPortraitConfig() {

        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        //slogan
        builder.setSloganTextColor(0xFFD0D0D9);

        //状态栏
        builder.setStatusBarHidden(false);
        builder.setLogoOffsetY(103);
        // nav features settings
        builder.setNavColor(Color.WHITE);
        builder.setNumFieldOffsetY(190);
        builder.setLogoImgPath("jverification_demo_ic_icon");
        builder.setLogoWidth(72);
        builder.setLogoHeight(72);

        builder.setNavHidden(false);
        builder.setCheckedImgPath("jverification_demo_cb_chosen");
        builder.setUncheckedImgPath("jverification_demo_cb_unchosen");
        // 返回按钮
        builder.setNavReturnImgPath("jverification_demo_btn_close");
        //电话号码
        builder.setNumberColor(0xFF222328);
        //登录按钮
        builder.setLogBtnImgPath("selector_btn_normal");
        builder.setLogBtnTextColor(Color.WHITE);
        builder.setLogBtnText("一键登录");
        builder.setLogBtnOffsetY(255);
        builder.setLogBtnWidth(300);

        builder.setPrivacyCheckboxHidden(false);
        builder.setPrivacyState(false);
        builder.setNavTransparent(true);
        builder.enableHintToast(true, Toast.makeText(getActivity(), "请勾选我已阅读授权协议", Toast.LENGTH_SHORT));

        builder.setLogBtnHeight(45);
        //隐私条款
        builder.setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF);
        builder.setPrivacyText("同意《", "", "", "》并授权给亲剪辑获取本机号码");

        builder.setPrivacyTextSize(12);
        builder.setPrivacyCheckboxSize(16);
        //设置控件view,设置内部控件位置，设置成布局
        LinearLayout view_wx_qq = new LinearLayout(getActivity());
        //设置宽高，
        RelativeLayout.LayoutParams linearLayout_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 400 dp is converted to pixels for the relative layout. At density 2.0 that gives 800
        // pixels.
        linearLayout_params.setMargins(0, dp2Pix(getActivity(), 400), 0, 0);
        linearLayout_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        linearLayout_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        linearLayout_params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        view_wx_qq.setLayoutParams(linearLayout_params);


        // other widgets
        ImageView qq = new ImageView(getActivity());
        ImageView wechat = new ImageView(getActivity());
        ImageView telephone = new ImageView(getActivity());

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>有效果设置 click wechat");
                if (!msgApi.isWXAppInstalled()) {
                    Toast.makeText(getActivity(), "未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_test";
                    msgApi.sendReq(req);
                    JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                        @Override
                        public void onResult(int code, String content) {
                            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>[dismissLoginAuthActivity] code = " + code + " desc = " + content);
                        }
                    });

                }
            }
        });

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>有效果设置click QQ");
            }
        });

        // Here the login screen opens first and the auth page is closed afterwards, the reverse of
        // the landscape handler.
        telephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>有效果设置 click 电话");
                MineLoginActivity.launchActivity(getActivity());

                JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                    @Override
                    public void onResult(int code, String content) {
                        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>关闭授权页面>>>>>>>>[dismissLoginAuthActivity] code = " + code + " desc = " + content);

                    }
                });

            }
        });
        wechat.setImageResource(R.drawable.jverification_demo_o_wechat);
        qq.setImageResource(R.drawable.jverification_demo_o_qqx);
        telephone.setImageResource(R.drawable.phoen);
        //宽高控制，居中的控件
        LinearLayout.LayoutParams widgetParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
//间距控制，
        widgetParams.setMargins(25, 0, 25, 0);

        //添加控件到主view
        view_wx_qq.addView(telephone, widgetParams);
        view_wx_qq.addView(wechat, widgetParams);


        //添加到主布局
        builder.addCustomView(view_wx_qq, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {

            }
        });

        return builder.build();
    }


    /**
     * Passed to JVerificationInterface.loginAuth as the auto-finish flag.
     */
    private boolean autoFinish = true;
    /**
     * Every caller passes this field to loginAuth, so while it stays false the full-screen configs
     * are used.
     */
    private boolean isDialogModeCB = false;
    /**
     * Width in pixels that both dialog configs convert to dp through px2dip.
     */
    private int winWidth;

    /**
     * 设置 UI 配置
     */
    private void setUIConfig(boolean isDialogMode) {

        // Both orientations are registered together, so the SDK can pick a layout by the current
        // screen orientation.
        JVerifyUIConfig vertical;
        JVerifyUIConfig horizontal;
        if (isDialogMode) {
            vertical = getDialogPortraitConfig();
            horizontal = getDialogLandscapeConfig();
        } else {
            vertical = getFullScreenPortraitConfig();
            horizontal = getFullScreenLandscapeConfig();
        }
        // The first argument is the portrait config and the second the landscape config.
        JVerificationInterface.setCustomUIWithConfig(vertical, horizontal);

    }


    /**
     * Dialog-style portrait auth page. Its width is derived from winWidth, and the title row and
     * close button are custom views.
     */
    private JVerifyUIConfig getDialogPortraitConfig() {
//        左边距
        int left_margin = 60;
        // Screen width in dp minus 60 dp. For example, 1080 pixels at density 3.0 is 360 dp,
        // giving a 300 dp wide dialog.
        int dialogWidth = px2dip(getActivity(), winWidth) - left_margin;
        int dialogHeight = 300;// unit:dp
        int dialogOffsetX = 0; // unit:dp
        int dialogOffsetY = 0; // unit:dp
        boolean isBottom = false;

        // setDialogTheme switches the SDK page from full screen to a centred dialog of the given
        // dp size and offset. isBottom false keeps it off the bottom edge.
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder().setDialogTheme(dialogWidth, dialogHeight, dialogOffsetX, dialogOffsetY, isBottom);

//        登录logo隐藏
        builder.setLogoHidden(true);

        builder.setNavHidden(false);
        builder.setNumFieldOffsetY(104);//top_close_height
        //电话号码颜色
        builder.setNumberColor(0xFF000000);
        //slogan
        builder.setSloganOffsetY(135);
        builder.setSloganTextColor(0xFFD0D0D9);
        //登录按钮
        builder.setLogBtnOffsetY(161);
        builder.setPrivacyOffsetY(15);
        builder.setNumberColor(0xFF222328);
        builder.setLogBtnImgPath("jverification_demo_selector_btn_main");

        builder.setPrivacyState(false);
        builder.setCheckedImgPath("jverification_demo_cb_chosen");
        builder.setUncheckedImgPath("jverification_demo_cb_unchosen");
        builder.setLogBtnText("一键登录");
        builder.setLogBtnHeight(44);
        builder.setLogBtnWidth(250);
        builder.setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF);
        // The privacy check box is hidden below, so this text reads as consent given by tapping
        // login.
        builder.setPrivacyText("登录即同意《", "", "", "》并授权给亲剪辑获取本机号码");
        //        隐私
        builder.setPrivacyCheckboxHidden(true);
        builder.setPrivacyTextSize(10);

//        标题布局
        LinearLayout titlelayout = new LinearLayout(getActivity());

        //设置宽高，
        RelativeLayout.LayoutParams titlelayout_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titlelayout_params.setMargins(0, dp2Pix(getActivity(), 50), 0, 0);
        titlelayout_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        titlelayout_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        titlelayout_params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        titlelayout.setLayoutParams(titlelayout_params);

        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.jverification_demo_logo_login_land);
        TextView text_title = new TextView(getActivity());
        text_title.setText("给亲剪辑认证");
        text_title.setTextSize(19);
        text_title.setTextColor(0xFF000000);
        text_title.setTypeface(android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
        LinearLayout.LayoutParams image_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        image_params.setMargins(0, 0, dp2Pix(getActivity(), 6), 0);
        LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This second setMargins overwrites the first, so the logo ends up with a 4 dp gap before
        // the title text.
        image_params.setMargins(0, 0, dp2Pix(getActivity(), 4), 0);
        titlelayout.addView(imageView, image_params);
        titlelayout.addView(text_title, text_params);
        // The title row is added with false, unlike the close button below, which is added with
        // true.
        builder.addCustomView(titlelayout, false, null);
//        设置弹框的关闭按钮
        ImageView btnView = new ImageView(getActivity());
        //close View params
        RelativeLayout.LayoutParams layoutParamCloseBtn = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamCloseBtn.setMargins(0, dp2Pix(getActivity(), 10), dp2Pix(getActivity(), 10), 0);
        //与父布局关系
        layoutParamCloseBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParamCloseBtn.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        btnView.setLayoutParams(layoutParamCloseBtn);
        btnView.setImageResource(R.drawable.jverification_demo_btn_close);
        // The close icon sits 10 dp from the top and right edges of the dialog.
        builder.addCustomView(btnView, true, null);


        return builder.build();
    }


    /**
     * Dialog-style landscape auth page with a fixed width of 480 dp and a height taken from
     * winWidth.
     */
    private JVerifyUIConfig getDialogLandscapeConfig() {

        // Height is winWidth in dp minus 100. For example, 1080 pixels at density 3.0 gives 260
        // dp.
        int dialogHeight = px2dip(getActivity(), winWidth) - 100;
        int dialogWidth = 480;// unit:dp
        int dialogOffsetX = 0; // unit:dp
        int dialogOffsetY = 0; // unit:dp
        boolean isBottom = false;
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder().setDialogTheme(dialogWidth, dialogHeight, dialogOffsetX, dialogOffsetY, isBottom);

//        登录logo隐藏
        builder.setLogoHidden(true);

        builder.setNavHidden(false);
        builder.setNumFieldOffsetY(104);//top_close_height
        //电话号码颜色
        builder.setNumberColor(0xFF000000);
        //电话号码字体大小
        builder.setNumberSize(22);
        //slogan
        builder.setSloganOffsetY(135);
        builder.setSloganTextColor(0xFFD0D0D9);
        //登录按钮
        builder.setLogBtnOffsetY(161);
        builder.setPrivacyOffsetY(15);


        builder.setPrivacyState(false);
        builder.setCheckedImgPath("jverification_demo_cb_chosen");
        builder.setUncheckedImgPath("jverification_demo_cb_unchosen");

        builder.setNumberColor(0xFF222328);
        builder.setLogBtnImgPath("jverification_demo_selector_btn_main");
        builder.setLogBtnText("一键登录");
        builder.setLogBtnHeight(44);
        builder.setLogBtnWidth(250);
        builder.setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF);
        builder.setPrivacyText("登录即同意《", "", "", "》并授权给亲剪辑获取本机号码");
//        隐私
        builder.setPrivacyCheckboxHidden(true);
        builder.setPrivacyTextSize(10);

//        标题布局
        LinearLayout titlelayout = new LinearLayout(getActivity());

        //设置宽高，
        RelativeLayout.LayoutParams titlelayout_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Here the title row is anchored left, 20 dp in and 15 dp down, instead of centred.
        titlelayout_params.setMargins(dp2Pix(getActivity(), 20), dp2Pix(getActivity(), 15), 0, 0);
        titlelayout_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        titlelayout_params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        titlelayout.setLayoutParams(titlelayout_params);

        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.jverification_demo_logo_login_land);
        TextView text_title = new TextView(getActivity());
        text_title.setText("给亲剪辑认证");
        text_title.setTextSize(19);
        text_title.setTextColor(0xFF000000);
        text_title.setTypeface(android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
        LinearLayout.LayoutParams image_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        image_params.setMargins(0, 0, dp2Pix(getActivity(), 6), 0);
        LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        image_params.setMargins(0, 0, dp2Pix(getActivity(), 4), 0);
        titlelayout.addView(imageView, image_params);
        titlelayout.addView(text_title, text_params);
        builder.addCustomView(titlelayout, false, null);
//        设置弹框的关闭按钮
        ImageView btnView = new ImageView(getActivity());
        //close View params
        RelativeLayout.LayoutParams layoutParamCloseBtn = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamCloseBtn.setMargins(0, dp2Pix(getActivity(), 10), dp2Pix(getActivity(), 10), 0);
        //与父布局关系
        layoutParamCloseBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParamCloseBtn.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        btnView.setLayoutParams(layoutParamCloseBtn);
        btnView.setImageResource(R.drawable.jverification_demo_btn_close);
        builder.addCustomView(btnView, true, null);


        return builder.build();
    }


    /**
     * Shows a modal spinner. Back and search keys are swallowed and outside touches are ignored,
     * so the user cannot dismiss it while verification runs.
     */
    public void showLoadingDialog() {
        // Closes any previous dialog first, so there is only ever one loading dialog on screen.
        dismissLoadingDialog();
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCancelable(false);
        // Returning true consumes the key. Every other key passes through to default handling.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        alertDialog.show();
        // An AlertDialog installs its own content the first time it is shown, so the custom layout
        // is set after show() to replace it.
        alertDialog.setContentView(R.layout.loading_alert);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Safe to call repeatedly; it does nothing when no dialog exists or it is already hidden.
     */
    public void dismissLoadingDialog() {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }


    // dp 转 px
    private int dp2Pix(final Context context, final float dp) {
        // Rounds to the nearest pixel. For example, 235 dp at density 3.0 gives 705 + 0.5,
        // truncated to 705.
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            // If reading the density throws, for example with a null context, the dp value is
            // returned unchanged as pixels.
            return (int) dp;
        }
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    private int px2dip(Context context, int px) {
        // Rounds to the nearest dp. For example, 1080 pixels at density 3.0 gives 360 + 0.5,
        // truncated to 360. There is no fallback here, so a null context throws.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog so its window is not left attached to a finishing activity.
        dismissLoadingDialog();
    }

    /**
     * Exchanges the one-tap login token for a member access token. The request carries the cached
     * goods token plus the login token wrapped in a Tokenentity, and on code 1 it continues with
     * getMembersInfo.
     */
    public void getAuthorizemobile(String loginToken) {
        Tokenentity tokenentity = new Tokenentity();
        tokenentity.setCode(loginToken);
        // Only whether the goods token is null is logged; its value is masked.
        String access_tokengoods = UserInfoCache.get().getAccess_tokengoods();
        Log.d("access_tokengoods", "access_tokengoods>>>>>>>>>>>>>>>>>>>>>>>>>>>><getLogin>>>>" + (access_tokengoods == null ? "null" : "***"));
        BaseObserver<ResultNewEntity<AccessTokenEntity>> observer =
                new BaseObserver<ResultNewEntity<AccessTokenEntity>>() {
                    @Override
                    public void Success(ResultNewEntity<AccessTokenEntity> data) {
                        try {

                            int code = data.getCode();
                            // Code 1 continues the chain. Any other code shows the server's
                            // message and stops.
                            if (code == 1) {
                                AccessTokenEntity accessTokenEntity = data.getData();
                                //获取用户信息
                                getMembersInfo(accessTokenEntity.getAccess_token());

                            } else {
                                String message = data.getMessage();
                                Toasts.showShort(getActivity(), message);
                            }
                            // Cancels the LoadingDialog helper's dialog, which is separate from
                            // the alertDialog that loginAuth opened.
                            LoadingDialog.cancelDialogForLoading();
                        } catch (Exception e) {
                            LoadingDialog.cancelDialogForLoading();
                        }
                    }

                    @Override
                    public void Fail(Throwable e) {
                        // A transport failure closes the helper dialog without telling the user.
                        LoadingDialog.cancelDialogForLoading();

                    }
                };
        // The request runs on the IO scheduler and results come back on the main thread, so the
        // observers can touch views.
        RetrofitClient.getInstance().getCommonApi().getAuthorizemobile(access_tokengoods,tokenentity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Fetches the member profile with the new access token, replaces the cached user with it,
     * broadcasts it over EventBus and redraws the header.
     */
    public void getMembersInfo(String access_token) {

        BaseObserver<ResultNewEntity<MembersInfo>> observer =
                new BaseObserver<ResultNewEntity<MembersInfo>>() {
                    @Override
                    public void Success(ResultNewEntity<MembersInfo> data) {
                        try {
                            int code = data.getCode();
                            if (code == 1) {
                                //获取用户信息
                                MembersInfo membersInfo = data.getData();
                                //取值
                                UserAccessTokenEntity accessTokenEntity = new UserAccessTokenEntity();


                                // The token is taken from the argument, since the profile response
                                // does not supply it.
                                accessTokenEntity.setAccess_tokenmembers(access_token);

                                String name = membersInfo.getName();
                                accessTokenEntity.setName(name);

                                Log.d("nane", "nane>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + name);
                                String real_name = membersInfo.getReal_name();
                                Log.d("real_name", "real_name>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");

                                accessTokenEntity.setReal_name(real_name);
                                String mobile = membersInfo.getMobile();
                                Log.d("mobile", "mobile>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");

                                accessTokenEntity.setMobile(mobile);
                                String id_card = membersInfo.getId_card();
                                Log.d("id_card", "id_card>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");

                                accessTokenEntity.setId_card(id_card);
                                // Concatenation turns the gender value into a string, so a null
                                // becomes the text "null".
                                String genders = "" + membersInfo.getGender();
                                Log.d("gender", "gender>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");

                                accessTokenEntity.setGender(genders);
                                String avatar_url = membersInfo.getAvatar_url();
                                Log.d("avatar_url", "avatar_url>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");

                                accessTokenEntity.setAvatar_url(avatar_url);
                                String id = membersInfo.getId();
                                Log.d("id", "id>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");

                                accessTokenEntity.setId(id);
                                String bound_mobile = membersInfo.getBound_mobile();
                                Log.d("bound_mobile", "bound_mobile>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");

                                accessTokenEntity.setBound_mobile(bound_mobile);
                                String bound_email = membersInfo.getBound_email();
                                Log.d("bound_email", "bound_email>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");

                                accessTokenEntity.setBound_email(bound_email);
                                String bound_wx = membersInfo.getBound_wx();
                                Log.d("bound_wx", "bound_wx>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");

                                accessTokenEntity.setBound_wx(bound_wx);
                                String source = membersInfo.getSource();
                                Log.d("source", "source>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + source);

                                accessTokenEntity.setSource(source);

                                String level_expired_at = membersInfo.getLevel_expired_at();
                                Log.d("level_expired_at", "level_expired_at>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + level_expired_at);

                                // A blank expiry leaves the field unset. A null expiry throws and
                                // lands in the catch below, before the cache is touched.
                                if (!level_expired_at.equals("")) {
                                    //将获得的time转换为Date
                                    Date mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(level_expired_at);//time是String类型的
                                    //Date转换为String，格式可自定义
                                    Log.d("mDate", "mDate>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + mDate);
                                    // The stored value keeps only the yyyy-MM-dd part. A string
                                    // that does not match the parse pattern throws ParseException,
                                    // which the catch turns into a failure toast.
                                    String time = new SimpleDateFormat("yyyy-MM-dd").format(mDate);
                                    Log.d("time", "time>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + time);
                                    accessTokenEntity.setLevel_expired_at(time);
                                }

                                String level_alive = membersInfo.getLevel_alive();
                                Log.d("level_alive", "avatar_url>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + level_alive);

                                accessTokenEntity.setLevel_alive(level_alive);


//                                存储用户信息
                                UserInfoCache.clear();
                                // The cache is cleared and refilled, so fields this method does
                                // not set end up empty, not carried over from the old user.
                                UserInfoCache.put(accessTokenEntity);
                                UserAccessTokenEntity accessTokenEntity1 = UserInfoCache.get();
                                // The subscriber runs in main-thread mode and this callback is
                                // already on the main thread, so onDataSynEvent runs before the
                                // next line. The same header is then written once more below.
                                EventBus.getDefault().post(accessTokenEntity);


                                // Read back from the cache rather than from the object just built,
                                // so the header shows what was actually stored.
                                if (accessTokenEntity1.getAccess_tokenmembers().equals("")) {
                                    login_tv.setText("请登录");
                                    login_tv.setEnabled(true);
                                    mine_pic.setEnabled(true);
                                    mine_text_id.setText("登录享受更多权益");
                                    if (accessTokenEntity1.getAvatar_url().equals("")) {
                                        mine_pic.setImageResource(R.mipmap.icon_default_avatar);
                                    } else {
                                        Glide.with(getActivity()).load(accessTokenEntity1.getAvatar_url()).into(mine_pic);
                                    }
                                } else {
                                    login_tv.setText(accessTokenEntity1.getName());
                                    mine_text_id.setText("ID: " + accessTokenEntity1.getId());
                                    login_tv.setEnabled(false);
                                    mine_pic.setEnabled(false);
                                    if (accessTokenEntity1.getAvatar_url().equals("")) {
                                        mine_pic.setImageResource(R.mipmap.icon_default_avatar);
                                    } else {
                                        Glide.with(getActivity()).load(accessTokenEntity1.getAvatar_url()).into(mine_pic);
                                    }
                                }
                                // Clears the SDK's pre-login cache after a completed login.
                                JVerificationInterface.clearPreLoginCache();

                            } else {

                                String message = data.getMessage();
                                Toasts.showShort(getActivity(), message);


                            }
                            LoadingDialog.cancelDialogForLoading();
                        } catch (Exception e) {
                            // Any exception above, including a parse failure, ends with a toast
                            // and leaves the cached user unchanged if it came before the cache
                            // write.
                            Toasts.showShort(getActivity(), "获取用户信息失败");
                            LoadingDialog.cancelDialogForLoading();
                        }
                    }

                    @Override
                    public void Fail(Throwable e) {
                        // Network or transport failure.
                        Toasts.showShort(getActivity(), "异常失败");
                        LoadingDialog.cancelDialogForLoading();

                    }
                };
        // Same thread split as getAuthorizemobile: IO for the request, main thread for the
        // observer.
        RetrofitClient.getInstance().getCommonApi().getMembersInfo(access_token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    /**
     * For REQUEST_CODE results, a toast appears whenever Environment.isExternalStorageManager()
     * returns false.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("requestCode", "requestCode>>>>>>>>>>>>>>>>>>>>>>>>>>>><requestCode22>>>>" + requestCode);
        if (requestCode == REQUEST_CODE) {
            if (!Environment.isExternalStorageManager()) {

                Toast.makeText(getActivity(), "访问你电话状态授权失败", Toast.LENGTH_SHORT).show();


            }

        }

    }

    /**
     * Fires when the host hides or shows this fragment. Showing it reruns initUI, which resets to
     * the draft tab, recreates the adapter and rescans.
     */
    @Override

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The whole screen is rebuilt, so any tab the user had selected is lost on each
            // return.
            initUI();
            Log.d("hiddenmine", "hidden FragmentMINE>>>>>>>>>>>>>>>>>>>>>>>>>>>><hiddenmine>>>>2222222222");
        } else {
            Log.d("hiddenmine", "hidden FragmentMINE>>>>>>>>>>>>>>>>>>>>>>>>>>>><hiddenmine>>>>1111111111");
        }

    }

    /**
     * Rescans only after a stop, and always re-arms the single-tap guard.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            Log.d("isVisible", "isVisible FragmentMINE>>>>>>>>>>>>>>>>>>>>>>>>>>>><isVisible>>>>2222222222");
        } else {
            Log.d("isVisible", "isVisible FragmentMINE>>>>>>>>>>>>>>>>>>>>>>>>>>>><isVisible>>>>1111111111");
        }
        // Here initCache is called directly, not posted, and it still queues message 103 for the
        // view update.
        if (hasStop) {
            initCache();
            hasStop = false;
        }

        // Re-enables item taps after returning from the editor that the first tap opened.
        clicked = false;
    }

    /**
     * Scans every installed package for either QQ package name. From API 30, package visibility
     * limits this list to packages the app may see, so the result also depends on the manifest.
     */
    public boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                // Compared without case. Either package name counts as an installed QQ client.
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * start to camera、preview、crop
     */
    private void openPictureSelector(boolean first, int type,
                                     int maxCount) {
        // Opens the gallery for images and videos together, with at most 6 items and 4 of them
        // videos. Selections are compressed asynchronously and cropping is off, so the crop
        // settings further down have no effect here.
        PictureSelector.create(getActivity())
                .openGallery(chooseMode)
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .theme(themeId)// 主题样式
                .isWeChatStyle(isWeChatStyle)// 是否开启微信图片选择风格
                .isUseCustomCamera(false)// 是否使用自定义相机
                .setLanguage(language)// 设置语言
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题
                .setPictureWindowAnimationStyle(mWindowAnimationStyle)// 自定义相册启动退出动画
                .isWithVideoImage(true)// 图片和视频是否可以同选
 .selectFor(first, type, maxCount)
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int  maxSelectNum
                .minSelectNum(1)// 最小选择数量 int

                .maxVideoSelectNum(4)// 视频最大选择数量
                .imageSpanCount(3)// 每行显示个数 int

                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回

                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向

                .isOriginalImageControl(false)
                .selectionMode(2)// 多选 or 单选 int

                .isSingleDirectReturn(false)// 单选模式下是否直接返回

                .previewImage(true)// 是否可预览图片 true or false

                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false)// 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果

                .enableCrop(false)// 是否裁剪 true or false

                .compress(true)// 是否压缩 true or false

                .synOrAsy(true)//同步false或异步true 压缩

                .withAspectRatio(aspect_ratio_x, aspect_ratio_y)// int 裁剪比例

                .hideBottomControls(false)// 是否隐藏uCrop工具栏

                .isGif(false)// 是否显示gif图片 true or false

                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false

                .circleDimmedLayer(false)// 是否圆形裁剪

                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格

                .openClickSound(false)// 是否开启点击声音 true or false

                .cutOutQuality(90)// 裁剪输出质量 int

                .minimumCompressSize(100)// 小于100kb的图片不压缩 int


                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    // Receives the picked media after the picker closes. The loop only logs each
                    // item's paths.
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (LocalMedia media : result) {
                            Log.i(TAG, "是否压缩:" + media.isCompressed());
                            Log.i(TAG, "压缩:" + media.getCompressPath());
                            Log.i(TAG, "原图:" + media.getPath());
                            Log.i(TAG, "是否裁剪:" + media.isCut());
                            Log.i(TAG, "裁剪:" + media.getCutPath());
                            Log.i(TAG, "是否开启原图:" + media.isOriginal());
                            Log.i(TAG, "原图路径:" + media.getOriginalPath());
                            Log.i(TAG, "Android Q 特有Path:" + media.getAndroidQToPath());
                        }
                        // The list object from the picker replaces the previous selection.
                        selectMedia = result;
                    }

                    @Override
                    public void onCancel() {
                        Log.i(TAG, "PictureSelector Cancel");
                    }
                });
    }


    /**
     * 设置自定义相册样式
     */
    private void getDefaultStyle() {
        // 设置默认相册主题样式风格
        mPictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        // 是否开启右下角已完成(0/9)风格
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似QQ相册带数字选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        // 状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        // 相册列表标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        // 相册列表标题栏右侧上拉箭头
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up;
        // 相册列表标题栏右侧下拉箭头
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down;
        // 相册文件夹列表选中图标样式
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        // 相册返回箭头
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_back;
        // 标题栏字体颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 相册右侧按钮字体颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 相册列表勾选图标样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
        // 相册列表底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        // 已选数量圆点背景样式
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 相册列表底下预览文字色值(预览按钮可点击时的色值)
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_fa632d);
        // 相册列表底下不可预览文字色值(预览按钮不可点击时的色值)
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 相册列表已完成色值(已完成 可点击色值)
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_fa632d);
        // 相册列表未完成色值(请选择 不可点击色值)
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 预览界面底部背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        // 外部预览界面删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        // 原图按钮勾选样式
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        // 原图文字颜色
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(getContext(), R.color.app_color_white);
        // 外部预览界面是否显示删除按钮
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        // 设置NavBar Color
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");
        // 裁剪主题
        mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(getContext(), R.color.app_color_grey),
                ContextCompat.getColor(getContext(), R.color.app_color_grey),
                Color.parseColor("#393a3e"),
                ContextCompat.getColor(getContext(), R.color.app_color_white),
                mPictureParameterStyle.isChangeStatusBarFontColor
        );
    }


    private void initData() {
    }


    /**
     * Handles results of requests made through this fragment, meaning loginAuth's READ_PHONE_STATE
     * request and requestCode 1. CALL_PHONE requests made through ActivityCompat go to the
     * activity instead.
     */
    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("requestCode", "requestCode>>>>>>>>>>>>>>>>>>>>>>>>>>>><requestCode11>>>>" + requestCode);
        if (requestCode == REQUEST_CODE) {
            // Checks the current grant rather than the grantResults array, so the toast reflects
            // the permission state after the dialog.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();


            }

        }

        // 存储权限申请结果
        if (requestCode == 1) {
            // Runs per permission in the result. Each granted entry clears the picture cache
            // directory again, and each denied one shows its own toast.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    PictureFileUtils.deleteCacheDirFile(getContext(), PictureMimeType.ofImage());
                } else {
                    Toast.makeText(getActivity(), getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }



}
