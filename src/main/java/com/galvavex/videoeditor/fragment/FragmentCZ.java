/*
 * Shows a scrolling banner built from the urls array above a grid of fifteen tool views. Each tool
 * view opens the same multi-select media picker, with its own type constant, once the storage and
 * record permission checks both pass. initUI sets the theme id, builds the picker styles, colors
 * the navigation bar, fills the banner and attaches the click listeners. onActivityCreated runs
 * initUI first, and onResume and onHiddenChanged run it again whenever the fragment is shown, so
 * the view fields must already be bound by onCreateView. Picker results are logged and then
 * replace the selectMedia list.
 */
package com.galvavex.videoeditor.fragment;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.adapter.photo.listener.DragListener;
import com.galvavex.videoeditor.base.BaseFragment;
import com.galvavex.videoeditor.picture_library.lib.PictureSelector;
import com.galvavex.videoeditor.picture_library.lib.config.PictureMimeType;
import com.galvavex.videoeditor.picture_library.lib.entity.LocalMedia;
import com.galvavex.videoeditor.picture_library.lib.listener.OnResultCallbackListener;
import com.galvavex.videoeditor.picture_library.lib.style.PictureCropParameterStyle;
import com.galvavex.videoeditor.picture_library.lib.style.PictureParameterStyle;
import com.galvavex.videoeditor.picture_library.lib.style.PictureWindowAnimationStyle;
import com.galvavex.videoeditor.picture_library.lib.tools.PictureFileUtils;
import com.galvavex.videoeditor.picture_library.lib.utils.GlideEngine;
import com.galvavex.videoeditor.util.StatusBarUtil;
import com.galvavex.videoeditor.widget.RadiusImageBanner;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.PermissionManager;
import com.xuexiang.xui.widget.banner.widget.banner.BannerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose bound buttons each open the same multi-select picker through
 * openPictureSelector. Its view fields are filled by FragmentCZ_ViewBinding and are null until
 * onCreateView binds them.
 */
public class FragmentCZ extends BaseFragment {
    /**
     * Filled from mData by the sib_simple_usage() method each time initUI runs.
     */
    @BindView(R.id.sib_simple_usage)
    RadiusImageBanner sib_simple_usage;

    @BindView(R.id.member_mine)
    ImageView member_mine;

    /**
     * This view and each LinearLayout below get a listener in initUI that passes a different
     * Constant type to openPictureSelector; member_mine gets no listener in this class.
     */
    @BindView(R.id.video_spcz)
    ImageView video_spcz;

    @BindView(R.id.video_wbzm)
    ImageView video_wbzm;


    @BindView(R.id.video_sptx)
    ImageView video_sptx;


    @BindView(R.id.layout_sppy)
    LinearLayout layout_sppy;


    @BindView(R.id.layout_sptz)
    LinearLayout layout_sptz;


    @BindView(R.id.layout_tjsy)
    LinearLayout layout_tjsy;

    @BindView(R.id.layout_msk)
    LinearLayout layout_msk;

    @BindView(R.id.layout_hzh)
    LinearLayout layout_hzh;


    @BindView(R.id.layout_splj)
    LinearLayout layout_splj;


    @BindView(R.id.layout_spbj)
    LinearLayout layout_spbj;


    @BindView(R.id.layout_spts)
    LinearLayout layout_spts;


    @BindView(R.id.layout_spbs)
    LinearLayout layout_spbs;


    @BindView(R.id.layout_spbl)
    LinearLayout layout_spbl;


    @BindView(R.id.layout_spxz)
    LinearLayout layout_spxz;


    @BindView(R.id.layout_spdf)
    LinearLayout layout_spdf;


    /**
     * Log tag for the picker result and cancel callbacks.
     */
    public static String TAG = FragmentCZ.class.getName();
    /**
     * Banner image sources: getBannerList makes one BannerItem per entry, in array order, so three
     * entries give three banner pages.
     */
    public static String [] urls = new String[] {
            "http://cdn.example/common/ads/1.png",
            "http://cdn.example/common/ads/2.jpg",
            "http://cdn.example/common/ads/3.jpg",
    };
    /**
     * Replaced by a fresh list on every initUI call, before the banner reads it.
     */
    private List<BannerItem> mData;
    private DragListener mDragListener;
    private ItemTouchHelper mItemTouchHelper;

