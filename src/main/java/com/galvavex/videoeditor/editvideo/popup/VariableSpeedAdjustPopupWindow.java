/*
 * Speed popup with two modes chosen by setType: type 1 shows a seek bar for a constant speed, any
 * other type shows a row of curve presets whose taps go to the listener passed to the adapter.
 * Each seek-bar release applies its speed through the presenter at once. When shown in type 1 it
 * reads the current layer's speed, and the close button puts that speed back. Confirm only
 * dismisses, so the speed already applied stays.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BaseActivity;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.adapter.VariableSpeedCurveAdapter;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.ClipBean;
import com.bridatix.common.view.CustomSeekBar;

import java.util.ArrayList;
import java.util.List;

public class VariableSpeedAdjustPopupWindow extends BasePopupWindow {
    /**
     * Speed of the current layer, read when the popup is shown; close restores it.
     */
    private float speed;
    private ImageView close;
    private ImageView confirm;
    private CustomSeekBar seekBar;

    private boolean hasChange = false;
    private int type = 1;//1:常规倍速，2：曲线倍速
    private RecyclerView recyclerView;
    public VariableSpeedCurveAdapter variableSpeedCurveAdapter;
    private List<ClipBean>curves = new ArrayList<>();
    private String[]title;
    private VariableSpeedCurveAdapter.OnClickCurveSpeedListener onClickCurveSpeedListener;

    public VariableSpeedAdjustPopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height, activity);
        initData();
        seekBar = contentView.findViewById(R.id.seek_bar_speed);
        // A placeholder until setBottomPopup reads the layer's real speed.
        seekBar.setCurrentValue(1.0f);
        recyclerView = contentView.findViewById(R.id.variable_speed_curve_recycle);
        confirm = contentView.findViewById(R.id.variable_speed_normal_iv_confirm);
        close = contentView.findViewById(R.id.variable_speed_normal_iv_close);
        variableSpeedCurveAdapter = new VariableSpeedCurveAdapter(curves,activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity,RecyclerView.HORIZONTAL,false));
        recyclerView.setAdapter(variableSpeedCurveAdapter);
        // Nothing to apply here, because onChangeEnd has already set the speed.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverts to the speed read at show time; in curve mode close just dismisses.
                if(type == 1){
                    ((BaseActivity<EditVideoPresenter>) activity).getPresenter().setVideoSpeed(speed);
                }
                dismiss();
            }
        });
        seekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onChangeStart(float progress) {

            }

            @Override
            public void onProgressChange(float progress) {

            }

            // Applied on each release rather than on every change, so the preview updates once per
            // drag.
            @Override
            public void onChangeEnd(float progress) {
                ((BaseActivity<EditVideoPresenter>) activity).getPresenter().setVideoSpeed(progress);
                if (!hasChange) {
                    hasChange = true;
                }
            }
        });
    }
    /**
     * The adapter is made in the constructor, so the listener can be set any time after
     * construction.
     */
    public void setOnClickCurveSpeedListener(VariableSpeedCurveAdapter.OnClickCurveSpeedListener onClickCurveSpeedListener){
        this.onClickCurveSpeedListener = onClickCurveSpeedListener;
        variableSpeedCurveAdapter.setOnClickCurveSpeedListener(onClickCurveSpeedListener);
    }

    @Override
    public void setBottomPopup(View targetView) {
        super.setBottomPopup(targetView);
        //显示的时候，获取当前层的倍速
        if (type == 1){
            speed = ((BaseActivity<EditVideoPresenter>) activity).getPresenter().getCurrentLayer().getVideoSpeed();
            seekBar.setCurrentValue(speed);
        }
    }

    /**
     * Only switches which control is visible; it doesn't reset or apply a speed.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 1){
            seekBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            seekBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs before the adapter is made, so the adapter gets the full list; the title array needs at
     * least seven entries, and the first entry is the no-curve option.
     */
    private void initData() {
        title = activity.getResources().getStringArray(R.array.curve_variable_speed_title);
        curves.add(new ClipBean(R.drawable.icon_var_speed_none,title[0],false));
        curves.add(new ClipBean(R.drawable.icon_var_speed_curve1,title[1],false));
        curves.add(new ClipBean(R.drawable.icon_var_speed_curve2,title[2],false));
        curves.add(new ClipBean(R.drawable.icon_var_speed_curve3,title[3],false));
        curves.add(new ClipBean(R.drawable.icon_var_speed_curve4,title[4],false));
        curves.add(new ClipBean(R.drawable.icon_var_speed_curve5,title[5],false));
        curves.add(new ClipBean(R.drawable.icon_var_speed_curve6,title[6],false));
    }
}
