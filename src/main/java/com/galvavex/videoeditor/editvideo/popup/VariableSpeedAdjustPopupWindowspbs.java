/*
 * Shows a bottom popup that adjusts the current layer's speed either with a seek bar (mode 1) or
 * with a horizontal list of seven curve presets. It works the same way as the JJ variant, but
 * talks to the presenter of AddAudioActivitySPBS. A seek-bar release applies its speed at once,
 * and close rolls it back to the speed captured when the popup was shown, while confirm leaves it
 * in place. The mode should be set before setBottomPopup, since only mode 1 reads the speed there.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.AddAudioActivitySPBS;
import com.galvavex.videoeditor.editvideo.adapter.VariableSpeedCurveAdapter;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.ClipBean;
import com.bridatix.common.view.CustomSeekBar;

import java.util.ArrayList;
import java.util.List;

public class VariableSpeedAdjustPopupWindowspbs extends BasePopupWindow {
    private CustomSeekBar seekBar;
    public VariableSpeedCurveAdapter variableSpeedCurveAdapter;
    /**
     * Curve presets built by initData and handed to the adapter.
     */
    private List<ClipBean> curves =new ArrayList<>();
    private String[] title;
    private boolean hasChange = false;
    /**
     * Defaults to 1, so an untyped popup acts as the seek-bar mode in close and setBottomPopup.
     */
    private int type =1;
    private RecyclerView recyclerView;
    private ImageView confirm,close;
    /**
     * Speed read at show time; close writes it back to discard dragging.
     */
    private  float speed;
    private VariableSpeedCurveAdapter.OnClickCurveSpeedListener onClickCurveSpeedListener;
    public VariableSpeedAdjustPopupWindowspbs(View contentView, int width, int height, Activity context) {
        super(contentView, width,  height,  context);
        // Fills curves, which must happen before the adapter below is created from it.
        initData();
        seekBar = contentView.findViewById(R.id.seek_bar_speed);
        // Placeholder of 1.0; mode 1 overwrites it with the layer's actual speed when shown.
        seekBar.setCurrentValue(1.0f);
        recyclerView = contentView.findViewById(R.id.variable_speed_curve_recycle);
        confirm = contentView.findViewById(R.id.variable_speed_normal_iv_confirm);
        close = contentView.findViewById(R.id.variable_speed_normal_iv_close);
        variableSpeedCurveAdapter  = new VariableSpeedCurveAdapter(curves,context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(variableSpeedCurveAdapter);

        // Nothing to commit here, because each drag was already applied when it ended.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Rolls back only in seek-bar mode. The activity must be an AddAudioActivitySPBS for the
        // cast to work.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type == 1)
                    ((AddAudioActivitySPBS)context).getPresenter().setVideoSpeed(speed);
                dismiss();
            }
        });
        seekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float currProgress) {

            }

            @Override
            public void onChangeStart(float startProgress) {

            }

            // Applies the speed once per gesture, when the finger lifts; hasChange then stays
            // true.
            @Override
            public void onChangeEnd(float endProgress) {
                ((AddAudioActivitySPBS)context).getPresenter().setVideoSpeed(endProgress);
                if(!hasChange){
                    hasChange =true;
                }
            }
        });
    }
    /**
     * Keeps the listener and gives it to the adapter, which calls it on curve and edit taps.
     */
    public void setOnClickCurveSpeedListener(VariableSpeedCurveAdapter.OnClickCurveSpeedListener onClickCurveSpeedListener) {
        this.onClickCurveSpeedListener = onClickCurveSpeedListener;
        variableSpeedCurveAdapter.setOnClickCurveSpeedListener(onClickCurveSpeedListener);
    }
    /**
     * After showing, mode 1 copies the layer's speed into both speed and the bar. For example, a
     * layer at 0.5 starts the bar at 0.5, and close restores 0.5.
     */
    @Override
    public void setBottomPopup(View parent) {
        super.setBottomPopup(parent);
        if(type == 1){
            speed = ((AddAudioActivitySPBS)activity).getPresenter().getCurrentLayer().getVideoSpeed();
            seekBar.setCurrentValue(speed);
        }
    }
    /**
     *
     * @param type 1为普通变速，2为曲线变速
     */
    public void setType(int type){
        this.type = type;
        // Any type other than 1 hides the bar and shows the curve list.
        if (type == 1) {
            seekBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            seekBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates seven unselected presets, taking titles 0 to 6 from curve_variable_speed_title;
     * fewer entries would make indexing throw.
     */
    private void initData() {
        title  = activity.getResources().getStringArray(R.array.curve_variable_speed_title);
        curves.add(new ClipBean(R.drawable.icon_var_speed_none,title[0],false));
        curves.add(new ClipBean(R.drawable.icon_var_speed_curve1,title[1],false));
        curves.add(new ClipBean(R.drawable.icon_var_speed_curve2,title[2],false));
        curves.add(new ClipBean(R.drawable.icon_var_speed_curve3,title[3],false));
        curves.add(new ClipBean(R.drawable.icon_var_speed_curve4,title[4],false));
        curves.add(new ClipBean(R.drawable.icon_var_speed_curve5,title[5],false));
        curves.add(new ClipBean(R.drawable.icon_var_speed_curve6,title[6],false));
    }

}
