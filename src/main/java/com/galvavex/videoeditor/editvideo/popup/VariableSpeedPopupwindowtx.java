/*
 * Shows a variable-speed menu with confirm and close icons that only dismiss it, plus two rows
 * that each build a new VariableSpeedAdjustPopupWindow. The normal row passes type 1 and height
 * 120, and the curve row passes type 2 and height 150, both through dip2px. From the curve list,
 * items at position 2 or higher open a VarSpeedCurveEditPopupWindow that receives the stored
 * LSOEditPlayer. Popups are anchored to the view returned by
 * VideoOperatetxActivity.getRvVideoOperate, so the activity must be that class.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.util.MeasureUtil;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.VideoOperatetxActivity;
import com.galvavex.videoeditor.editvideo.adapter.VariableSpeedCurveAdapter;
import com.lansosdk.videoeditor.LSOEditPlayer;

public class VariableSpeedPopupwindowtx extends BasePopupWindow {
    public ImageView ivConfirm,ivClose;
    public LinearLayout variableSpeedNormal,variableSpeedCurve;

    /**
     * Player kept only to be handed to each curve editor built below; nothing here calls it.
     */
    LSOEditPlayer mCompositionView;
    public VariableSpeedPopupwindowtx(View contentView, int width, int height, Activity activity, LSOEditPlayer compositionView) {
        super(contentView, width, height, activity);
        mCompositionView = compositionView;
        // initView is called last so its handlers capture the player already assigned above.
        initView(contentView);
    }

    /**
     * Refers to the newest curve editor only; each edit tap replaces it with a new window.
     */
    public VarSpeedCurveEditPopupWindow varSpeedCurveEditPopupWindowtx;

    /**
     * The layout must hold all four IDs looked up here, or the null result makes the next
     * setOnClickListener throw NullPointerException.
     */
    private void initView(View contentView) {
        ivConfirm = contentView.findViewById(R.id.variable_speed_iv_confirm);
        ivClose = contentView.findViewById(R.id.variable_speed_iv_close);
        variableSpeedNormal = contentView.findViewById(R.id.variable_speed_normal);
        variableSpeedCurve = contentView.findViewById(R.id.variable_speed_curve);
        // Confirm and close run the same body: both dismiss, and neither applies a speed value.
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        variableSpeedNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This contentView shadows initView's parameter; each tap inflates a new adjust
                // layout and wraps it in a separate window.
                View contentView = activity.getLayoutInflater().inflate(R.layout.popupwindow_variable_speed_adjust, null);
                int height = MeasureUtil.dip2px(activity, 120);
                VariableSpeedAdjustPopupWindow variableSpeedAdjustPopupWindowtx = new VariableSpeedAdjustPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, activity);
                variableSpeedAdjustPopupWindowtx.cancelEnable(true);
                variableSpeedAdjustPopupWindowtx.setType(1);
                // The cast runs on each tap; an activity that is not a VideoOperatetxActivity
                // throws ClassCastException here.
                variableSpeedAdjustPopupWindowtx.setBottomPopup(((VideoOperatetxActivity) activity).getRvVideoOperate());
            }
        });
        variableSpeedCurve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = activity.getLayoutInflater().inflate(R.layout.popupwindow_variable_speed_adjust, null);
                int height = MeasureUtil.dip2px(activity, 150);
                VariableSpeedAdjustPopupWindow variableSpeedAdjustPopupWindowtx = new VariableSpeedAdjustPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, activity);
                variableSpeedAdjustPopupWindowtx.cancelEnable(true);
                variableSpeedAdjustPopupWindowtx.setType(2);
                variableSpeedAdjustPopupWindowtx.setBottomPopup(((VideoOperatetxActivity) activity).getRvVideoOperate());
                // The listener captures this tap's own adjust window, so curve clicks refresh only
                // that window's adapter.
                variableSpeedAdjustPopupWindowtx.setOnClickCurveSpeedListener(new VariableSpeedCurveAdapter.OnClickCurveSpeedListener() {
                    @Override
                    public void onClickCurve(int position) {
                        variableSpeedAdjustPopupWindowtx.variableSpeedCurveAdapter.refreshItem(position);
                    }

                    @Override
                    public void onClickCurveEdit(int position) {
                        // Positions 0 and 1 return without an editor; position 4, for example,
                        // builds an editor for position 4.
                        if (position < 2) {
                            return;
                        }
                        View contentView = activity.getLayoutInflater().inflate(R.layout.popupwindow_var_speed_curve_edit, null);
                        int height = MeasureUtil.dip2px(activity, 280);
                        varSpeedCurveEditPopupWindowtx = new VarSpeedCurveEditPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, activity,position,mCompositionView);
                        varSpeedCurveEditPopupWindowtx.loadAndShow(((VideoOperatetxActivity) activity).getRvVideoOperate());
                        // cancelEnable(false) follows loadAndShow here, unlike the adjust windows,
                        // which set cancelEnable(true) before setBottomPopup.
                        varSpeedCurveEditPopupWindowtx.cancelEnable(false);
                    }
                });
            }
        });
    }
}
