/*
 * Lets the user choose between blur (type 0) and square mosaic (type 1) and set its strength.
 * mType is shared by setType, the two option rows and the seek bar callback. Tapping a row updates
 * the highlight and reports onTypeChange. Releasing the slider reports onMosaicClick with the
 * current type and the value scaled down by 100. Close reports onCancel before dismissing, while
 * confirm only dismisses, so the values already sent stay in effect.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.view.CustomSeekBar;

public class MosaicPopupWindow extends BasePopupWindow {


    float speed = 0.1f;
    /**
     * Public, so the host can set the slider position directly; its value labels are hidden in the
     * constructor.
     */
    public CustomSeekBar seekBarMosaic;
    ImageView iv_confirm;
    ImageView iv_close;
    TextView tv_watermark;
    TextView tv_mosaic;
    LinearLayout ll_watermark;
    LinearLayout ll_mosaic;
    ImageView img_watermark;
    ImageView img_mosaic;

    /**
     * 马赛克 种类
     */
    private int mType;

    /**
     * May be null; every call below checks it first.
     */
    public OnMosaicClickListener onMosaicClickListener;


    public void setOnMosaicClickListener(OnMosaicClickListener onMosaicClickListener) {
        this.onMosaicClickListener = onMosaicClickListener;
    }

    /**
     * Updates the highlight without notifying the listener, so the host can restore a previous
     * choice silently.
     */
    public void setType(int type) {
        mType=type;
        showSelectedType(type);
    }

    public MosaicPopupWindow(View parentView, int width, int height, Activity baseContext) {
        super(parentView, width, height, baseContext);

        iv_confirm = parentView.findViewById(R.id.iv_confirm);
        iv_close = parentView.findViewById(R.id.iv_close);
        tv_watermark = parentView.findViewById(R.id.tv_watermark);
        tv_mosaic = parentView.findViewById(R.id.tv_mosaic);
        ll_watermark = parentView.findViewById(R.id.ll_watermark);
        ll_mosaic = parentView.findViewById(R.id.ll_mosaic);
        img_watermark = parentView.findViewById(R.id.img_watermark);
        img_mosaic = parentView.findViewById(R.id.img_mosaic);
        seekBarMosaic = parentView.findViewById(R.id.seek_bar_mosaic);
        seekBarMosaic.setShowCurrentValueTextEnable(false);
        seekBarMosaic.setShowValueLimitText(false);
        seekBarMosaic.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onChangeStart(float value) {
            }

            @Override
            public void onChangeEnd(float value) {
            // Fires only on release, not while dragging; the value is divided by 100, so a slider
            // value of 50 is reported as 0.5 together with the current mType.
            if (onMosaicClickListener!=null){
                    onMosaicClickListener.onMosaicClick(mType, value / 100f);
                }
            }

            @Override
            public void onProgressChange(float value) {

            }
        });

        ll_watermark.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // 0: blur
                 mType= 0;
                 // The highlight changes before the listener is told, so the UI already matches
                 // when onTypeChange runs.
                 showSelectedType(mType);
                 if (onMosaicClickListener != null) {
                     onMosaicClickListener.onTypeChange(mType);
                 }
             }
         });

        ll_mosaic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1: square mosaic
                mType= 1;
                showSelectedType(mType);
                if (onMosaicClickListener != null) {
                    onMosaicClickListener.onTypeChange(mType);
                }
            }
        });

            // onCancel is delivered before the popup is dismissed.
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMosaicClickListener!=null){
                        onMosaicClickListener.onCancel();
                    }
                    dismiss();
                }
            });

            iv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends no callback; whatever the slider and type rows already reported is
                    // kept.
                    dismiss();
                }
            });
            // mType is still 0 here unless set, so the blur option starts highlighted.
            showSelectedType(mType);
        }

    /**
     * The selected option gets the pressed drawable and yellow text, and the other gets the normal
     * drawable and white text. -1 shows both unselected, and any other value leaves the views
     * unchanged.
     */
    private void showSelectedType(int type) {
        switch (type){
            case 0:
                img_watermark.setImageResource(R.drawable.mosaic_blur_p);
                tv_watermark.setTextColor(activity.getResources().getColor(R.color.color_yellow));
                img_mosaic.setImageResource(R.drawable.mosaic_square_n);
                tv_mosaic.setTextColor(activity.getResources().getColor(R.color.color_white));
                break;
            case 1:
                img_watermark.setImageResource(R.drawable.mosaic_blur_n);
                tv_watermark.setTextColor(activity.getResources().getColor(R.color.color_white));
                img_mosaic.setImageResource(R.drawable.mosaic_square_p);
                tv_mosaic.setTextColor(activity.getResources().getColor(R.color.color_yellow));
            break;
            case -1:
                img_watermark.setImageResource(R.drawable.mosaic_blur_n);
                tv_watermark.setTextColor(activity.getResources().getColor(R.color.color_white));
                img_mosaic.setImageResource(R.drawable.mosaic_square_n);
                tv_mosaic.setTextColor(activity.getResources().getColor(R.color.color_white));
                break;
        }
    }

    /**
     * Callbacks for type changes, strength changes (size already scaled to value / 100) and
     * cancellation.
     */
    public interface OnMosaicClickListener {
        void onTypeChange(int type);

        void onMosaicClick(int type, float size);

        void onCancel();
    }
}
