/*
 * Supplies the shooting screen's resource catalogs (filters, sticker sets, foreground, music and
 * background entries) as lazily built lists held in one process-wide instance, along with
 * selection bookkeeping over those lists. Each getter fills its list on the first call and returns
 * that same list afterwards, so selected flags set by the select and cancel methods stay visible
 * to every caller. Asset file names are passed through FileUtil.copyAssets, and the string it
 * returns is stored as a path. The instance also holds a result bitmap and a cached default
 * bitmap. release() nulls most lists; the getters that check for null then rebuild them.
 */
package com.galvavex.videoeditor.shoot.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.BackgroundBean;
import com.bridatix.common.bean.FilterBean;
import com.bridatix.common.bean.SpecailBean;
import com.bridatix.common.bean.StickerBean;
import com.bridatix.common.util.FileUtil;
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

//素材配置资源文件

public class ShootResourceUtil {

    /**
     * Stored once by the constructor and kept for the singleton's lifetime; it is whatever context
     * the first getInstance call passed.
     */
    private Context context;
    //准备一些图片资源和内容，定义一个一个对象

    //单例
    private static ShootResourceUtil instance;

    private ShootResourceUtil(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static ShootResourceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ShootResourceUtil(context);
        }
        return instance;
    }

    /**
     * defaultBitmap caches the decode done by getDefaultBitmap; resultBitmap holds whatever
     * setResultBitmap last stored.
     */
    private Bitmap defaultBitmap, resultBitmap = null;

    /**
     * A recycled bitmap is reported as null, so this getter never hands out a Bitmap that can no
     * longer be drawn.
     */
    public Bitmap getResultBitmap() {
        if (resultBitmap == null || resultBitmap.isRecycled())
            return null;
        return resultBitmap;
    }

    public void setResultBitmap(Bitmap resultBitmap) {
        this.resultBitmap = resultBitmap;
    }

    /**
     * Recycles the bitmap and drops the reference, so getResultBitmap returns null until a new
     * bitmap is set.
     */
    public void recycleBitmap() {
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

    //滤镜相关
    private String[] filterTitles; //滤镜Title
    /**
     * Positions in this list are the indexes used by findFilterSelectedRes and
     * selectedFilterResByIndex.
     */
    private List<FilterBean> filters = new ArrayList<>();
    /**
     * Matched to filters by index: entry i built in getFilters uses filterIcon[i]. There are 18
     * icons for the 18 filters.
     */
    int[] filterIcon = {R.drawable.filter_0, R.drawable.filter_1, R.drawable.filter_2,
            R.drawable.filter_3, R.drawable.filter_4, R.drawable.filter_5,
            R.drawable.filter_6, R.drawable.filter_7, R.drawable.filter_8,
            R.drawable.filter_9, R.drawable.filter_10, R.drawable.filter_11,
            R.drawable.filter_12, R.drawable.filter_13, R.drawable.filter_14,
            R.drawable.filter_15, R.drawable.filter_16, R.drawable.filter_17};

    /**
     * On the first call builds 18 FilterBean entries, pairing title i, icon i and filter i. Index
     * 0 is a plain LanSongFilter labelled with the none_status string, followed by 17 named
     * LanSong IF filters. A non-empty list is returned unchanged, which keeps its selected flags.
     * The title string array must hold at least 18 entries, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    public List<FilterBean> getFilters() {
        if (filters != null && filters.size() != 0) {
            return filters;
        }
        // filters is null after release(), so it is recreated here to give the rebuild a list to
        // fill.
        if (filters == null) {
            filters = new ArrayList<>();
        }

        filterTitles = context.getResources().getStringArray(R.array.jianying_dialog_FilterDialog_titles);
        List<LanSongFilter> mLsFilters = new ArrayList<>();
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
        // The loop bound is the filter count (18), and the same i indexes filterTitles and
        // filterIcon.
        for (int i = 0; i < mLsFilters.size(); i++) {
            filters.add(new FilterBean(filterTitles[i], filterIcon[i], mLsFilters.get(i)));
        }
        return filters;
    }

    //返回滤镜的名称
    public String[] getFilterTitle() {
        // Loads the titles from resources only when they are absent, so this works even before
        // getFilters has run.
        if (filterTitles == null || filterTitles.length == 0) {
            filterTitles = context.getResources().getStringArray(R.array.jianying_dialog_FilterDialog_titles);
        }
        return filterTitles;
    }

    //获取滤镜的Ico
    public int[] getFilterIcon() {
        // Returns the field array itself, so a caller that writes into it changes the icons
        // getFilters uses.
        return filterIcon;
    }

    //贴纸的
    //节日贴纸
    public int[] festivalSticker = {R.drawable.festival_1, R.drawable.festival_2, R.drawable.festival_3, R.drawable.festival_4,
            R.drawable.festival_5, R.drawable.festival_6, R.drawable.festival_7, R.drawable.festival_8};

    public int[] birthdaySticker = {R.drawable.birthday_1, R.drawable.birthday_2, R.drawable.birthday_3, R.drawable.birthday_4,
            R.drawable.birthday_5, R.drawable.birthday_6, R.drawable.birthday_7, R.drawable.birthday_8};

    public int[] beautySticker = {R.drawable.beauty_1, R.drawable.beauty_2, R.drawable.beauty_3, R.drawable.beauty_4,
            R.drawable.beauty_5, R.drawable.beauty_6, R.drawable.beauty_7, R.drawable.beauty_8, R.drawable.beauty_9, R.drawable.beauty_10};

    /**
     * Each sticker list gets one StickerBean per drawable id from the matching array, in array
     * order.
     */
    List<StickerBean> festivalStickers = new ArrayList<>();
    List<StickerBean> birthdayStickers = new ArrayList<>();
    List<StickerBean> beautyStickers = new ArrayList<>();

    //节日贴纸
    public List<StickerBean> getFestivalStickers() {
        // A non-empty list is returned as is, so the beans are created once and then shared. For
        // example, the first call creates 8 beans with the ids festival_1 to festival_8.
        if (festivalStickers != null && festivalStickers.size() != 0) {
            return festivalStickers;
        }
        for (int i = 0; i < festivalSticker.length; i++) {
            StickerBean bean = new StickerBean();
            bean.id = festivalSticker[i];
            festivalStickers.add(bean);
        }
        return festivalStickers;
    }
    //生日贴纸
    public List<StickerBean> getBirthdayStickers() {
        if (birthdayStickers != null && birthdayStickers.size() != 0) {
            return birthdayStickers;
        }
        for (int i = 0; i < birthdaySticker.length; i++) {
            StickerBean bean = new StickerBean();
            bean.id = birthdaySticker[i];
            birthdayStickers.add(bean);
        }
        return birthdayStickers;
    }
    //美颜贴纸
    public List<StickerBean> getBeautyStickers() {
        if (beautyStickers != null && beautyStickers.size() != 0) {
            return beautyStickers;
        }
        // beautySticker holds 10 ids, so this list ends up with 10 beans.
        for (int i = 0; i < beautySticker.length; i++) {
            StickerBean bean = new StickerBean();
            bean.id = beautySticker[i];
            beautyStickers.add(bean);
        }
        return beautyStickers;
    }

    //Bg背景片段
    List<BackgroundBean> bgList;

    /**
     * Foreground image asset names; getFgs reads only fg[0].
     */
    private String[] fg = {"fg_1.png", "fg_2.png", "fg_3.png", "fg_4.png",
            "fg_5.png", "fg_6.png", "fg_7.png"};
    private String[] fg_mv_preview = {
            "bg_preview_peach.png",
            "bg_preview_ flower.png",
            "bg_preview_yelang.png"};
    private String[] fg_mv_colors = {
            "bg_peach_color.mp4",
            "bg_flower_color.mp4",
            "bg_yelang_color.mp4"};
    private String[] fg_mv_mask = {
            "bg_peach_mask.mp4",
            "bg_flower_mask.mp4",
            "bg_yelang_mask.mp4"};
    private String[] fg_title = {"桃花朵朵", "鲜花边框", "野狼"};

    /**
     * Index-aligned with music: getMusics pairs title i with file music[i], so both arrays need
     * the same length, six here.
     */
    private String[] music_title = {"醉酒的蝴蝶", "你若三冬",
            "情深几许", "忘情牛肉面", "野狼Disco", "最美的伤口"};

    private String[] music = {
            "music_butterfly.mp3", "music_winter.mp3",
            "music_deep_love.mp3", "music_beef_noodles.mp3",
            "music_yelang_disco.mp3", "music_wound.mp3"};

    /**
     * bgs and bg_mvs are scanned by the cancel and select methods. Live entries are matched
     * against them by path and mvPath respectively.
     */
    private List<SpecailBean> bgs = new ArrayList<>();

    private List<SpecailBean> fgs = new ArrayList<>();
    private List<SpecailBean> bg_mvs = new ArrayList<>();
    private List<SpecailBean> fg_mvs = new ArrayList<>();
    private List<SpecailBean> groups = new ArrayList<>();
    private List<SpecailBean> musics = new ArrayList<>();

    /**
     * Positions here are the indexes used by findLiveSelectedRes and selectedResByIndex. An entry
     * of type 3 links to bgs by path, and an entry of type 4 links to bg_mvs by mvPath.
     */
    List<SpecailBean> liveResList = new ArrayList<>();

    /**
     * Builds two type-1 entries. Index 0 is the "original" entry, which has a preview image but no
     * path. Index 1 uses fg_1.png as both its path and its preview.
     */
    public List<SpecailBean> getFgs() {
        if (fgs != null && fgs.size() != 0) {
            return fgs;
        }
        if (fgs == null) {
            fgs = new ArrayList<>();
        }
        SpecailBean bean = new SpecailBean();
        bean.previewPath = FileUtil.copyAssets(context, "icon_none_selector.png");
        bean.title = "原图";
        bean.type = 1;
        bean.hasLocal = true;
        fgs.add(bean);

        bean = new SpecailBean();
        bean.path = FileUtil.copyAssets(context, fg[0]);
        bean.previewPath = bean.path;
        bean.title = "前景1";
        bean.type = 1;
        bean.hasLocal = true;
        fgs.add(bean);
        return fgs;
    }

    /**
     * On the first build this list holds only the "original" type-2 entry, which has a preview and
     * no path.
     */
    public List<SpecailBean> getFg_mvs() {
        if (fg_mvs != null && fg_mvs.size() != 0) {
            return fg_mvs;
        }
        if (fg_mvs == null) {
            fg_mvs = new ArrayList<>();
        }

        SpecailBean bean = new SpecailBean();
        bean.previewPath = FileUtil.copyAssets(context, "icon_none_selector.png");
        bean.title = "原图";
        bean.type = 2;
        bean.hasLocal = true;
        fg_mvs.add(bean);

        return fg_mvs;
    }

    /**
     * Adds one type-6 entry per title, with its file copied through copyAssets; no previewPath is
     * set. For example, index 0 pairs 醉酒的蝴蝶 with music_butterfly.mp3.
     */
    public List<SpecailBean> getMusics() {
        if (musics != null && musics.size() != 0) {
            return musics;
        }
        if (musics == null) {
            musics = new ArrayList<>();
        }

        for (int i = 0; i < music_title.length; i++) {
            SpecailBean bean = new SpecailBean();
            bean.path =FileUtil.copyAssets(context,music[i]);
            bean.title = music_title[i];
            bean.type = 6;
            musics.add(bean);
        }
        return musics;
    }


    /**
     * Fills the foreground, foreground-video and music caches in that order; each call does
     * nothing if its list is already filled.
     */
    public void loadShootSpecial() {
        getFgs();
        getFg_mvs();
        getMusics();
    }

    /**
     * Clears selection in both background lists. It returns early if either list is null, even
     * when the other list has selected items, and also when both lists are empty.
     */
    public void cancelBgSelected() {
        if (bgs == null || bg_mvs == null||(bgs.size() == 0 && bg_mvs.size() == 0)){
            return ;
        }
        for (SpecailBean sbean : bgs) {
            if (sbean.selected) {
                sbean.selected = false;
            }
        }
        for (SpecailBean sbean : bg_mvs) {
            if (sbean.selected) {
                sbean.selected = false;
            }
        }
    }

    /**
     * Same rule as cancelBgSelected, applied to fgs and fg_mvs: a null in either list skips both
     * loops.
     */
    public void cancelFgSelected() {
        if (fgs == null || fg_mvs == null||(fgs.size() == 0 && fg_mvs.size() == 0)){
            return ;
        }
        for (SpecailBean sbean : fgs) {
            if (sbean.selected) {
                sbean.selected = false;
            }
        }
        for (SpecailBean sbean : fg_mvs) {
            if (sbean.selected) {
                sbean.selected = false;
            }
        }
    }

    /**
     * Does nothing when groups is null, as it is after release(), or when it is empty.
     */
    public void cancelGroupSelected() {
        if (groups == null){
            return;
        }
        if(groups.size() == 0){
            return ;
        }
        for (SpecailBean sbean : groups) {
            if (sbean.selected) {
                sbean.selected = false;
            }
        }
    }
    //找到现在选中的位置
    public int findGroupSelected() {
        // Returns the first selected index, or -1 when groups is null, empty or has nothing
        // selected.
        if (groups == null){
            return -1;
        }
        if(groups.size() == 0){
            return -1;
        }
        for (int i = 0; i < groups.size(); i++) {
            SpecailBean sbean = groups.get(i);
            if (sbean.selected) {
                return i;
            }
        }
        return -1;
    }

    /**
     * After this runs, the next findFilterSelectedRes call finds nothing selected and marks index
     * 0 again.
     */
    public void cancelFilterSelected() {
        if (filters == null){
            return ;
        }
        if (filters.size() == 0){
            return ;
        }
        for (FilterBean sbean : filters) {
            if (sbean.selected) {
                sbean.selected = false;
            }
        }
    }

    /**
     * Resets bgList to its three default entries, then makes sure the filter list exists.
     */
    public void prepareBgResAndFilters() {
        initLiveBgRes();
        getFilters();
    }
    /**
     * Returns the first selected index in liveResList, or -1 when the list is null, empty or has
     * nothing selected.
     */
    public int findLiveSelectedRes() {
        if (liveResList == null){
            return -1;
        }
        if(liveResList.size() == 0){
            return -1;
        }
        for (int i = 0; i < liveResList.size(); i++) {
            SpecailBean sbean = liveResList.get(i);
            if (sbean.selected) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Marks every entry in bgs whose path equals mvPath, ignoring case, so repeated paths mark
     * several entries. A null or empty mvPath marks nothing.
     */
    private void setFindLiveSelectedResBg(String mvPath) {
        if(mvPath != null && !mvPath.isEmpty() && bgs != null){
            for(int i=0; i<bgs.size(); i++){
                if(mvPath.equalsIgnoreCase(bgs.get(i).path)){
                    bgs.get(i).selected = true;
                }
            }
        }
    }

    /**
     * When position is already selected, the entry is returned with nothing changed. Otherwise
     * every live and background selection is cleared, position is selected, and the choice is
     * mirrored into bgs for type 3 or bg_mvs for type 4. An out-of-range position leaves
     * everything cleared and returns null; for example, a list of size 3 with position 5 gives
     * null.
     */
    public SpecailBean selectedResByIndex(int position) {
        if (liveResList == null){
            return null;
        }
        if(liveResList.size() == 0){
            return null;
        }
        // Returning early here means tapping the same item again keeps its linked background
        // selection.
        if (position >= 0 && position < liveResList.size() && liveResList.get(position).selected)
            return liveResList.get(position);
        for (int i = 0; i < liveResList.size(); i++) {
            liveResList.get(i).selected = false;
        }
        // Background flags are cleared before the new match is marked; without this, the previous
        // background would stay selected next to the new one.
        cancelBgSelected();
        if (position >= 0 && position < liveResList.size()) {
            liveResList.get(position).selected = true;
            if(liveResList.get(position).type == 3){
                setFindLiveSelectedResBg(liveResList.get(position).path);
            }else  if(liveResList.get(position).type == 4){
                setFindLiveSelectedResBgMv(liveResList.get(position).mvPath);
            }
            return liveResList.get(position);
        }
        return null;
    }

    /**
     * Works like setFindLiveSelectedResBg, but compares against the mvPath of entries in bg_mvs.
     */
    private void setFindLiveSelectedResBgMv(String mvPath) {
        if(mvPath != null && !mvPath.isEmpty() && bg_mvs != null){
            for(int i=0; i<bg_mvs.size(); i++){
                if(mvPath.equalsIgnoreCase(bg_mvs.get(i).mvPath)){
                    bg_mvs.get(i).selected = true;
                }
            }
        }
    }

    /**
     * Returns the first selected filter. If none is selected it marks index 0 and returns 0, so
     * this lookup also changes state. A null or empty list returns 0 without marking anything.
     */
    public int findFilterSelectedRes() {
        if (filters == null){
            return 0;
        }
        if(filters.size() == 0){
            return 0;
        }
        for (int i = 0; i < filters.size(); i++) {
            FilterBean sbean = filters.get(i);
            if (sbean.selected) {
                return i;
            }
        }
        filters.get(0).selected = true;
        return 0;
    }

    /**
     * Choosing the already-selected index returns it unchanged. Otherwise all flags are cleared
     * and position is selected. An invalid position falls back to marking index 0 but returns
     * null; for example, with 18 filters and position -1, index 0 becomes selected and null is
     * returned.
     */
    public FilterBean selectedFilterResByIndex(int position) {
        if (filters == null){
            return null;
        }
        if(filters.size() == 0){
            return null;
        }
        if (position >= 0 && position < filters.size() && filters.get(position).selected)
            return filters.get(position);
        for (int i = 0; i < filters.size(); i++) {
            filters.get(i).selected = false;
        }
        if (position >= 0 && position < filters.size()) {
            filters.get(position).selected = true;
            return filters.get(position);
        }
        filters.get(0).selected = true;
        return null;
    }
    //初始化拍摄背景资源列表
    public void initLiveBgRes() {
        // Creates the list on first use and clears it on every call, so repeated calls never
        // duplicate entries. The result has three entries: the none icon at 0, the default
        // background at 1 (pre-selected), and the add-button icon at 2.
        if (bgList == null)
            bgList = new ArrayList<>();
        if (bgList != null)
            bgList.clear();
        //屏幕选择的背景
        BackgroundBean bean = new BackgroundBean();
        bean.path = FileUtil.copyAssets(context, "icon_none_selector.png");
        bgList.add(bean);
        bean = new BackgroundBean();
        bean.path = FileUtil.copyAssets(context, "shoot_bg_default.jpg");
        bean.selected = true;
        bgList.add(bean);
        bean = new BackgroundBean();
        bean.path = FileUtil.copyAssets(context, "icon_shoot_bg_add.png");
        bgList.add(bean);
    }

    /**
     * Returns null until initLiveBgRes has run at least once.
     */
    public List<BackgroundBean> getBgList() {
        return bgList;
    }

    /**
     * Clears and nulls every cached list except bgList, liveResList and the sticker lists.
     * Afterwards the filter, foreground and music getters rebuild on their next call, while the
     * cancel and find methods treat a null list as empty. Bitmaps are not recycled here.
     */
    public void release() {
        if (fgs != null) {
            fgs.clear();
            fgs = null;
        }
        if (fg_mvs != null) {
            fg_mvs.clear();
            fg_mvs = null;
        }
        if (bgs != null) {
            bgs.clear();
            bgs = null;
        }
        if (bg_mvs != null) {
            bg_mvs.clear();
            bg_mvs = null;
        }
        if (groups != null) {
            groups.clear();
            groups = null;
        }
        if (musics != null) {
            musics.clear();
            musics = null;
        }
        if (filters != null) {
            filters.clear();
            filters = null;
        }

    }

    /**
     * Decodes bg_default.png from the path copyAssets returns and caches the result. A missing or
     * recycled cached bitmap is decoded again, and a null result from decodeFile is simply retried
     * on the next call.
     */
    public Bitmap getDefaultBitmap() {
        if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
            return defaultBitmap;
        }
        defaultBitmap = BitmapFactory.decodeFile(FileUtil.copyAssets(context, "bg_default.png"));
        return defaultBitmap;
    }

    /**
     * Returns the path without decoding it, and calls copyAssets on every call.
     */
    public String getDefaultBitmapPath() {
        return FileUtil.copyAssets(context, "bg_default.png");
    }


}
