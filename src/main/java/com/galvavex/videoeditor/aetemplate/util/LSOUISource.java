/*
 * Process-wide holder of editor UI data: it builds and caches the filter and adjustment option
 * lists from app resources and keeps the user's current vlog and AE template selections so that
 * screens can share them. getInstance creates the single instance on its first call. The filter
 * and adjust getters build their lists once and, on later calls, hand back the same objects with
 * their selection flags reset. The vlog setters copy into lists owned here, while the AE setters
 * and the public module fields only store references.
 */
package com.galvavex.videoeditor.aetemplate.util;

import android.content.Context;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.bean.Assets;
import com.galvavex.videoeditor.aetemplate.bean.AssetsInfo;
import com.galvavex.videoeditor.aetemplate.bean.PreviewAssetItemBean;
import com.galvavex.videoeditor.aetemplate.bean.VlogEndingBean;
import com.galvavex.videoeditor.date.jsonentity.TemplateNewEntity;
import com.bridatix.common.bean.AdjustBean;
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
import com.lansosdk.VLog.LSOVLogAsset;
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.box.LSOAexModule;
import com.lansosdk.box.LSOVLogModule;

import java.util.ArrayList;
import java.util.List;

public class LSOUISource {
    /**
     * Created once by getInstance and never replaced, so it lives as long as the process does.
     */
    private static LSOUISource instance;

    /**
     * The context given on the first getInstance call; it is used for every later resource lookup
     * and filter construction.
     */
    private Context context;

    /**
     * Filled by the first getFilters call and reused afterwards, so every caller gets the same
     * FilterBean objects.
     */
    private List<FilterBean> filters = new ArrayList<FilterBean>();
    private String[] filterTitles;
    /**
     * Icon i goes with filter i in getFilters, so these 18 entries must stay in the same order as
     * the filters built there.
     */
    int[] filterIcon = {
            R.drawable.filter_0,
            R.drawable.filter_1,
            R.drawable.filter_2,
            R.drawable.filter_3,
            R.drawable.filter_4,
            R.drawable.filter_5,
            R.drawable.filter_6,
            R.drawable.filter_7,
            R.drawable.filter_8,
            R.drawable.filter_9,
            R.drawable.filter_10,
            R.drawable.filter_11,
            R.drawable.filter_12,
            R.drawable.filter_13,
            R.drawable.filter_14,
            R.drawable.filter_15,
            R.drawable.filter_16,
            R.drawable.filter_17,
    };

    String[] adjustAttributeTitle;
    /**
     * Entry i here and entry i in adjustUnCheckIcon are the selected and unselected icons for
     * adjustment i; both arrays hold seven entries in the same order.
     */
    int[] adjustCheckIcon = {
            R.drawable.icon_adjust_brightness_check,
            R.drawable.icon_adjust_contrast_check,
            R.drawable.icon_adjust_saturation_check,
            R.drawable.icon_adjust_temperature_check,
            R.drawable.icon_adjust_sharpness_check,
            R.drawable.icon_adjust_hue_check,
            R.drawable.icon_adjust_exposure_check
    };

    int[] adjustUnCheckIcon = {
            R.drawable.icon_adjust_brightness_uncheck,
            R.drawable.icon_adjust_contrast_uncheck,
            R.drawable.icon_adjust_saturation_uncheck,
            R.drawable.icon_adjust_temperature_uncheck,
            R.drawable.icon_adjust_sharpness_uncheck,
            R.drawable.icon_adjust_hue_uncheck,
            R.drawable.icon_adjust_exposure_uncheck
    };
    private List<AdjustBean> adjusts = new ArrayList<AdjustBean>();

    /**
     * vlog 中效果数据
     **/
    private TemplateNewEntity  vlogAssets; //选中的模板资源数据
    private List<PreviewAssetItemBean> vlogItemBeans; //选中的小图标列表
    private List<VlogEndingBean> endingBeans; //片尾选中效果
    private AssetsInfo vlogEndsInfo; //片尾列表信息
    private List<Assets> dlVlogEndsPath;//下载片尾视频路径


