/*
 * Shows either a lock switch or a volume slider for one editing layer. setTotalLayer picks the
 * mode from the layer type, and for audio layers it saves the current volume as both the original
 * and the pending value. The slider only updates the pending value when it is released. Confirm
 * writes the pending value to the audio layer, and cancel writes the original back. dismiss drops
 * the layer references so the next setTotalLayer call starts fresh.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.manager.TotalLayer;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.view.CustomSeekBar;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOLayer;

public class LockAndVolumeAttributePopipWindow extends BasePopupWindow {
    private Switch aSwitch;
    private ImageView confirm, cancel;
    private TextView lock_tv;
    private RelativeLayout lock_rl;
    private LinearLayout volume_ll;
    private CustomSeekBar volume;
    /**
     * Holds the inverse of the switch: a checked (locked) switch means touch is disabled.
     */
    private boolean touchEnable = false;
    /**
     * Volume read from the audio layer at setup, written back on cancel.
     */
    private float originalVolume;
    /**
     * Pending volume; it starts equal to the original, so confirming without touching the slider
     * rewrites the same value.
     */
    private float numberVolume;
    private LSOLayer lsoLayer;
    private LSOAudioLayer lsoAudioLayer;
    private TotalLayer totalLayer;
    private int type;


    public LockAndVolumeAttributePopipWindow(View contentView, int width, int height, Activity baseContext) {
        super(contentView, width, height, baseContext);
        aSwitch = contentView.findViewById(R.id.lock_switch);
        lock_tv = contentView.findViewById(R.id.lock_popupWindow_title);
        confirm = contentView.findViewById(R.id.lock_popup_iv_confirm);
        cancel = contentView.findViewById(R.id.lock_popup_iv_close);
        lock_rl = contentView.findViewById(R.id.lock_popup_rl);
        volume_ll = contentView.findViewById(R.id.audio_adjust_volume);
        volume = contentView.findViewById(R.id.adjust_attribute_volume_seekbar);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volume is written only when an audio layer was assigned through setTotalLayer
                // with the audio type; for any other type the button just closes the popup.
                if (lsoAudioLayer != null){
                    // 1002: audio layer
                    if (type == Constant.LAYER_TYPE_AUDIO){

                        lsoAudioLayer.setAudioVolume(numberVolume);
                    }
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lsoAudioLayer != null){
                    if (type == Constant.LAYER_TYPE_AUDIO){
                        // Nothing reaches the layer while dragging, so this restores the value
                        // captured in setLsoAudioLayer.
                        lsoAudioLayer.setAudioVolume(originalVolume);
                    }
                }
                dismiss();
            }
        });
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means locked, so touch is enabled only while the switch is off.
                touchEnable = !isChecked;
            }
        });
        volume.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onChangeStart(float value) {


            }

            @Override
            public void onChangeEnd(float value) {
                // Only the released value is kept; intermediate drag values are ignored.
                numberVolume = value;
            }

            @Override
            public void onProgressChange(float value) {


            }
        });
    }

    public void setTitle(String str) {
        lock_tv.setText(str);
    }


    // 设置lsoLayer
    private void setLsoLayer(LSOLayer lsoLayer){
        this.lsoLayer = lsoLayer;
        // The switch shows the inverse of the layer's touch flag; setChecked also fires the
        // listener above when the state changes, keeping touchEnable in step.
        aSwitch.setChecked(!lsoLayer.getTouchEnable());
        volume_ll.setVisibility(View.GONE);
        lock_rl.setVisibility(View.VISIBLE);
    }

    private void setLsoAudioLayer(LSOAudioLayer lsoAudioLayer){
        this.lsoAudioLayer = lsoAudioLayer;
        // Captures the layer's volume once so cancel can restore it and the slider starts at it.
        originalVolume = lsoAudioLayer.getAudioVolume();
        numberVolume = originalVolume;
        volume.setCurrentValue(originalVolume);
        lock_rl.setVisibility(View.GONE);
        volume_ll.setVisibility(View.VISIBLE);
    }


    /**
     * The type decides which panel is shown; only the audio type triggers setup, and other types
     * leave the views as they were.
     */
    public void setTotalLayer(TotalLayer data, int type) {
        this.totalLayer = data;
        this.type = type;
        if (type == Constant.LAYER_TYPE_AUDIO){
            setLsoAudioLayer(totalLayer.getLsoAudioLayer());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing these makes confirm and cancel skip the volume write until a new layer is
        // assigned.
        lsoLayer = null;
        lsoAudioLayer = null;
        originalVolume = 0;
        volume = null;
    }
}
