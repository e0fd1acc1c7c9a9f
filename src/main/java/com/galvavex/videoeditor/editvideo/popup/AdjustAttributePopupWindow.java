/*
 * The popup edits a layer live on the LSO engine while it is shown. setTotalLayer supplies the
 * LSOLayer that the opacity slider, the nine-position grid and the arrow buttons act on.
 * setMenuType picks which tabs and panels are visible for the kind of item being edited. Every
 * control checks for a null layer first, so until setTotalLayer is called they do nothing. dismiss
 * drops the references, so each showing needs a new setTotalLayer call.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.manager.TotalLayer;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.view.CustomSeekBar;
import com.bridatix.common.view.NinePositionView;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOLayerPosition;

/**
 * 图层属性调整弹窗：透明度与位置
 */
public class AdjustAttributePopupWindow extends BasePopupWindow {
    /**
     * These views are public so callers can relabel the popup or hide the slider area.
     */
    public TextView tv_title,seekBarTitle;

    private TextView tv_base,tv_position;
    private RelativeLayout rv_base,rv_position;
    private ImageView upDirection,downDirection,leftDirection,rightDirection,confirm,cancel;
    public CustomSeekBar seekBar;
    private NinePositionView positionView;
    public LinearLayout settingTitle;
    /**
     * This is the layer that every control changes. It is set by setTotalLayer and set back to
     * null by dismiss.
     */
    private LSOLayer lsoLayer;
    private LSOAudioLayer lsoAudioLayer;
    private LSOEffect lsoEffect;
    private TotalLayer totalLayer;
    private float startTime=0.0f;
    private float duration=0.0f;
    private boolean isLoop = false;

