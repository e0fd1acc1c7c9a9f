/*
 * Action popup for one selected editor layer: setTotalLayer records the layer and, by its type,
 * the matching SDK object, and setMenuType shows or hides the delete, flip, animation, settings
 * and volume rows for that kind of layer. Row taps act on that stored state: delete goes to the
 * OnSubmenuOperationListener and closes the popup, flip cycles the layer's mirror flags, settings
 * hands layer and type to the AdjustAttributePopupWindow, and volume opens a new lock/volume
 * popup. dismiss clears the layer state and also closes the settings popup, so
 * setAdjustAttributePopupWindow must be called before the first dismiss.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.manager.TotalLayer;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.MeasureUtil;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOLayer;

/**
 * 子菜单
 *   删除
 *   翻转
 *   动画
 *   设置
 *   音量
 */
public class SubmenuPopupWindow extends BasePopupWindow {

    /**
     * Receives delete requests; it is called without a null check, so it has to be set before the
     * delete row can be tapped.
     */
    private OnSubmenuOperationListener onSubmenuOperationListener;

    LinearLayout setting_ll;//二级弹窗
    LinearLayout overturn_video_ll;//翻转镜像
    LinearLayout delete_ll;//删除
    LinearLayout volume_audio_ll;//调节音量
    public LinearLayout animation_ll;//动画

    public ImageView back;//返回
    /**
     * Number of flip taps; dismiss does not reset it, so the mirror cycle carries over from one
     * layer to the next.
     */
    int countClick=0;

