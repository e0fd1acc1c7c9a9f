/*
 * A bottom-sheet style dialog for tuning seven picture adjustments on an LSOLayer: brightness,
 * contrast, saturation, white balance, sharpness, hue and exposure. setmVideoLayer must run before
 * use. It fills mList with one AdjustBean per adjustment, seeded from the layer's current values,
 * and selects the first. Dragging the seek bar writes the value both to the layer setter chosen by
 * mType and to the matching bean. Tapping an item switches mType and moves the bar to that bean's
 * value. dismiss drops the layer and empties the list, so setmVideoLayer is needed again before
 * the next showing.
 */
package com.galvavex.videoeditor.editvideo.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.AdjustAdapter;
import com.bridatix.common.base.BaseDialog;
import com.bridatix.common.bean.AdjustBean;
import com.bridatix.common.view.CustomSeekBar;
import com.lansosdk.LanSongFilter.LanSongBrightnessFilter;
import com.lansosdk.box.LSOLayer;

import java.util.ArrayList;
import java.util.List;

public class VideoAdjustDialog extends BaseDialog {
    RecyclerView rvAdjust;
    CustomSeekBar seekBarAdjust;
    TextView tvReset;
    AdjustAdapter mAdapter;
    List<AdjustBean> mList;

    ImageView iv_close, iv_confirm;

    /**
     * Labels for the seven adjustments, read from a string array resource. Index i is paired with
     * the i-th setter in onProgressChange and the i-th bean added in setmVideoLayer, so the array
     * needs at least seven entries in that order.
     */
    String[] title = resources.getStringArray(R.array.vlog_adjust_attribute_titles);

    /**
     * Title of the selected adjustment. It is matched by string equality against title[] and the
     * bean titles, so a blank value makes drags change nothing but adjustValue.
     */
    private String mType;
    float adjustValue = 0;
    private LSOLayer mVideoLayer;

    LanSongBrightnessFilter bridaTixBrightnessFilter = new LanSongBrightnessFilter();

