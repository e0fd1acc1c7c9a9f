/*
 * Shows a speed-mode chooser whose confirm and close buttons only dismiss it, while its two mode
 * rows each open a VariableSpeedAdjustPopupWindow placed with setBottomPopup against the view from
 * the host activity's getRvVideoOperate. The curve row also hooks that popup's adapter callbacks:
 * tapping a curve refreshes its item, and editing a curve from position 2 upward opens a
 * VarSpeedCurveEditPopupWindow that receives the editor player held here. The host activity must
 * be a VideoOperatetzActivity, because every row handler casts it.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.util.MeasureUtil;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.VideoOperatetzActivity;
import com.galvavex.videoeditor.editvideo.adapter.VariableSpeedCurveAdapter;
import com.lansosdk.videoeditor.LSOEditPlayer;

public class VariableSpeedPopupwindowtz extends BasePopupWindow {


    public ImageView ivConfirm;
    public ImageView ivClose;
    public LinearLayout variableSpeedNormal;
    public LinearLayout variableSpeedCurve;
    /**
     * Holds only the most recently opened curve editor; each edit tap replaces it with a new
     * instance.
     */
    public VarSpeedCurveEditPopupWindow varSpeedCurveEditPopupWindowtz;
    /**
     * Kept only to be handed to the curve editor.
     */
    LSOEditPlayer mCompositionView;

    public VariableSpeedPopupwindowtz(View contentView, int width, int height, Activity context, LSOEditPlayer compositionView) {
        super(contentView, width, height, context);
        mCompositionView = compositionView;
        initView(contentView);
    }


    private void initView(View contentView) {
        ivConfirm = contentView.findViewById(R.id.variable_speed_iv_confirm);
        ivClose = contentView.findViewById(R.id.variable_speed_iv_close);
        variableSpeedNormal = contentView.findViewById(R.id.variable_speed_normal);
        variableSpeedCurve = contentView.findViewById(R.id.variable_speed_curve);
        // Confirm applies nothing itself and behaves exactly like close.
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
                // Normal mode gets a 120dp-high adjust popup, while curve mode below gets 150dp.
                VariableSpeedAdjustPopupWindow variableSpeedAdjustPopupWindowtz = new VariableSpeedAdjustPopupWindow(activity.getLayoutInflater().inflate(R.layout.popupwindow_variable_speed_adjust, null), WindowManager
                        .LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(activity, 120), activity);
                variableSpeedAdjustPopupWindowtz.cancelEnable(true);
                // Normal mode passes type 1 to the adjust popup, and curve mode passes type 2.
                variableSpeedAdjustPopupWindowtz.setType(1);
                // The cast throws ClassCastException at click time if the popup was built with any
                // other Activity.
                variableSpeedAdjustPopupWindowtz.setBottomPopup(((VideoOperatetzActivity) activity).getRvVideoOperate());
            }
        });

        variableSpeedCurve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the anonymous listener below can reach this popup's adapter.
                final VariableSpeedAdjustPopupWindow variableSpeedAdjustPopupWindowtz = new VariableSpeedAdjustPopupWindow(activity.getLayoutInflater().inflate(R.layout.popupwindow_variable_speed_adjust, null), WindowManager
                        .LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(activity, 150), activity);
                variableSpeedAdjustPopupWindowtz.cancelEnable(true);
                variableSpeedAdjustPopupWindowtz.setType(2);
                variableSpeedAdjustPopupWindowtz.setBottomPopup(((VideoOperatetzActivity) activity).getRvVideoOperate());
                variableSpeedAdjustPopupWindowtz.setOnClickCurveSpeedListener(new VariableSpeedCurveAdapter.OnClickCurveSpeedListener() {
                    @Override
                    public void onClickCurve(int position) {
                        // Redraws the tapped item in the adapter of the popup created by this
                        // click.
                        variableSpeedAdjustPopupWindowtz.variableSpeedCurveAdapter.refreshItem(position);
                    }

                    @Override
                    public void onClickCurveEdit(int position) {
                        // Positions 0 and 1 open no editor, so position 1 returns here while
                        // position 2 builds a 280dp editor.
                        if (position < 2) {
                            return;
                        }
                        View contentView = activity.getLayoutInflater().inflate(R.layout.popupwindow_var_speed_curve_edit, null);
                        varSpeedCurveEditPopupWindowtz = new VarSpeedCurveEditPopupWindow(contentView, WindowManager
                                .LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(activity, 280), activity, position, mCompositionView);
                        varSpeedCurveEditPopupWindowtz.loadAndShow(((VideoOperatetzActivity) activity).getRvVideoOperate());
                        // Unlike the adjust popups, which pass true, the editor passes false, and
                        // it does so only after loadAndShow.
                        varSpeedCurveEditPopupWindowtz.cancelEnable(false);
                    }
                });
            }
        });
    }

}