    public SubmenuPopupWindow(View contentView, int width, int height, Activity activity){
        super(contentView, width, height, activity);
        this.back=contentView.findViewById(R.id.iv_submenu_return);
        this.setting_ll=contentView.findViewById(R.id.setting_pop_setting);
        this.delete_ll=contentView.findViewById(R.id.setting_pop_delete);
        this.overturn_video_ll=contentView.findViewById(R.id.setting_pop_video_overturn);
        this.animation_ll=contentView.findViewById(R.id.setting_pop_animation);
        this.volume_audio_ll=contentView.findViewById(R.id.setting_pop_audio_volume);
        //二级弹窗点击事件
        this.setting_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the layer and type stored by setTotalLayer and setMenuType, so both
                // should be set before this row is tapped; the popup is then placed through
                // setBottomPopup against the activity's rv_video_operate view.
                adjustAttributePopupWindow.setTotalLayer(totalLayer);
                adjustAttributePopupWindow.setMenuType(type);
                adjustAttributePopupWindow.setBottomPopup(activity.findViewById(R.id.rv_video_operate));
            }
        });

        //删除按钮点击事件
        this.delete_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the layer before dismiss resets totalLayer to null; swapping
                // these two calls would pass null.
                onSubmenuOperationListener.onDeleteLayer(totalLayer);
                dismiss();
            }
        });

        //镜像翻转点击事件
        this.overturn_video_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Incremented before the modulo, so from zero the taps give 1, 2, 3, 0: first tap
                // mirror (false, true), second (true, true), third (false, false), fourth (true,
                // false), then the cycle repeats. lsoLayer is only set for bitmap, pip or text
                // layers.
                countClick++;
                if(( countClick % 4 )==0) lsoLayer.setLayerMirror(true, false);
                else if(( countClick % 4 )==1) lsoLayer.setLayerMirror(false, true);
                else if(( countClick % 4 )==2) lsoLayer.setLayerMirror(true, true);
                else lsoLayer.setLayerMirror(false, false);
            }
        });

        //音量调节点击事件
        this.volume_audio_ll.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // lsoAudioLayer is only filled by setTotalLayer for an audio layer, so for other
                // layer kinds this tap does nothing.
                if( lsoAudioLayer != null){
                    // A fresh popup is built on each tap, full width and 120 dp high converted to
                    // pixels for the device density.
                    LockAndVolumeAttributePopipWindow lockAndVolumeAttributePopipWindow=new LockAndVolumeAttributePopipWindow(activity.getLayoutInflater().
                            inflate(R.layout.popupwindow_lock_attribute, null), ViewGroup.LayoutParams.MATCH_PARENT,
                            MeasureUtil.dip2px(activity, 120), activity);
                    lockAndVolumeAttributePopipWindow.cancelEnable(true);
                    lockAndVolumeAttributePopipWindow.setBottomPopup(activity.findViewById(R.id.rv_video_operate));
                    lockAndVolumeAttributePopipWindow.setTitle(activity.getResources().getString(R.string.jianying_popup_SubmenuPopupWindow_XML_audio_volume));
                    if( totalLayer != null){
                        // The layer is passed with the audio layer type constant, independent of
                        // the menu type stored in this popup.
                        lockAndVolumeAttributePopipWindow.setTotalLayer(totalLayer, Constant.LAYER_TYPE_AUDIO);
                    }
                }
            }
        });
    }


    /**
     * Callback through which the hosting screen removes a layer; this popup only reports the
     * request.
     */
    public interface OnSubmenuOperationListener{
        void onDeleteLayer(TotalLayer totalLayer);
    }

    public void setOnSubmenuOperationListener(OnSubmenuOperationListener onSubmenuOperationListener){
        this.onSubmenuOperationListener=onSubmenuOperationListener;
    }
    /**
     * Returns the same listener that setOnSubmenuOperationListener stored, or null if none was
     * set.
     */
    public OnSubmenuOperationListener getOnSubmenuDeleteListener(){
        return this.onSubmenuOperationListener;
    }


    LSOLayer lsoLayer;//贴纸并列图层
    LSOAudioLayer lsoAudioLayer;//音频图层
    LSOEffect lsoEffect;//特效
    /**
     * Current layer from setTotalLayer, shared by the delete, settings and volume handlers;
     * dismiss resets it to null.
     */
    TotalLayer totalLayer;
    /**
     * Supplied by setAdjustAttributePopupWindow and reused on every settings tap; dismiss also
     * closes it.
     */
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    /**
     * Menu kind from setMenuType, forwarded to the settings popup; dismiss sets it to a single
     * space.
     */
    String type;
    public void setMenuType(String menuType){

        // The comparisons use ==, so a branch is taken only when menuType is the same String
        // object as the literal, such as another compile-time constant; an unmatched value changes
        // no visibility. delete_ll is never set to GONE by this method, so it keeps whatever
        // visibility it had.
        if( menuType == "sticker"){
            animation_ll.setVisibility(View.VISIBLE);
            overturn_video_ll.setVisibility(View.VISIBLE);
            setting_ll.setVisibility(View.VISIBLE);
            volume_audio_ll.setVisibility(View.GONE);
        }
        else if( menuType == "water_mark"){
            animation_ll.setVisibility(View.VISIBLE);
            overturn_video_ll.setVisibility(View.VISIBLE);
            setting_ll.setVisibility(View.VISIBLE);
            volume_audio_ll.setVisibility(View.GONE);
        }else if( menuType == "audio"){
            animation_ll.setVisibility(View.GONE);
            overturn_video_ll.setVisibility(View.GONE);
            setting_ll.setVisibility(View.GONE);
            volume_audio_ll.setVisibility(View.VISIBLE);
        }else if( menuType == "subtitle"){
            overturn_video_ll.setVisibility(View.GONE);
            volume_audio_ll.setVisibility(View.GONE);
            setting_ll.setVisibility(View.VISIBLE);
            delete_ll.setVisibility(View.VISIBLE);
            animation_ll.setVisibility(View.VISIBLE);
        }else if( menuType == "effect"){
            volume_audio_ll.setVisibility(View.GONE);
            animation_ll.setVisibility(View.GONE);
            overturn_video_ll.setVisibility(View.GONE);
            setting_ll.setVisibility(View.GONE);
            delete_ll.setVisibility(View.VISIBLE);
        }else if( menuType == "pip"){
            volume_audio_ll.setVisibility(View.GONE);
            overturn_video_ll.setVisibility(View.GONE);
            setting_ll.setVisibility(View.GONE);
            animation_ll.setVisibility(View.VISIBLE);
            delete_ll.setVisibility(View.VISIBLE);
        }
        // Stored even when no branch matched.
        this.type=menuType;
    }

    @Override
    public void dismiss() {
        // After the base dismiss the references are cleared; setTotalLayer only overwrites the SDK
        // field for the given layer type, so without this reset an older lsoLayer, lsoAudioLayer
        // or lsoEffect would survive into the next selection.
        super.dismiss();
        lsoLayer = null;
        lsoAudioLayer = null;
        lsoEffect=null;
        totalLayer = null;
        type = " ";
        // Closes the settings popup together with this one.
        if( adjustAttributePopupWindow.isShowing()){
            adjustAttributePopupWindow.dismiss();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Only delegates to the base class.
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setSettingTitle(String title){
        // Ignored until the settings popup has been supplied.
        if( adjustAttributePopupWindow != null){
            adjustAttributePopupWindow.setTips(title);
        }
    }

    public void setTotalLayer(TotalLayer mLayer){
        totalLayer = mLayer;
        // Only the SDK field matching the type is assigned; the others keep their earlier values,
        // which dismiss resets to null. Text and pip layers take the same LSOLayer path as bitmap
        // layers, and any other type stores only totalLayer.
        switch (mLayer.getType()){
            case Constant.LAYER_TYPE_BITMAP:
            case Constant.LAYER_TYPE_PIP:
            case Constant.LAYER_TYPE_TEXT:
                lsoLayer = mLayer.getLsoLayer();
                break;
            case Constant.LAYER_TYPE_AUDIO:
                lsoAudioLayer = mLayer.getLsoAudioLayer();
                break;
            case Constant.LAYER_TYPE_EFFECT:
                lsoEffect = mLayer.getLsoEffect();
                break;
            default:
                break;
        }
    }

    //其他弹窗
    public void setAdjustAttributePopupWindow(AdjustAttributePopupWindow adjustAttributePopupWindow){
        this.adjustAttributePopupWindow = adjustAttributePopupWindow;
    }

}
