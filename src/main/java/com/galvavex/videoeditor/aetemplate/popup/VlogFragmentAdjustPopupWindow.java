/*
 * Panel for editing the image adjustments of a vlog layer. A horizontal list of adjustment items
 * comes from LSOUISource. Tapping an item loads that attribute's current value from the layer into
 * the seek bar, and dragging the bar writes the new value back to the layer. The confirm button
 * reports whether the all-apply toggle is on and then closes the panel. Reset returns every
 * attribute, vignette included, to 1.0. setLsovLogLayer must be called before any of this, because
 * each read and write goes through that layer.
 */
package com.galvavex.videoeditor.aetemplate.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.adapter.AEVlogAdjustAdapter;
import com.galvavex.videoeditor.aetemplate.adapter.callback.OnClickItemListener;
import com.galvavex.videoeditor.aetemplate.adapter.callback.OnConfirmListener;
import com.galvavex.videoeditor.aetemplate.util.LSOUISource;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.AdjustBean;
import com.bridatix.common.view.CustomSeekBar;
import com.lansosdk.box.LSOVLogLayer;

public class VlogFragmentAdjustPopupWindow extends BasePopupWindow {
    private LSOVLogLayer lsovLogLayer;
    private OnConfirmListener onConfirmListener;
    /**
     * Toggled by the allApply icon and passed to the confirm listener. It is not reset between
     * showings.
     */
    boolean isAllApply = false;
    ImageView allApply;
    ImageView confirm;
    TextView reset;
    RecyclerView attributeList;
    CustomSeekBar attributeLevel;
    AEVlogAdjustAdapter aeVlogAdjustAdapter;

    public VlogFragmentAdjustPopupWindow(final View contentView, int width, int height, final Activity activity) {
        super(contentView, width, height, activity);

        allApply = contentView.findViewById(R.id.fragment_adjus_all_in);
        confirm = contentView.findViewById(R.id.fragment_adjust_popup_confirm);
        reset = contentView.findViewById(R.id.fragment_adjust_reset_tv);
        attributeList = contentView.findViewById(R.id.fragment_adjust_attribute_list);
        attributeLevel = contentView.findViewById(R.id.fragment_adjust_attribute_level);

        //不显示当前进度text文字
        attributeLevel.setShowCurrentValueTextEnable(false);
        //不显示seekBar左右两端文字
        attributeLevel.setShowValueLimitText(false);

        aeVlogAdjustAdapter = new AEVlogAdjustAdapter();
        attributeList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        attributeList.setAdapter(aeVlogAdjustAdapter);
        aeVlogAdjustAdapter.setOnClickItemListener(new OnClickItemListener<AdjustBean>() {
            @Override
            public void onClick(AdjustBean bean, int position) {
                // The slider value is looked up by list position, while dragging writes by the
                // selected bean's getNum(), so the two match only when an item's number equals its
                // position.
                attributeLevel.setCurrentValue(getAttributeValue(position));
            }
        });

        aeVlogAdjustAdapter.setAdjustBeans(LSOUISource.getInstance(activity).getAdjusts(), true);

        attributeLevel.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            // Captured when the listener is built and refreshed at each drag start, so every
            // change in one drag goes to the attribute selected when the drag began.
            int type = aeVlogAdjustAdapter.getSelected().getNum();

            @Override
            public void onProgressChange(float progress) {
                adjustAttribute(type, progress);
            }

            @Override
            public void onChangeStart(float progress) {
                type = aeVlogAdjustAdapter.getSelected().getNum();
            }

            @Override
            public void onChangeEnd(float progress) {

            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional. The panel closes whether or not one is set.
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(isAllApply);
                }
                dismiss();
            }
        });
        allApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is chosen from the state before the flip, so it shows the new state.
                if (isAllApply) {
                    allApply.setImageResource(R.mipmap.icon_circle_uncheck_state);
                } else {
                    allApply.setImageResource(R.mipmap.icon_circle_check_state);
                }
                isAllApply = !isAllApply;
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPercent();
            }
        });
    }

    /**
     * Shows the value for case 0, brightness, as soon as a layer is attached, matching the first
     * item in the list.
     */
    public void setLsovLogLayer(LSOVLogLayer lsovLogLayer) {
        this.lsovLogLayer = lsovLogLayer;

        if (attributeLevel != null) {
            attributeLevel.setCurrentValue(getAttributeValue(0));
        }
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    private void adjustAttribute(int selectPosition, float progress) {
        // Numbers 0 to 6 each map to one layer setter. Any other number changes nothing.
        switch (selectPosition) {
            case 0:
                lsovLogLayer.setBrightnessPercent2X(progress);
                break;
            case 1:
                lsovLogLayer.setContrastFilterPercent2X(progress);
                break;
            case 2:
                lsovLogLayer.setSaturationFilterPercent2X(progress);
                break;
            case 3:
                lsovLogLayer.setWhiteBalanceFilterPercent2X(progress);
                break;
            case 4:
                lsovLogLayer.setSharpFilterPercent2X(progress);
                break;
            case 5:
                lsovLogLayer.setHueFilterPercent2X(progress);
                break;
            case 6:
                lsovLogLayer.setExposurePercent2X(progress);
                break;
        }
    }


    /**
     * Returns -1 for any position outside 0 to 6, since no case assigns a value.
     */
    private float getAttributeValue(int selectPosition) {
        float attributeValue = -1;
        switch (selectPosition) {
            case 0:
                attributeValue = lsovLogLayer.getBrightnessPercent();
                break;
            case 1:
                attributeValue = lsovLogLayer.getContrastFilterPercent();
                break;
            case 2:
                attributeValue = lsovLogLayer.getSaturationFilterPercent();
                break;
            case 3:
                attributeValue = lsovLogLayer.getWhiteBalanceFilterPercent();
                break;
            case 4:
                attributeValue = lsovLogLayer.getSharpFilterPercent();
                break;
            case 5:
                attributeValue = lsovLogLayer.getHueFilterPercent();
                break;
            case 6:
                attributeValue = lsovLogLayer.getExposurePercent();
                break;
        }
        return attributeValue;
    }

    /**
     * Sets all seven slider attributes plus vignette, which has no slider case, back to 1.0, then
     * moves the slider to 1.0 to match.
     */
    private void resetPercent() {
        lsovLogLayer.setBrightnessPercent2X(1.0f);
        lsovLogLayer.setContrastFilterPercent2X(1.0f);
        lsovLogLayer.setSaturationFilterPercent2X(1.0f);
        lsovLogLayer.setSharpFilterPercent2X(1.0f);
        lsovLogLayer.setWhiteBalanceFilterPercent2X(1.0f);
        lsovLogLayer.setHueFilterPercent2X(1.0f);
        lsovLogLayer.setExposurePercent2X(1.0f);
        lsovLogLayer.setVignetteFilterPercent2X(1.0f);

        attributeLevel.setCurrentValue(1.0f);
    }

    /**
     * Resets the list selection every time the panel is shown from the bottom, so it does not keep
     * the last item chosen.
     */
    @Override
    public void setBottomPopup(View animatorTarget) {
        super.setBottomPopup(animatorTarget);
        if (aeVlogAdjustAdapter != null) {
            aeVlogAdjustAdapter.initSelected();
        }
    }

}
