/*
 * Shows a bottom popup for one layer's playback speed in one of two modes: a seek bar for a single
 * speed, or a horizontal list of seven speed-curve presets. Each released seek-bar value is
 * applied straight to the presenter of the hosting AddAudioActivityJJ. The close button undoes
 * this by writing back the speed read at show time, while confirm keeps the change. Callers should
 * call setType before setBottomPopup, because the current speed is read only when the popup is
 * shown in mode 1.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.AddAudioActivityJJ;
import com.galvavex.videoeditor.editvideo.adapter.VariableSpeedCurveAdapter;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.ClipBean;
import com.bridatix.common.view.CustomSeekBar;

import java.util.ArrayList;
import java.util.List;

public class VariableSpeedAdjustPopupWindowJJ extends BasePopupWindow {
    private CustomSeekBar seekBar;
    public VariableSpeedCurveAdapter variableSpeedCurveAdapter;
    /**
     * Preset rows for the curve list, filled by initData and passed to the adapter in the
     * constructor.
     */
    private List<ClipBean> curves =new ArrayList<>();
    private String[] title;
    private boolean hasChange = false;
    /**
     * Mode flag: 1 is the seek bar and any other value is the curve list. Because it defaults to
     * 1, a popup whose mode was never set behaves as the seek-bar mode.
     */
    private int type =1;
    private RecyclerView recyclerView;
    private ImageView confirm,close;
    /**
     * Layer speed captured in setBottomPopup, so that close can restore it.
     */
    private  float speed;
    private VariableSpeedCurveAdapter.OnClickCurveSpeedListener onClickCurveSpeedListener;
    public VariableSpeedAdjustPopupWindowJJ(View contentView, int width, int height, Activity context) {
        super(contentView, width,  height,  context);
        // initData must run before the adapter is built below, because it fills curves.
        initData();
        seekBar = contentView.findViewById(R.id.seek_bar_speed);
        // Neutral start value; in mode 1, setBottomPopup replaces it with the layer's real speed.
        seekBar.setCurrentValue(1.0f);
        recyclerView = contentView.findViewById(R.id.variable_speed_curve_recycle);
        confirm = contentView.findViewById(R.id.variable_speed_normal_iv_confirm);
        close = contentView.findViewById(R.id.variable_speed_normal_iv_close);
        variableSpeedCurveAdapter  = new VariableSpeedCurveAdapter(curves,context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(variableSpeedCurveAdapter);

        // Seek-bar changes are already applied on release, so confirm only closes.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // In curve mode nothing is written back. The activity passed in must be an
        // AddAudioActivityJJ, or this cast throws.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type == 1)
                    ((AddAudioActivityJJ)context).getPresenter().setVideoSpeed(speed);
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

            // Sends one update per drag gesture, not one per progress step; hasChange records that
            // at least one update happened.
            @Override
            public void onChangeEnd(float endProgress) {
                ((AddAudioActivityJJ)context).getPresenter().setVideoSpeed(endProgress);
                if(!hasChange){
                    hasChange =true;
                }
            }
        });
    }
    /**
     * Stores the listener and forwards it to the adapter, which is built in the constructor, so
     * this is valid any time after construction.
     */
    public void setOnClickCurveSpeedListener(VariableSpeedCurveAdapter.OnClickCurveSpeedListener onClickCurveSpeedListener) {
        this.onClickCurveSpeedListener = onClickCurveSpeedListener;
        variableSpeedCurveAdapter.setOnClickCurveSpeedListener(onClickCurveSpeedListener);
    }
    /**
     * Shows the popup first, then in mode 1 syncs the bar with the layer. For example, a layer
     * already playing at 2.0 puts the bar at 2.0 and makes 2.0 the value close restores.
     */
    @Override
    public void setBottomPopup(View parent) {
        super.setBottomPopup(parent);
        if(type == 1){
            speed = ((AddAudioActivityJJ)activity).getPresenter().getCurrentLayer().getVideoSpeed();
            seekBar.setCurrentValue(speed);
        }
    }
    /**
     *
     * @param type 1为普通变速，2为曲线变速
     */
    public void setType(int type){
        this.type = type;
        // Exactly one of the two controls is visible after this call.
        if (type == 1) {
            seekBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            seekBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pairs seven icons with titles from curve_variable_speed_title, all unselected; the array
     * needs at least seven entries.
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