    private LSOUISource(Context context) {
        this.context = context;
    }

    /**
     * Only the first call builds the instance; later calls ignore their context argument and
     * return the one already made.
     */
    public static LSOUISource getInstance(Context context) {
        if (instance == null)
            instance = new LSOUISource(context);
        return instance;
    }

    public List<FilterBean> getFilters() {
        // A list built earlier is reused, with each selected flag cleared so a newly opened picker
        // starts with nothing chosen.
        if (filters != null && filters.size() != 0) {
            for (FilterBean filterBean: filters) {
                filterBean.selected = false;
            }
            return filters;
        }

        if (filters == null)
            filters = new ArrayList<>();

        // The title array must have at least 18 entries, because titles and icons are read by the
        // same index as bridaTixFilters.
        filterTitles = context.getResources().getStringArray(R.array.jianying_dialog_FilterDialog_titles);
        List<LanSongFilter> bridaTixFilters = new ArrayList<>();
        // Index 0 is the no-filter option: a plain LanSongFilter named by the none_status string,
        // paired with filter_0 and the first title.
        bridaTixFilters.add(new LanSongFilter(context.getResources().getString(R.string.none_status)));
        bridaTixFilters.add(new LanSongIFAmaroFilter(context, "1AMARO"));
        bridaTixFilters.add(new LanSongIFRiseFilter(context, "2RISE"));
        bridaTixFilters.add(new LanSongIFHudsonFilter(context, "3HUDSON"));
        bridaTixFilters.add(new LanSongIFXproIIFilter(context, "4XPROII"));
        bridaTixFilters.add(new LanSongIFSierraFilter(context, "5SIERRA"));
        bridaTixFilters.add(new LanSongIFLomofiFilter(context, "6LOMOFI"));
        bridaTixFilters.add(new LanSongIFEarlybirdFilter(context, "7EARLYBIRD"));
        bridaTixFilters.add(new LanSongIFSutroFilter(context, "8SUTRO"));
        bridaTixFilters.add(new LanSongIFToasterFilter(context, "9TOASTER"));
        bridaTixFilters.add(new LanSongIFBrannanFilter(context, "10BRANNAN"));
        bridaTixFilters.add(new LanSongIFInkwellFilter(context, "11INKWELL"));
        bridaTixFilters.add(new LanSongIFWaldenFilter(context, "12WALDEN"));
        bridaTixFilters.add(new LanSongIFHefeFilter(context, "13HEFE"));
        bridaTixFilters.add(new LanSongIFValenciaFilter(context, "14VALENCIA"));
        bridaTixFilters.add(new LanSongIFNashvilleFilter(context, "15NASHVILLE"));
        bridaTixFilters.add(new LanSongIFLordKelvinFilter(context, "16LORDKELVIN"));
        bridaTixFilters.add(new LanSongIF1977Filter(context, "17if1977"));
        // Runs 18 times, making one FilterBean per filter, with its title and icon taken from the
        // same index.
        for (int i = 0; i < bridaTixFilters.size(); i++) {
            filters.add(new FilterBean(filterTitles[i], filterIcon[i], bridaTixFilters.get(i)));
        }
        return filters;
    }

    public String[] getFilterTitle() {
        // Loads the titles itself when getFilters has not run yet, so the result does not depend
        // on call order.
        if (filterTitles == null || filterTitles.length == 0)
            filterTitles = context.getResources().getStringArray(R.array.jianying_dialog_FilterDialog_titles);
        return filterTitles;
    }

    public int[] getFilterIcon() {
        return filterIcon;
    }

