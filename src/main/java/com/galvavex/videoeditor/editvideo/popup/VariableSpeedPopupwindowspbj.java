/*
 * Shows a two-entry variable-speed menu whose confirm and close buttons only dismiss it, so
 * nothing is applied here. Tapping the normal or curve entry builds a fresh
 * VariableSpeedAdjustPopupWindowspbs and anchors it with setBottomPopup to the host activity's
 * operation list. In curve mode, picking an editable curve opens a
 * VarSpeedCurveEditPopupWindowspbs, which receives the player passed to this popup's constructor.
 * The host activity must be an AddAudioActivitySPBS, because every entry casts it to reach
 * getRvVideoOperate.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.AddAudioActivitySPBS;
import com.galvavex.videoeditor.editvideo.adapter.VariableSpeedCurveAdapter;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.util.MeasureUtil;
import com.lansosdk.videoeditor.LSOEditPlayer;

public class VariableSpeedPopupwindowspbj extends BasePopupWindow {

    public ImageView ivConfirm;
    public ImageView ivClose;
    public LinearLayout variableSpeedNormal;
    public LinearLayout variableSpeedCurve;
    /**
     * Holds the most recently opened curve editor; each edit tap replaces it with a new instance.
     */
    public VarSpeedCurveEditPopupWindowspbs varSpeedCurveEditPopupWindowspbs;
    /**
     * Not used by this popup for playback; it is only handed to each curve editor it opens.
     */
    LSOEditPlayer mCompositionView;

    public VariableSpeedPopupwindowspbj(View view, int width, int height, Activity activity,LSOEditPlayer compositionView) {
        super(view, width, height, activity);
        // Stored before initView so that the listeners wired there have the player when they hand
        // it to the curve editor.
        mCompositionView=compositionView;
        initView(view);
    }

    private void initView(View view) {
        ivConfirm = view.findViewById(R.id.variable_speed_iv_confirm);
        ivClose = view.findViewById(R.id.variable_speed_iv_close);
        variableSpeedNormal = view.findViewById(R.id.variable_speed_normal);
        variableSpeedCurve = view.findViewById(R.id.variable_speed_curve);

        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VariableSpeedPopupwindowspbj.this.dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VariableSpeedPopupwindowspbj.this.dismiss();
            }
        });
        variableSpeedNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a new adjust popup that is 120dp tall, with no reuse between
                // taps; the cast fails unless the host is an AddAudioActivitySPBS.
                VariableSpeedAdjustPopupWindowspbs variableSpeedAdjustPopupWindow = new VariableSpeedAdjustPopupWindowspbs(activity.getLayoutInflater().inflate(R.layout.popupwindow_variable_speed_adjust, null), ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(activity, 120), activity);
                variableSpeedAdjustPopupWindow.cancelEnable(true);
                // Type 1 marks the normal entry and type 2 the curve entry; that value and the
                // height (120dp against 150dp) are the only differences between the two branches.
                variableSpeedAdjustPopupWindow.setType(1);
                variableSpeedAdjustPopupWindow.setBottomPopup(((AddAudioActivitySPBS)activity).getRvVideoOperate());
            }
        });
        variableSpeedCurve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The curve variant is 150dp tall, 30dp more than the normal one.
                VariableSpeedAdjustPopupWindowspbs variableSpeedAdjustPopupWindow = new VariableSpeedAdjustPopupWindowspbs(activity.getLayoutInflater().inflate(R.layout.popupwindow_variable_speed_adjust, null), ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(activity, 150), activity);
                variableSpeedAdjustPopupWindow.cancelEnable(true);
                variableSpeedAdjustPopupWindow.setType(2);
                variableSpeedAdjustPopupWindow.setBottomPopup(((AddAudioActivitySPBS)activity).getRvVideoOperate());
                // Only curve mode installs a curve listener, so the adapter accessed below belongs
                // to this particular adjust popup.
                variableSpeedAdjustPopupWindow.setOnClickCurveSpeedListener(new VariableSpeedCurveAdapter.OnClickCurveSpeedListener() {
                    @Override
                    public void onClickCurve(int position) {
                        // A plain tap refreshes that row in the adjust popup's own adapter.
                        variableSpeedAdjustPopupWindow.variableSpeedCurveAdapter.refreshItem(position);
                    }
                    @Override
                    public void onClickCurveEdit(int position) {
                        // Positions 0 and 1 have no editor: a tap at position 1 returns here,
                        // while a tap at position 2 opens an editor built with index 2.
                        if (position < 2) {
                            return;
                        }
                        View view = activity.getLayoutInflater().inflate(R.layout.popupwindow_var_speed_curve_edit, null);
                        // The editor is 280dp tall and is given the curve index and the editor
                        // player.
                        varSpeedCurveEditPopupWindowspbs = new VarSpeedCurveEditPopupWindowspbs(view, ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(activity, 280), activity,position ,mCompositionView);
                        varSpeedCurveEditPopupWindowspbs.loadAndShow(((AddAudioActivitySPBS)activity).getRvVideoOperate());
                        // Unlike the adjust popups, which pass true before they are shown, the
                        // editor passes false, and it does so after loadAndShow.
                        varSpeedCurveEditPopupWindowspbs.cancelEnable(false);
                    }
                });
            }
        });
    }

}