    /**
     * The constructor binds the views and wires every listener once. Edits are applied to the
     * layer at once; none are held until confirm.
     */
    public AdjustAttributePopupWindow(final View contentView1, int width, int height, Activity activity) {
        super(contentView1, width, height, activity);
        seekBarTitle = contentView1.findViewById(R.id.seek_bar_title);//透明度标题
        seekBar = contentView1.findViewById(R.id.adjust_attribute_transparent_seekbar);
        settingTitle = contentView1.findViewById(R.id.setting_title_container);
        tv_title = contentView1.findViewById(R.id.adjust_attribute_title);
        tv_base = contentView1.findViewById(R.id.adjust_attribute_base_tv);
        tv_position = contentView1.findViewById(R.id.adjust_attribute_position_tv);
        rv_base = contentView1.findViewById(R.id.adjust_attribute_base_rv);
        rv_position = contentView1.findViewById(R.id.adjust_attribute_position_rv);
        upDirection = contentView1.findViewById(R.id.adjust_attribute_up_direction);
        downDirection = contentView1.findViewById(R.id.adjust_attribute_down_direction);
        leftDirection = contentView1.findViewById(R.id.adjust_attribute_left_direction);
        rightDirection = contentView1.findViewById(R.id.adjust_attribute_right_direction);
        confirm = contentView1.findViewById(R.id.adjust_attribute_iv_confirm);
        cancel = contentView1.findViewById(R.id.adjust_attribute_iv_close);
        positionView = contentView1.findViewById(R.id.ninePositon_view);

        // The two tabs switch panels by hand: the selected tab gets the check colour and its panel
        // is shown, and the other panel is set to GONE.
        tv_base.setOnClickListener(new View.OnClickListener() {//基础属性
            @Override
            public void onClick(View v) {
                tv_base.setTextColor(contentView1.getResources().getColor(R.color.watermark_popup_item_check));
                tv_position.setTextColor(contentView1.getResources().getColor(R.color.watermark_popup_item_uncheck));
                rv_base.setVisibility(View.VISIBLE);
                rv_position.setVisibility(View.GONE);
            }
        });

        tv_position.setOnClickListener(new View.OnClickListener() {//位置坐标
            @Override
            public void onClick(View v) {
                tv_base.setTextColor(contentView1.getResources().getColor(R.color.watermark_popup_item_uncheck));
                tv_position.setTextColor(contentView1.getResources().getColor(R.color.watermark_popup_item_check));
                rv_base.setVisibility(View.GONE);
                rv_position.setVisibility(View.VISIBLE);
            }
        });

        seekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onChangeStart(float currentProgress) {

            }

            @Override
            public void onChangeEnd(float currentPress) {

            }

            @Override
            public void onProgressChange(float pressValue) {//透明度
             // The slider value becomes a fraction, so a progress of 50 gives an opacity of 0.5
             // and 100 gives 1.0.
             if(lsoLayer!=null) lsoLayer.setOpacityPercent(pressValue*1.0f/100.0f);
            }
        });

        positionView.setOnClickPosition(new NinePositionView.onClickPosition() {//九宫格调整位置
            @Override
            public void onClickPos(int index) {
               // If a cell is tapped before setTotalLayer has run, or after dismiss, the tap is
               // ignored.
               if(lsoLayer==null) {
                   return;
               }
               //index 0左上角,1正上方,2右上角,3左边,4中间,5右边,6左下角,7下边,8右下角
               switch (index){
                   case 0:lsoLayer.setPosition(LSOLayerPosition.LEFT_TOP);break;
                   case 1:lsoLayer.setPosition(LSOLayerPosition.TOP);break;
                   case 2:lsoLayer.setPosition(LSOLayerPosition.RIGHT_TOP);break;
                   case 3:lsoLayer.setPosition(LSOLayerPosition.LEFT);break;
                   case 4:lsoLayer.setPosition(LSOLayerPosition.CENTER);break;//中间
                   case 5:lsoLayer.setPosition(LSOLayerPosition.RIGHT);break;
                   case 6:lsoLayer.setPosition(LSOLayerPosition.LEFT_BOTTOM);break;
                   case 7:lsoLayer.setPosition(LSOLayerPosition.BOTTOM);break;
                   case 8:lsoLayer.setPosition(LSOLayerPosition.RIGHT_BOTTOM);break;
               }
            }
        });

        // Each arrow reads the layer's current position and shifts it 3 units along one axis, so
        // repeated taps add up: from Y = 100, two taps on up give 94.
        upDirection.setOnClickListener(new View.OnClickListener() {//上移
            @Override
            public void onClick(View v) {
                if(lsoLayer!=null) lsoLayer.setPosition(lsoLayer.getPositionX(),lsoLayer.getPositionY()-3.0f);

            }
        });

        downDirection.setOnClickListener(new View.OnClickListener() {//下移
            @Override
            public void onClick(View v) {
                if(lsoLayer!=null) lsoLayer.setPosition(lsoLayer.getPositionX(),lsoLayer.getPositionY()+3.0f);
            }
        });

        leftDirection.setOnClickListener(new View.OnClickListener() {//左移
            @Override
            public void onClick(View v) {
                if(lsoLayer!=null) lsoLayer.setPosition(lsoLayer.getPositionX()-3.0f,lsoLayer.getPositionY());

            }
        });
        rightDirection.setOnClickListener(new View.OnClickListener() {//右移
            @Override
            public void onClick(View v) {
                if(lsoLayer!=null) lsoLayer.setPosition(lsoLayer.getPositionX()+3.0f,lsoLayer.getPositionY());
            }
        });

        // Confirm and cancel both only dismiss. Slider, grid and arrow changes were already
        // applied to the layer, and nothing here restores the earlier values.
        confirm.setOnClickListener(new View.OnClickListener() {//确认
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * The TotalLayer must not be null, because its getters are called without a check. This must
     * run before the popup's controls take effect.
     */
    public void setTotalLayer(TotalLayer totalLayer) {
        this.totalLayer = totalLayer;
        lsoLayer = totalLayer.getLsoLayer();
        this.startTime = totalLayer.getStartTime();
        this.duration = totalLayer.getDuration();
    }

    /**
     * Sticker and watermark give the same layout: both tabs, with the base (opacity) panel
     * selected. Subtitle shows only the position tab and panel. Effect and audio hide all tabs and
     * panels. Any other string changes nothing, so the previous layout stays.
     */
    public void setMenuType(String type){
        if("sticker".equals(type)) {//贴纸
            tv_base.setVisibility(View.VISIBLE);
            tv_position.setVisibility(View.VISIBLE);
            // The tab colours are reset here because a tap on a tab during an earlier showing may
            // have left the position tab highlighted.
            tv_base.setTextColor(activity.getResources().getColor(R.color.watermark_popup_item_check));
            tv_position.setTextColor(activity.getResources().getColor(R.color.watermark_popup_item_uncheck));
            rv_base.setVisibility(View.VISIBLE);
            rv_position.setVisibility(View.GONE);
        }
        if("water_mark".equals(type)) {//水印
            tv_base.setVisibility(View.VISIBLE);
            tv_position.setVisibility(View.VISIBLE);
            tv_base.setTextColor(activity.getResources().getColor(R.color.watermark_popup_item_check));
            tv_position.setTextColor(activity.getResources().getColor(R.color.watermark_popup_item_uncheck));
            rv_base.setVisibility(View.VISIBLE);
            rv_position.setVisibility(View.GONE);
        }
        if("subtitle".equals(type)) {//字幕
            tv_base.setVisibility(View.GONE);
            tv_position.setVisibility(View.VISIBLE);
            tv_position.setTextColor(activity.getResources().getColor(R.color.watermark_popup_item_check));
            rv_base.setVisibility(View.GONE);
            rv_position.setVisibility(View.VISIBLE);
        }
        if("effect".equals(type)) {//特效
            tv_base.setVisibility(View.GONE);
            tv_position.setVisibility(View.GONE);
            rv_base.setVisibility(View.GONE);
            rv_position.setVisibility(View.GONE);
        }
        if("audio".equals(type)) {//音频
            tv_base.setVisibility(View.GONE);
            tv_position.setVisibility(View.GONE);
            rv_base.setVisibility(View.GONE);
            rv_position.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the references stops later taps from reaching a layer that is no longer being
     * edited. clearCheck resets the grid so the next showing starts with no cell selected.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(lsoLayer!=null) {
            lsoLayer=null;
        }
        if(lsoAudioLayer!=null){
            lsoAudioLayer=null;
        }
        if(lsoEffect!=null){
            lsoEffect=null;
        }
        if(totalLayer!=null){
            totalLayer=null;
        }
        positionView.clearCheck();
    }

    public void setTips(String txt) {
        this.tv_title.setText(txt);
    }
}
