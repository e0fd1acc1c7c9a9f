/*
 * Supplies the video editor's UI resources: menu titles read from string arrays and paired with
 * drawable id arrays, transition and animation icons, asset paths for animation and transition
 * descriptions, and a lazily built list of LanSong filters wrapped in FilterBean. There are two
 * cached instances, a plain one and a matting one; the matting clip menu gains an extra first
 * entry and shares the plain instance's filter list. Title getters read resources on each call
 * while icon arrays are fields, so title i is meant to line up with icon i. prepare() builds the
 * filter list before its first use.
 */
package com.galvavex.videoeditor.editvideo.util;

import android.content.Context;

import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.FilterBean;
import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.LanSongFilter.LanSongIF1977Filter;
import com.lansosdk.LanSongFilter.LanSongIFAmaroFilter;
import com.lansosdk.LanSongFilter.LanSongIFBrannanFilter;
import com.lansosdk.LanSongFilter.LanSongIFEarlybirdFilter;
import com.lansosdk.LanSongFilter.LanSongIFHefeFilter;
import com.lansosdk.LanSongFilter.LanSongIFHudsonFilter;
import com.lansosdk.LanSongFilter.LanSongIFInkwellFilter;
import com.lansosdk.LanSongFilter.LanSongIFLomofiFilter;
import com.lansosdk.LanSongFilter.LanSongIFLordKelvinFilter;
import com.lansosdk.LanSongFilter.LanSongIFNashvilleFilter;
import com.lansosdk.LanSongFilter.LanSongIFRiseFilter;
import com.lansosdk.LanSongFilter.LanSongIFSierraFilter;
import com.lansosdk.LanSongFilter.LanSongIFSutroFilter;
import com.lansosdk.LanSongFilter.LanSongIFToasterFilter;
import com.lansosdk.LanSongFilter.LanSongIFValenciaFilter;
import com.lansosdk.LanSongFilter.LanSongIFWaldenFilter;
import com.lansosdk.LanSongFilter.LanSongIFXproIIFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频编辑的资源：底部菜单、片段菜单、滤镜、转场和动画
 */
public class VideoEditResourceUtil {

    /**
     * Holds the application context rather than the passed one, so the long-lived static instances
     * do not keep an activity alive.
     */
    private Context context;

    //单例
    private static VideoEditResourceUtil instance;

