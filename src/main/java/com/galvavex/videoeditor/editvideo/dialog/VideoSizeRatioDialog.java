/*
 * A dialog of eleven RatioView tiles, one per output aspect ratio, plus a back button. Tapping an
 * unchecked tile unchecks all tiles through cancelCheck, checks the tapped one and reports its
 * width, height and LSORatioType to the listener, if one is set. The original tile reports -1, -1
 * with RATIO_ORIGINAL. show clears every check, so the dialog opens with nothing selected and does
 * not show the previous choice.
 */
package com.galvavex.videoeditor.editvideo.dialog;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BaseDialog;
import com.bridatix.common.view.RatioView;
import com.lansosdk.box.LSORatioType;

public class VideoSizeRatioDialog extends BaseDialog {
    ImageView back;
    /**
     * Every tile listed here must also appear in cancelCheck, or it could stay checked beside a
     * newly chosen one.
     */
    RatioView original,size9_16,size16_9,size1_1,size4_3,size2_1,size235_1,size3_4,size4_5,size6_7,size185_1;
    /**
     * May be null. Each click handler checks for null before calling it, so selection still works
     * with no listener.
     */
    private OnCheckVideoRatioListener onCheckVideoRatioListener;
    public VideoSizeRatioDialog(Activity activity, boolean canceledOnTouchOutside, int layoutRes) {
        super(activity, canceledOnTouchOutside, layoutRes);
        initView();
        // Back only dismisses. It does not notify the listener or change any check.
        back = findViewById(R.id.video_size_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Binds each tile to its view, sets its ratio, label and icons, and attaches a click handler.
     * All the handlers follow the same check, cancel, check and notify pattern.
     */
    private void initView(){
        original = findViewById(R.id.video_size_original);
        size9_16 = findViewById(R.id.video_size_9_16);
        size16_9 = findViewById(R.id.video_size_16_9);
        size1_1 = findViewById(R.id.video_size_1_1);
        size4_3 = findViewById(R.id.video_size_4_3);
        size2_1 = findViewById(R.id.video_size_2_1);
        size3_4 = findViewById(R.id.video_size_3_4);
        size235_1 = findViewById(R.id.video_size_2_35_1);
        size185_1 = findViewById(R.id.video_size_1_85_1);
        size4_5 = findViewById(R.id.video_size_4_5);
        size6_7 = findViewById(R.id.video_size_6_7);

        // The original tile is drawn with a 3:4 shape but is labelled with the original string. It
        // reports -1, -1 instead of ratio terms.
        original.setRatioAndContent(3,4,mActivity.getResources().getString(R.string.original));
        original.setIcon(null,null);
        original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a tile that is already checked does nothing, so the listener is not
                // called twice for the same choice.
                if(!original.isCheck()){
                    cancelCheck();
                    original.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        onCheckVideoRatioListener.onCheckRatio(-1,-1, LSORatioType.RATIO_ORIGINAL);
                    }
                }
            }
        });

        // setRatioAndContent takes the ratio's width term, height term and label. setIcon takes
        // the checked and unchecked bitmaps, and null, null leaves a tile without icons.
        size9_16.setRatioAndContent(9,16,"9:16");
        // 9:16 uses the icon2 pair. 16:9, 2:1 and 2.35:1 share the icon1 pair.
        size9_16.setIcon(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_ratio_icon2_check),BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_ratio_icon2));
        size9_16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!size9_16.isCheck()){
                    cancelCheck();
                    size9_16.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        onCheckVideoRatioListener.onCheckRatio(9,16, LSORatioType.RATIO_9_16);
                    }
                }
            }
        });
        size16_9.setRatioAndContent(16,9,"16:9");
        size16_9.setIcon(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_ratio_icon1_check),BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_ratio_icon1));
        size16_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!size16_9.isCheck()){
                    cancelCheck();
                    size16_9.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        onCheckVideoRatioListener.onCheckRatio(16,9, LSORatioType.RATIO_16_9);
                    }
                }
            }
        });

        // 1:1 reports 1, 1, so the listener sees equal terms.
        size1_1.setRatioAndContent(1,1,"1:1");
        size1_1.setIcon(null,null);
        size1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!size1_1.isCheck()){
                    cancelCheck();
                    size1_1.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        onCheckVideoRatioListener.onCheckRatio(1,1, LSORatioType.RATIO_1_1);
                    }
                }
            }
        });

        size4_3.setRatioAndContent(4,3,"4:3");
        size4_3.setIcon(null,null);
        size4_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!size4_3.isCheck()){
                    cancelCheck();
                    size4_3.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        onCheckVideoRatioListener.onCheckRatio(4,3, LSORatioType.RATIO_4_3);
                    }
                }
            }
        });

        size2_1.setRatioAndContent(2,1,"2:1");
        size2_1.setIcon(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_ratio_icon1_check),BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_ratio_icon1));
        size2_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!size2_1.isCheck()){
                    cancelCheck();
                    size2_1.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        onCheckVideoRatioListener.onCheckRatio(2,1, LSORatioType.RATIO_2_1);
                    }
                }
            }
        });

        size3_4.setRatioAndContent(3,4, "3:4");
        size3_4.setIcon(null,null);
        size3_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!size3_4.isCheck()){
                    cancelCheck();
                    size3_4.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        onCheckVideoRatioListener.onCheckRatio(3,4, LSORatioType.RATIO_3_4);
                    }
                }
            }
        });

        // A non-integer ratio is passed as its float width against a height of 1. For example,
        // 2.35:1 gives 2.35f and 1.
        size235_1.setRatioAndContent(2.35f,1,"2.35:1");
        size235_1.setIcon(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_ratio_icon1_check),BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_ratio_icon1));
        size235_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!size235_1.isCheck()){
                    cancelCheck();
                    size235_1.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        onCheckVideoRatioListener.onCheckRatio(2.35f,1, LSORatioType.RATIO_235_1);
                    }
                }
            }
        });

        // 1.85:1 reports 1.85f and 1 but, unlike 2.35:1, has no icons.
        size185_1.setRatioAndContent(1.85f,1,"1.85:1");
        size185_1.setIcon(null,null);
        size185_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!size185_1.isCheck()){
                    cancelCheck();
                    size185_1.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        onCheckVideoRatioListener.onCheckRatio(1.85f,1, LSORatioType.RATIO_185_1);
                    }
                }
            }
        });

        size4_5.setRatioAndContent(4,5,"4:5");
        size4_5.setIcon(null,null);
        size4_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!size4_5.isCheck()){
                    cancelCheck();
                    size4_5.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        onCheckVideoRatioListener.onCheckRatio(4,5, LSORatioType.RATIO_4_5);
                    }
                }
            }
        });

        // 6:7 is the last tile. Like the others, it only fires when it was not already checked.
        size6_7.setRatioAndContent(6,7,"6:7");
        size6_7.setIcon(null,null);
        size6_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!size6_7.isCheck()){
                    cancelCheck();
                    size6_7.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        onCheckVideoRatioListener.onCheckRatio(6,7, LSORatioType.RATIO_6_7);
                    }
                }
            }
        });

    }

    /**
     * Unchecks every one of the eleven tiles, calling setCheck(false) only on those that are
     * checked. Afterwards no tile is checked until a handler checks the tapped one.
     */
    private void cancelCheck(){
        if (original.isCheck()){
            original.setCheck(false);
        }
        if (size9_16.isCheck()){
            size9_16.setCheck(false);
        }
        if (size16_9.isCheck()){
            size16_9.setCheck(false);
        }
        if (size1_1.isCheck()){
            size1_1.setCheck(false);
        }
        if (size4_3.isCheck()){
            size4_3.setCheck(false);
        }
        if (size2_1.isCheck()){
            size2_1.setCheck(false);
        }
        if (size235_1.isCheck()){
            size235_1.setCheck(false);
        }
        if (size3_4.isCheck()){
            size3_4.setCheck(false);
        }
        if (size185_1.isCheck()){
            size185_1.setCheck(false);
        }
        if (size4_5.isCheck()){
            size4_5.setCheck(false);
        }
        if (size6_7.isCheck()){
            size6_7.setCheck(false);
        }
    }

    /**
     * Clearing after super.show means that each opening starts with no tile marked, and the
     * listener hears nothing until the user taps a tile.
     */
    @Override
    public void show() {
        super.show();
        cancelCheck();
    }


    /**
     * Replaces any earlier listener. Passing null turns notifications off.
     */
    public void setOnCheckVideoRatioListener(OnCheckVideoRatioListener onCheckVideoRatioListener) {
        this.onCheckVideoRatioListener = onCheckVideoRatioListener;
    }
    /**
     * The width and height are the ratio terms of the tapped tile, for example 16 and 9, or -1 and
     * -1 for the original tile, together with the matching LSORatioType.
     */
    public interface OnCheckVideoRatioListener{
        void onCheckRatio(float width, float height, LSORatioType ratioType);
    }
}