    public VideoAdjustDialog(Activity activity, boolean canceledOnTouchOutside, int layoutRes) {
        super(activity, canceledOnTouchOutside, layoutRes);
        rvAdjust = findViewById(R.id.rv_adjust);
        seekBarAdjust = findViewById(R.id.seek_bar_filter);
        tvReset = findViewById(R.id.tv_reset);
        seekBarAdjust.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onChangeStart(float progress) {

            }

            @Override
            public void onProgressChange(float progress) {
                adjustValue = progress;
                // Before setmVideoLayer runs, mType is null. While the reset handler runs, mType
                // is blank. In both cases only adjustValue is updated, and neither the layer nor
                // any bean changes.
                if (!TextUtils.isEmpty(mType)) {
                    if (mType.equals(title[0])) {
                        mVideoLayer.setBrightnessPercent2X(adjustValue);
                    } else if (mType.equals(title[1])) {
                        mVideoLayer.setContrastFilterPercent2X(adjustValue);
                    } else if (mType.equals(title[2])) {
                        mVideoLayer.setSaturationFilterPercent2X(adjustValue);
                    } else if (mType.equals(title[3])) {
                        mVideoLayer.setWhiteBalanceFilterPercent2X(adjustValue);
                    } else if (mType.equals(title[4])) {
                        mVideoLayer.setSharpFilterPercent2X(adjustValue);
                    } else if (mType.equals(title[5])) {
                        mVideoLayer.setHueFilterPercent2X(adjustValue);
                    } else if (mType.equals(title[6])) {
                        mVideoLayer.setExposurePercent2X(adjustValue);
                    }
                    // Saving the value in the bean lets the item click handler restore it when the
                    // user switches back to this adjustment.
                    for (AdjustBean adjustBean : mList) {
                        if (mType.equals(adjustBean.getTitleName())) {
                            adjustBean.setProgress(adjustValue);
                        }
                    }
                }
            }

            @Override
            public void onChangeEnd(float progress) {

            }
        });
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mType is blanked while the bar moves, so a progress callback from this change,
                // if one arrives, skips the per-type branch. It is set back to the first title
                // afterwards to match the highlighted item.
                mType = "";
                // 1 is the same value resetPercent writes to every adjustment, so the bar, the
                // beans and the layer all agree after reset.
                seekBarAdjust.setCurrentValue(1);
                resetPercent();
                for (AdjustBean adjustBean : mList) {
                    adjustBean.setProgress(1);
                }
                mAdapter.refreshItem(0);
                mType = mList.get(0).getTitleName();
            }
        });
        iv_close = findViewById(R.id.iv_close);
        iv_confirm = findViewById(R.id.iv_confirm);
        initRv();
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close does not restore the values the layer had when the dialog opened. It
                // writes 1 to all seven, the same as reset.
                resetPercent();
                dismiss();
            }
        });
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm keeps whatever values the drags have already written to the layer.
                dismiss();
            }
        });
    }

    /**
     * Builds a horizontal list whose adapter holds the same mList object that setmVideoLayer later
     * refills. mList is therefore non-null from construction on.
     */
    private void initRv() {
        mList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        rvAdjust.setLayoutManager(linearLayoutManager);
        rvAdjust.setNestedScrollingEnabled(false);
        mAdapter = new AdjustAdapter(R.layout.dialog_video_adjust_item, mList);
        rvAdjust.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AdjustBean adjustBean= mAdapter.getItem(position);
                mAdapter.refreshItem(position);
                mType = adjustBean.getTitleName();
                // The bar jumps to the value stored in that entry, which is the value read from
                // the layer when setmVideoLayer ran, updated by every drag since.
                seekBarAdjust.setCurrentValue(mList.get(position).getProgress());

            }
        });
    }

    /**
     * mVideoLayer must be non-null, because every getter below reads from it. The bar starts at
     * the brightness value, the same value given to bean 0, and mType is set to that first title.
     */
    public void setmVideoLayer(LSOLayer mVideoLayer) {
        this.mVideoLayer = mVideoLayer;
        if (mList != null) {
            mList.clear();
        }
        mList.add(new AdjustBean(R.drawable.icon_adjust_brightness_check, R.drawable.icon_adjust_brightness_uncheck, title[0], this.mVideoLayer.getBrightnessPercent2X()));
        mList.add(new AdjustBean(R.drawable.icon_adjust_contrast_check, R.drawable.icon_adjust_contrast_uncheck, title[1], this.mVideoLayer.getContrastFilterPercent2X()));
        mList.add(new AdjustBean(R.drawable.icon_adjust_saturation_check, R.drawable.icon_adjust_saturation_uncheck, title[2], this.mVideoLayer.getSaturationFilterPercent2X()));
        mList.add(new AdjustBean(R.drawable.icon_adjust_temperature_check, R.drawable.icon_adjust_temperature_uncheck, title[3], this.mVideoLayer.getWhiteBalanceFilterPercent2X()));
        mList.add(new AdjustBean(R.drawable.icon_adjust_sharpness_check, R.drawable.icon_adjust_sharpness_uncheck, title[4], this.mVideoLayer.getSharpFilterPercent2X()));
        mList.add(new AdjustBean(R.drawable.icon_adjust_hue_check, R.drawable.icon_adjust_hue_uncheck, title[5], this.mVideoLayer.getHueFilterPercent2X()));
        mList.add(new AdjustBean(R.drawable.icon_adjust_exposure_check, R.drawable.icon_adjust_exposure_uncheck, title[6], this.mVideoLayer.getExposurePercent2X()));
        mAdapter.replaceData(mList);
        // Highlights the first item so that the selection matches mType and the bar value set just
        // below.
        mAdapter.refreshItem(0);
        seekBarAdjust.setCurrentValue(mVideoLayer.getBrightnessPercent2X());
        mType=mList.get(0).getTitleName();
    }

    /**
     * Writes 1 to all seven adjustments. It needs a non-null mVideoLayer, so it can only run
     * between setmVideoLayer and dismiss.
     */
    private void resetPercent() {
        this.mVideoLayer.setBrightnessPercent2X(1);
        this.mVideoLayer.setContrastFilterPercent2X(1);
        this.mVideoLayer.setSaturationFilterPercent2X(1);
        this.mVideoLayer.setSharpFilterPercent2X(1);
        this.mVideoLayer.setWhiteBalanceFilterPercent2X(1);
        this.mVideoLayer.setHueFilterPercent2X(1);
        this.mVideoLayer.setExposurePercent2X(1);
    }

    /**
     * Releases the layer reference and empties the shared list the adapter holds. The handlers
     * read both, so the dialog must be given a layer again before it is shown and used.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mVideoLayer = null;
        mList.clear();
    }
}