    private boolean clicked = false;
    private boolean isWeChatStyle;
    private boolean isUpward;
    private PictureParameterStyle mPictureParameterStyle;
    private PictureCropParameterStyle mCropParameterStyle;

    /**
     * Never assigned in this class, so openPictureSelector passes null to setPictureWindowAnimationStyle.
     */
    private PictureWindowAnimationStyle mWindowAnimationStyle;


    /**
     * Total selection cap passed to maxSelectNum. The per-call maxCount of 4 goes separately to
     * selectFor, and the video cap of 4 is a literal in openPictureSelector.
     */
    private int maxSelectNum =6;

    /**
     * Both passed to withAspectRatio as 0 and 0; enableCrop(false) is also set, so these crop
     * settings travel with the request without cropping being turned on.
     */
    private int aspect_ratio_x = 0,
            aspect_ratio_y = 0;
    /**
     * ofAll lists images and videos together, which is the mode where isWithVideoImage(true) takes
     * effect.
     */
    private int chooseMode = PictureMimeType.ofAll();
    private boolean needScaleBig = true;
    private boolean needScaleSmall = true;
    private int language = -1;//语言
    private int themeId;//标题样式
    /**
     * Starts empty and is replaced, not appended to, by each successful picker result, so it holds
     * only the latest selection.
     */
    public List<LocalMedia> selectMedia =new ArrayList<>();