    public List<AdjustBean> getAdjusts() {
        // As in getFilters, a list built earlier is returned again with isSelected cleared on
        // every entry.
        if (adjusts != null && adjusts.size() != 0) {
            for (AdjustBean adj :
                    adjusts) {
                adj.isSelected = false;
            }
            return adjusts;
        }
        adjustAttributeTitle = context.getResources().getStringArray(R.array.vlog_adjust_attribute_titles);
        // The title array drives the loop, but icons are read by the same index, so it must not
        // hold more than the seven icons; for i = 3 the temperature icons are paired with the
        // fourth title and num is set to 3.
        for (int i = 0; i < adjustAttributeTitle.length; i++) {
            AdjustBean adj = new AdjustBean();
            adj.setIconTure(adjustCheckIcon[i]);
            adj.setIconFalse(adjustUnCheckIcon[i]);
            adj.setTitleName(adjustAttributeTitle[i]);
            adj.isSelected = false;
            adj.setNum(i);
            adjusts.add(adj);
        }
        return adjusts;
    }

    public List<PreviewAssetItemBean> getVlogItemBeans() {
        return vlogItemBeans;
    }

    public TemplateNewEntity getVlogAssets() {
        return vlogAssets;
    }

    public void setVlogAssets(TemplateNewEntity vlogAssets) {
        this.vlogAssets = vlogAssets;
    }

    public void setVlogItemBeans(List<PreviewAssetItemBean> vlogItemBeans) {
        // The contents are copied into a list kept here, so later changes to the caller's list do
        // not reach this one; a null argument makes addAll throw NullPointerException.
        if (this.vlogItemBeans == null) {
            this.vlogItemBeans = new ArrayList<PreviewAssetItemBean>();
        }
        this.vlogItemBeans.clear();
        this.vlogItemBeans.addAll(vlogItemBeans);
    }

    public List<VlogEndingBean> getEndingBeans() {
        // Returns null until setEndingBeans has run; after that, it clears every check flag before
        // returning the shared list.
        if (endingBeans != null) {
            for (VlogEndingBean bean : endingBeans) {
                bean.check = false;
            }
        }
        return endingBeans;
    }

    public void setEndingBeans(List<VlogEndingBean> endingBeans) {
        if (this.endingBeans == null) {
            this.endingBeans = new ArrayList<VlogEndingBean>();
        }
        this.endingBeans.clear();
        this.endingBeans.addAll(endingBeans);
    }

    public AssetsInfo getVlogEndsInfo() {
        return vlogEndsInfo;
    }

    public void setVlogEndsInfo(AssetsInfo vlogEndsInfo) {
        this.vlogEndsInfo = vlogEndsInfo;
    }

    public List<Assets> getDlVlogEndsPath() {
        return dlVlogEndsPath;
    }

    public void setDlVlogEndsPath(List<Assets> dlVlogEndsPath) {
        // Same copy-in behavior as setVlogItemBeans: the held list is created once, then cleared
        // and refilled on each call.
        if (this.dlVlogEndsPath == null) {
            this.dlVlogEndsPath = new ArrayList<Assets>();
        }
        this.dlVlogEndsPath.clear();
        this.dlVlogEndsPath.addAll(dlVlogEndsPath);
    }

    //VLOG原图module
    public LSOVLogModule lsovLogModule;
    public LSOVLogAsset lsovLogAsset;
    /**
     * These fields, like the vlog module fields above, are public and have no accessors, so any
     * holder of the instance may read or replace them.
     */
    public LSOAexModule mLsoAexModule;
    public LSOAexImage aexImage;
    List<PreviewAssetItemBean> aePreviewAssets;
    TemplateNewEntity aeAssetsInfo;

    public List<PreviewAssetItemBean> getAePreviewAssets() {
        return aePreviewAssets;
    }

    public void setAePreviewAssets(List<PreviewAssetItemBean> aePreviewAssets) {
        // Stores the caller's list itself, unlike the vlog setters, so later changes made through
        // either reference are seen by both.
        this.aePreviewAssets = aePreviewAssets;
    }

    public TemplateNewEntity getAeAssetsInfo() {
        return aeAssetsInfo;
    }

    public void setAeAssetsInfo(TemplateNewEntity aeAssetsInfo) {
        this.aeAssetsInfo = aeAssetsInfo;
    }
}
