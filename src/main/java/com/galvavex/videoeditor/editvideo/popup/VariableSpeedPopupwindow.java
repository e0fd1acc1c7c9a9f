/*
 * Drives a three-level speed flow: this menu opens an adjust popup, and from that popup's curve
 * list a curve editor can be opened. The LSOEditPlayer received here is held only so that it can
 * be handed on to each curve editor. Confirm and close both just dismiss this menu and change
 * nothing themselves.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.VariableSpeedCurveAdapter;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.util.MeasureUtil;
import com.lansosdk.videoeditor.LSOEditPlayer;

/**
 * First-level speed menu. Tapping normal or curve builds a new adjust popup each time, anchored
 * to the activity's rv_video_operate list.
 */
public class VariableSpeedPopupwindow extends BasePopupWindow{
    /**
     * Public entries of the menu, found in initView and used as its tap targets.
     */
    public LinearLayout variableSpeedNormal;
    public LinearLayout variableSpeedCurve;
    /**
     * Most recently opened curve editor, replaced on every edit tap.
     */
    public VarSpeedCurveEditPopupWindow varSpeedCurveEditPopupWindow;
    public VariableSpeedPopupwindow(View contentView, int width, int height, final Activity context, LSOEditPlayer mCompositionView) {
        super(contentView, width, height, context);
        this.mCompositionView = mCompositionView;
        initView(contentView);

    }
    /**
     * Player handed to every curve editor this menu opens.
     */
    LSOEditPlayer mCompositionView;
    public ImageView ivConfirm;
    public ImageView ivClose;

    /**
     * Binds the four views and attaches their click handlers; it runs once, from the constructor.
     */
    private void initView(View contentView) {
        ivConfirm = contentView.findViewById(R.id.variable_speed_iv_confirm);
        ivClose = contentView.findViewById(R.id.variable_speed_iv_close);
        variableSpeedNormal = contentView.findViewById(R.id.variable_speed_normal);
        variableSpeedCurve = contentView.findViewById(R.id.variable_speed_curve);
        // Both buttons only dismiss, since any speed change is made inside the adjust popups.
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
                // Seek-bar mode gets a 120 dp high popup, enough for a single bar.
                final VariableSpeedAdjustPopupWindow variableSpeedAdjustPopupWindow = new VariableSpeedAdjustPopupWindow(activity.getLayoutInflater().inflate(R.layout.popupwindow_variable_speed_adjust,
                        null), ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(activity, 120.0F),activity);
                variableSpeedAdjustPopupWindow.cancelEnable(true);
                // The mode is set before the popup is shown, so its show step reads the layer
                // speed only when the mode is 1.
                variableSpeedAdjustPopupWindow.setType(1);
                variableSpeedAdjustPopupWindow.setBottomPopup(activity.findViewById(R.id.rv_video_operate));
            }
        });
        variableSpeedCurve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Curve mode uses 150 dp, to fit the horizontal preset list.
                final VariableSpeedAdjustPopupWindow variableSpeedAdjustPopupWindow = new VariableSpeedAdjustPopupWindow(activity.getLayoutInflater().inflate(R.layout.popupwindow_variable_speed_adjust,
                        null), ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(activity, 150.0F),activity);
                variableSpeedAdjustPopupWindow.cancelEnable(true);
                variableSpeedAdjustPopupWindow.setType(2);
                variableSpeedAdjustPopupWindow.setBottomPopup(activity.findViewById(R.id.rv_video_operate));
                // The listener is attached after showing; the adapter reports plain taps and edit
                // taps separately.
                variableSpeedAdjustPopupWindow.setOnClickCurveSpeedListener(new VariableSpeedCurveAdapter.OnClickCurveSpeedListener() {
                    @Override
                    public void onClickCurve(int position) {
                        // Updates the tapped row through the adapter's refreshItem.
                        variableSpeedAdjustPopupWindow.variableSpeedCurveAdapter.refreshItem(position);
                    }

                    @Override
                    public void onClickCurveEdit(int position) {
                        // the first two curves cannot be edited
                        if (position < 2) {
                            return;
                        }
                        // Positions from 2 upward open a 280 dp editor for that curve, given the
                        // shared player.
                        View view = activity.getLayoutInflater().inflate(R.layout.popupwindow_var_speed_curve_edit,null);
                        varSpeedCurveEditPopupWindow = new VarSpeedCurveEditPopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(activity, 280.0F),activity,position,mCompositionView);
                        varSpeedCurveEditPopupWindow.loadAndShow(activity.findViewById(R.id.rv_video_operate));
                        // Set after loadAndShow, so it acts on an editor that is already showing.
                        varSpeedCurveEditPopupWindow.cancelEnable(false);
                    }
                });
            }
        });
    }


}