    private int x =0;
    private int y =0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not by this call.
        View view = inflater.inflate(R.layout.fragment_cz, container, false);
        // Fills every @BindView field through FragmentCZ_ViewBinding; this has to happen here
        // because initUI, which reads those fields, runs later from onActivityCreated.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity and this view both exist, so getActivity() and the bound views
        // are usable; initData follows and does nothing.
        initUI();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Also called from onResume when visible and from onHiddenChanged when shown, so the styles,
     * banner list and listeners are rebuilt each time; setOnClickListener replaces any earlier
     * listener, so each view keeps exactly one.
     */
    public void initUI() {
        // Must be set before any click reaches openPictureSelector, which passes themeId to theme(). Until
        // initUI runs it stays 0.
        themeId = R.style.picture_default_style;
        // Must come before any click, because openPictureSelector passes mPictureParameterStyle
        // and mCropParameterStyle; it needs getContext() to be non-null.
        getDefaultStyle();
        getActivity().getWindow().setNavigationBarColor(getResources().getColor(R.color.green_btn_color_normal));
        // mData has to be built before sib_simple_usage() hands it to the banner.
        mData = getBannerList();
        sib_simple_usage();

        video_spcz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("视频创作","视频创作>>>>>>>>>>>>>>>>>>>>>>>>>>>><视频创作>>>>视频创作");
                // With &&, checkRecord is called only if checkStorage returned true, and the
                // picker opens only when both return true. Every listener passes first=true and
                // maxCount=4.
                if (PermissionManager.checkStorage(getActivity(),0)&&PermissionManager.checkRecord(getActivity(),0)) {
                    openPictureSelector(true, Constant.VIDEO_OPERATE_AC, 4);
                }
            }
        });

        video_wbzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard and arguments as the first listener; only the type constant differs,
                // and that holds for every listener below.
                if (PermissionManager.checkStorage(getActivity(),0)&&PermissionManager.checkRecord(getActivity(),0)) {
                    openPictureSelector(true, Constant.VIDEO_WZ, 4);
                }
            }
        });

        video_sptx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.checkStorage(getActivity(),0)&&PermissionManager.checkRecord(getActivity(),0)) {
                    openPictureSelector(true, Constant.VIDEO_TX, 4);
                }
            }
        });

        layout_sppy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.checkStorage(getActivity(),0)&&PermissionManager.checkRecord(getActivity(),0)) {
                    openPictureSelector(true, Constant.VIDEO_DUB_AC, 4);
                }
            }
        });


        layout_sptz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.checkStorage(getActivity(),0)&&PermissionManager.checkRecord(getActivity(),0)) {
                    openPictureSelector(true, Constant.VIDEO_TZ, 4);
                }
            }
        });



        layout_tjsy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.checkStorage(getActivity(),0)&&PermissionManager.checkRecord(getActivity(),0)) {
                    openPictureSelector(true, Constant.VIDEO_TJSY, 4);
                }
            }
        });


        layout_msk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.checkStorage(getActivity(),0)&&PermissionManager.checkRecord(getActivity(),0)) {
                    openPictureSelector(true, Constant.VIDEO_SY, 4);
                }
            }
        });

        layout_hzh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.checkStorage(getActivity(),0)&&PermissionManager.checkRecord(getActivity(),0)) {
                    openPictureSelector(true, Constant.VIDEO_HZH, 4);
                }
            }
        });



        layout_splj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.checkStorage(getActivity(),0)&&PermissionManager.checkRecord(getActivity(),0)) {
                    openPictureSelector(true, Constant.VIDEO_SPLJ, 4);
                }
            }
        });


        layout_spbj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.checkStorage(getActivity(),0)&&PermissionManager.checkRecord(getActivity(),0)) {
                    openPictureSelector(true, Constant.VIDEO_SPBJ, 4);
                }
            }
        });


        layout_spts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.checkStorage(getActivity(),0)&&PermissionManager.checkRecord(getActivity(),0)) {
                    openPictureSelector(true, Constant.VIDEO_SPTS, 4);
                }
            }
        });

        layout_spbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.checkStorage(getActivity(),0)&&PermissionManager.checkRecord(getActivity(),0)) {
                    openPictureSelector(true, Constant.VIDEO_SPBS, 4);
                }
            }
        });



        layout_spbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.checkStorage(getActivity(),0)&&PermissionManager.checkRecord(getActivity(),0)) {
                    openPictureSelector(true, Constant.VIDEO_SPBL, 4);
                }
            }
        });


        layout_spxz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.checkStorage(getActivity(),0)&&PermissionManager.checkRecord(getActivity(),0)) {
                    openPictureSelector(true, Constant.VIDEO_SPXZ, 4);
                }
            }
        });



        layout_spdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.checkStorage(getActivity(),0)&&PermissionManager.checkRecord(getActivity(),0)) {
                    openPictureSelector(true, Constant.VIDEO_SPDF, 4);
                }
            }
        });


    }

    /**
     * Sets the source, an empty item click handler (taps do nothing) and the loop option, then
     * calls startScroll last, once the banner has its data.
     */
    private void sib_simple_usage() {
        sib_simple_usage.setSource(mData)
                .setOnItemClickListener((itemView, item, position) -> {
                })
                .setIsOnePageLoop(false)
                .startScroll();
    }


    /**
     * Builds a new list on each call, e.g. the three urls give three items whose imgUrl fields
     * hold them in the same order.
     */
    public List<BannerItem> getBannerList() {
        List<BannerItem> list = new ArrayList<>();

        for (int i = 0; i < urls.length; i++) {
            BannerItem entity = new BannerItem();
            entity.imgUrl = urls[i];
            list.add(entity);
        }

        return list;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both branches color the navigation and status bars the same way; only the shown branch
        // also reruns initUI.
        if (!hidden) {
            getActivity().getWindow().setNavigationBarColor(getResources().getColor(R.color.green_btn_color_normal));
            StatusBarUtil.setStatusBarMode(getActivity(), false, R.color.green_btn_color_normal);
            initUI();
            Log.d("hidden", "hidden FragmentCZ >>>>>>>>>>>>>>>>>>>>>>>>>>>><hidden>>>>2222222222");
        } else {
            getActivity().getWindow().setNavigationBarColor(getResources().getColor(R.color.green_btn_color_normal));
            StatusBarUtil.setStatusBarMode(getActivity(), false, R.color.green_btn_color_normal);

            Log.d("hidden", "hidden FragmentCZ  >>>>>>>>>>>>>>>>>>>>>>>>>>>><hidden>>>>1111111111");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible() is true only when the fragment is added, not hidden and its view is attached
        // and visible; the first resume after onActivityCreated therefore runs initUI a second
        // time.
        if (isVisible()) {
            getActivity().getWindow().setNavigationBarColor(getResources().getColor(R.color.green_btn_color_normal));
            StatusBarUtil.setStatusBarMode(getActivity(), false, R.color.green_btn_color_normal);
            initUI();
            Log.d("isVisible", "isVisible  FragmentCZ>>>>>>>>>>>>>>>>>>>>>>>>>>>><isVisible>>>>2222222222");
        } else {
            getActivity().getWindow().setNavigationBarColor(getResources().getColor(R.color.green_btn_color_normal));
            StatusBarUtil.setStatusBarMode(getActivity(), false, R.color.green_btn_color_normal);
            Log.d("isVisible", "isVisible  FragmentCZ>>>>>>>>>>>>>>>>>>>>>>>>>>>><isVisible>>>>1111111111");
        }
    }

    private void initData() {

    }

    /**
     * The picker allows 1 to 6 items in total (maxSelectNum), at most 4 of them videos, shown 3
     * per row.
     */
    private void openPictureSelector(boolean first, int type, int maxCount){
        // Each chained call sets one picker option before forResult launches it. The numbers
        // combine as follows: the total cap is maxSelectNum (6) and minSelectNum is 1, so a
        // selection can hold 1 to 6 items of which at most 4 are videos; the first, type and
        // maxCount arguments go only to selectFor. themeId, the two style objects and the language
        // all come from fields, so initUI must have run before this is called.
        PictureSelector.create(getActivity())
                .openGallery(chooseMode)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .theme(themeId)//主题样式
                .isWeChatStyle(isWeChatStyle)// 是否开启微信图片选择风格
                .isUseCustomCamera(false)// 是否使用自定义相机
                .setLanguage(language)// 设置语言
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题
                .setPictureWindowAnimationStyle(mWindowAnimationStyle)// 自定义相册启动退出动画
                .isWithVideoImage(true)// 图片和视频是否可以同选,只在ofAll模式下有效
                .selectFor(first, type, maxCount)
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(4)// 视频最大选择数量
                .imageSpanCount(3)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向
                .isOriginalImageControl(false)// 是否显示原图控制按钮
                .selectionMode(2)// 多选
                .isSingleDirectReturn(false)// 单选模式下是否直接返回
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 放大效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .withAspectRatio(aspect_ratio_x, aspect_ratio_y)// 裁剪比例
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    // Called with the chosen items; the loop only logs each item's paths and
                    // flags, so nothing here acts on the compressed, cut or original paths.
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

                        // Stores the library's list itself rather than a copy.
                        selectMedia = result;


                    }

                    // Cancelling leaves selectMedia as it was, so the previous selection survives.
                    @Override
                    public void onCancel() {
                        Log.i(TAG, "PictureSelector Cancel");
                    }
                });
    }

    /**
     * 默认样式
     */
    private void getDefaultStyle() {
        // Creates fresh style objects on every call, and initUI calls it again on each resume or
        // show, so settings changed elsewhere on the old objects are lost.
        mPictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        // The same color literal is used for the status bar, the title bar, the navigation bar and
        // the crop style built below.
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");//状态栏的背景颜色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up;
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down;
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_back;
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(getContext(), R.color.app_color_white);
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        // 底部导航背景色
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");

        // 初始化裁剪样式
        mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(getContext(), R.color.app_color_grey),
                ContextCompat.getColor(getContext(), R.color.app_color_grey),
                Color.parseColor("#393a3e"),
                ContextCompat.getColor(getContext(), R.color.app_color_white),
                mPictureParameterStyle.isChangeStatusBarFontColor);
    }


    /**
     * Only request code 1 is handled; any other code does nothing beyond the superclass call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Runs once per result entry: each granted entry clears the image cache directory,
                // so two grants clear it twice, and each denied entry shows its own toast. An
                // empty grantResults array does nothing.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // 清除缓存
                        PictureFileUtils.deleteCacheDirFile(getContext(), PictureMimeType.ofImage());
                    } else {
                        Toast.makeText(getActivity(),
                                getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

}