    private VideoEditResourceUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Created from the first context given; later calls ignore their context and return the same
     * object.
     */
    public static VideoEditResourceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new VideoEditResourceUtil(context);
        }
        return instance;
    }

    //剪辑工具（AddAudioActivityJJ）的片段菜单：抠绿在最前面，后面是下面的 14 项；滤镜列表与上面的实例共用
    private static VideoEditResourceUtil mattingInstance;
    /**
     * Set only on the matting instance. It makes getClipMenuTitle and getClipMenuIcon put the
     * matting entry first.
     */
    private boolean withMatting;

    public static VideoEditResourceUtil getInstanceWithMatting(Context context) {
        if (mattingInstance == null) {
            mattingInstance = new VideoEditResourceUtil(context);
            mattingInstance.withMatting = true;
            // This shares the same list object, not a copy, so filters built through either
            // instance are seen by both. If the plain list is still empty, the matting instance
            // fills it on its first getFilters call.
            mattingInstance.filters = getInstance(context).filters;
        }
        return mattingInstance;
    }

    //底部菜单：剪辑、字幕、音频、贴纸、特效、水印、马赛克、画中画、画幅、背景
    int[] videoMenuIcon = {R.drawable.icon_operate_cut, R.drawable.icon_operate_subtitle, R.drawable.icon_operate_audio,
            R.drawable.icon_operate_add_sticker, R.drawable.icon_operate_effect, R.drawable.icon_water_marker,
            R.drawable.icon_operate_mosaic, R.drawable.icon_operate_pip, R.drawable.icon_operate_ratio,
            R.drawable.icon_operate_background};

    //片段菜单：替换、滤镜、调节、变速、音量、美颜、不透明度、删除、倒放、裁剪、动画、旋转、左右镜像、上下镜像
    int[] clipMenuIcon = {R.drawable.icon_clip_replace, R.drawable.icon_clip_filter, R.drawable.icon_clip_adjust,
            R.drawable.icon_clip_speed, R.drawable.icon_clip_volume, R.drawable.icon_clip_beauty,
            R.drawable.icon_clip_opacity, R.drawable.icon_clip_delete, R.drawable.icon_clip_reverse,
            R.drawable.icon_clip_crop, R.drawable.icon_clip_animation, R.drawable.icon_clip_rotate,
            R.drawable.icon_clip_mirror_x, R.drawable.icon_clip_mirror_y};

    /**
     * Eighteen filter thumbnails, indexed the same as the filter list built in getFilters;
     * position 0 is the no-filter entry.
     */
    int[] filterIcon = {R.drawable.filter_0, R.drawable.filter_1, R.drawable.filter_2,
            R.drawable.filter_3, R.drawable.filter_4, R.drawable.filter_5,
            R.drawable.filter_6, R.drawable.filter_7, R.drawable.filter_8,
            R.drawable.filter_9, R.drawable.filter_10, R.drawable.filter_11,
            R.drawable.filter_12, R.drawable.filter_13, R.drawable.filter_14,
            R.drawable.filter_15, R.drawable.filter_16, R.drawable.filter_17};

    //转场图标，第 0 个为“无”
    public int[] transitionBase = {R.drawable.icon_none_selector, R.drawable.icon_transition_basic,
            R.drawable.icon_transition_basic, R.drawable.icon_transition_basic, R.drawable.icon_transition_basic};
    /**
     * Five entries with the none icon at index 0. The other four share one drawable, so the
     * entries differ only by their titles.
     */
    public int[] transitionShade = {R.drawable.icon_none_selector, R.drawable.icon_transition_shade,
            R.drawable.icon_transition_shade, R.drawable.icon_transition_shade, R.drawable.icon_transition_shade};

    //动画图标（“无”由 AnimationAddPopupWindow 自己加在最前面）
    public int[] animationIn = {R.drawable.icon_animation_in, R.drawable.icon_animation_in,
            R.drawable.icon_animation_in, R.drawable.icon_animation_in};
    public int[] animationOut = {R.drawable.icon_animation_out, R.drawable.icon_animation_out,
            R.drawable.icon_animation_out, R.drawable.icon_animation_out};
    public int[] animationCombination = {R.drawable.icon_animation_group, R.drawable.icon_animation_group,
            R.drawable.icon_animation_group, R.drawable.icon_animation_group};

    /**
     * Filled once by getFilters and then returned as is; callers receive this live list, not a
     * copy.
     */
    private List<FilterBean> filters = new ArrayList<>();

    /**
     * 提前准备好滤镜列表
     */
    public void prepare() {
        getFilters();
    }

    public String[] getVideoMenuTitle() {
        return context.getResources().getStringArray(R.array.editor_video_menu_titles);
    }

    public int[] getVideoMenuIcon() {
        return videoMenuIcon;
    }

    public String[] getClipMenuTitle() {
        String[] titles = context.getResources().getStringArray(R.array.editor_clip_menu_titles);
        if (!withMatting) {
            return titles;
        }
        // A new array is built on each call, with the matting title first and the resource titles
        // after it, shifted by one.
        String[] mattingTitles = new String[titles.length + 1];
        mattingTitles[0] = context.getString(R.string.jj_clip_matting);
        System.arraycopy(titles, 0, mattingTitles, 1, titles.length);
        return mattingTitles;
    }

    public int[] getClipMenuIcon() {
        if (!withMatting) {
            return clipMenuIcon;
        }
        // With the 14 base icons this gives 15, with matting at 0 and replace at 1, so every base
        // clip action sits one index higher in the matting menu.
        int[] mattingIcons = new int[clipMenuIcon.length + 1];
        mattingIcons[0] = R.drawable.icon_clip_matting;
        System.arraycopy(clipMenuIcon, 0, mattingIcons, 1, clipMenuIcon.length);
        return mattingIcons;
    }

    public String[] getBasicTransTitle() {
        return context.getResources().getStringArray(R.array.editor_basic_transition_titles);
    }

    public String[] getShadeTransTitle() {
        return context.getResources().getStringArray(R.array.editor_shade_transition_titles);
    }

    public String[] getInAnimationName() {
        return context.getResources().getStringArray(R.array.editor_animation_in_names);
    }

    public String[] getOutAnimationName() {
        return context.getResources().getStringArray(R.array.editor_animation_out_names);
    }

    public String[] getGroupAnimationName() {
        return context.getResources().getStringArray(R.array.editor_animation_group_names);
    }

    public synchronized List<FilterBean> getFilters() {
        // A non-empty list means it was already built, so later calls return at once. The method
        // is synchronized, so concurrent calls on the same instance do not both fill the list.
        if (filters.size() != 0) {
            return filters;
        }
        // Titles are matched by position, so this resource array needs at least 18 entries or the
        // loop below throws ArrayIndexOutOfBoundsException.
        String[] filterTitles = context.getResources().getStringArray(R.array.jianying_dialog_FilterDialog_titles);
        List<LanSongFilter> mLsFilters = new ArrayList<>();
        // Index 0 is a base LanSongFilter named with the none string and stands for no filter. The
        // 17 effect filters follow in thumbnail order.
        mLsFilters.add(new LanSongFilter(context.getResources().getString(R.string.none_status)));
        mLsFilters.add(new LanSongIFAmaroFilter(context, "1AMARO"));
        mLsFilters.add(new LanSongIFRiseFilter(context, "2RISE"));
        mLsFilters.add(new LanSongIFHudsonFilter(context, "3HUDSON"));
        mLsFilters.add(new LanSongIFXproIIFilter(context, "4XPROII"));
        mLsFilters.add(new LanSongIFSierraFilter(context, "5SIERRA"));
        mLsFilters.add(new LanSongIFLomofiFilter(context, "6LOMOFI"));
        mLsFilters.add(new LanSongIFEarlybirdFilter(context, "7EARLYBIRD"));
        mLsFilters.add(new LanSongIFSutroFilter(context, "8SUTRO"));
        mLsFilters.add(new LanSongIFToasterFilter(context, "9TOASTER"));
        mLsFilters.add(new LanSongIFBrannanFilter(context, "10BRANNAN"));
        mLsFilters.add(new LanSongIFInkwellFilter(context, "11INKWELL"));
        mLsFilters.add(new LanSongIFWaldenFilter(context, "12WALDEN"));
        mLsFilters.add(new LanSongIFHefeFilter(context, "13HEFE"));
        mLsFilters.add(new LanSongIFValenciaFilter(context, "14VALENCIA"));
        mLsFilters.add(new LanSongIFNashvilleFilter(context, "15NASHVILLE"));
        mLsFilters.add(new LanSongIFLordKelvinFilter(context, "16LORDKELVIN"));
        mLsFilters.add(new LanSongIF1977Filter(context, "17if1977"));
        // Pairs each filter with the title and thumbnail at the same index; for example, i = 1
        // takes filterTitles[1], filter_1 and the Amaro filter.
        for (int i = 0; i < mLsFilters.size(); i++) {
            filters.add(new FilterBean(filterTitles[i], filterIcon[i], mLsFilters.get(i)));
        }
        return filters;
    }

    //动画和转场的资源路径（assets 下的描述文件），序号从 1 开始，0 为无

    public static String getAnimationIn(Context context, int index) {
        // Builds the asset-relative path from the index alone, and the context is not used; index
        // 3 gives animation/in/3.json.
        return "animation/in/" + index + ".json";
    }

    public static String getAnimationOut(Context context, int index) {
        return "animation/out/" + index + ".json";
    }

    public static String getAnimationGroup(Context context, int index) {
        return "animation/group/" + index + ".json";
    }

    public static String getBasicTransition(Context context, int index) {
        return "transition/basic/" + index + ".json";
    }

    public static String getShadeTransition(Context context, int index) {
        return "transition/shade/" + index + ".json";
    }
}
