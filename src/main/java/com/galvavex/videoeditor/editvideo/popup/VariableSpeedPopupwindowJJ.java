/*
 * Drives the speed menu for AddAudioActivityJJ: tapping normal or curve opens a fresh
 * VariableSpeedAdjustPopupWindowJJ in mode 1 or 2, and the curve list can then open a
 * VarSpeedCurveEditPopupWindowJJ. Every popup is anchored to the view returned by the activity's
 * getRvVideoOperate, so the activity must be an AddAudioActivityJJ. The LSOEditPlayer is kept only
 * to pass to curve editors.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.AddAudioActivityJJ;
import com.galvavex.videoeditor.editvideo.adapter.VariableSpeedCurveAdapter;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.util.MeasureUtil;
import com.lansosdk.videoeditor.LSOEditPlayer;

public class VariableSpeedPopupwindowJJ extends BasePopupWindow{
    /**
     * Menu entries bound in initView; each tap builds a new adjust popup instead of reusing one.
     */
    public LinearLayout variableSpeedNormal;
    public LinearLayout variableSpeedCurve;
    /**
     * Latest curve editor; every edit tap overwrites it with a new instance.
     */
    public VarSpeedCurveEditPopupWindowJJ varSpeedCurveEditPopupWindowJJ;
    public VariableSpeedPopupwindowJJ(View contentView, int width, int height, final Activity context, LSOEditPlayer mCompositionView) {
        super(contentView, width, height, context);
        this.mCompositionView = mCompositionView;
        initView(contentView);

    }
    /**
     * Player forwarded to each curve editor.
     */
    LSOEditPlayer mCompositionView;
    public ImageView ivConfirm;
    public ImageView ivClose;

    /**
     * Runs once from the constructor and wires all four click handlers.
     */
    private void initView(View contentView) {
        ivConfirm = contentView.findViewById(R.id.variable_speed_iv_confirm);
        ivClose = contentView.findViewById(R.id.variable_speed_iv_close);
        variableSpeedNormal = contentView.findViewById(R.id.variable_speed_normal);
        variableSpeedCurve = contentView.findViewById(R.id.variable_speed_curve);
        // Confirm and close both only dismiss, since this menu applies no speed itself.
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        variableSpeedNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 1 popup, 120 dp high, for the seek bar.
                final VariableSpeedAdjustPopupWindowJJ variableSpeedAdjustPopupWindow = new VariableSpeedAdjustPopupWindowJJ(activity.getLayoutInflater().inflate(R.layout.popupwindow_variable_speed_adjust,
                        null), ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(activity, 120.0F),activity);
                variableSpeedAdjustPopupWindow.cancelEnable(true);
                // The type must precede setBottomPopup, which reads the layer speed only in mode
                // 1.
                variableSpeedAdjustPopupWindow.setType(1);
                // Anchors to the activity's operation list; the cast fails for any other activity
                // type.
                variableSpeedAdjustPopupWindow.setBottomPopup(((AddAudioActivityJJ)activity).getRvVideoOperate());
            }
        });
        variableSpeedCurve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 2 popup, 150 dp high, showing the curve presets.
                final VariableSpeedAdjustPopupWindowJJ variableSpeedAdjustPopupWindow = new VariableSpeedAdjustPopupWindowJJ(activity.getLayoutInflater().inflate(R.layout.popupwindow_variable_speed_adjust,
                        null), ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(activity, 150.0F),activity);
                variableSpeedAdjustPopupWindow.cancelEnable(true);
                variableSpeedAdjustPopupWindow.setType(2);
                variableSpeedAdjustPopupWindow.setBottomPopup(((AddAudioActivityJJ) activity).getRvVideoOperate());
                // The listener is set after showing and routes curve taps back into this popup's
                // adapter.
                variableSpeedAdjustPopupWindow.setOnClickCurveSpeedListener(new VariableSpeedCurveAdapter.OnClickCurveSpeedListener() {
                    @Override
                    public void onClickCurve(int position) {
                        // Asks the adapter to refresh the tapped preset row.
                        variableSpeedAdjustPopupWindow.variableSpeedCurveAdapter.refreshItem(position);
                    }

                    @Override
                    public void onClickCurveEdit(int position) {
                        // the first two curves cannot be edited
                        if (position < 2) {
                            return;
                        }
                        // Inflates a 280 dp editor for the chosen curve and gives it the player.
                        View view = activity.getLayoutInflater().inflate(R.layout.popupwindow_var_speed_curve_edit,null);
                        varSpeedCurveEditPopupWindowJJ = new VarSpeedCurveEditPopupWindowJJ(view,ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(activity, 280.0F),activity,position,mCompositionView);
                        varSpeedCurveEditPopupWindowJJ.loadAndShow(((AddAudioActivityJJ)activity).getRvVideoOperate());
                        // Applied once the editor is already shown by loadAndShow.
                        varSpeedCurveEditPopupWindowJJ.cancelEnable(false);

                    }
                });
            }
        });
    }


}
