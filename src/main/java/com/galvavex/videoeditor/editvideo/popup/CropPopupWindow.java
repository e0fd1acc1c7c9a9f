/*
 * Shows a live video preview with a draggable crop border over it, and on confirm stores the
 * chosen rectangle on a CommonLayer. The constructor binds views and wires listeners.
 * setCommonLayer must come next: it takes the video layer, sizes the seek bar in seconds and
 * starts the preview asynchronously, then places a transparent bitmap the size of the preview
 * inside cropView so the border lies exactly over the video. Dragging the border or tapping a
 * ratio button applies the rectangle to the preview only, through cropVideo(); only the confirm
 * button writes it to commonLayer. Every exit goes through dismiss, which destroys the preview,
 * and setBottomPopup resumes it.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.manager.CommonLayer;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.view.CropView;
import com.bridatix.common.view.CustomSeekBar;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.LSOLayerCrop;

public class CropPopupWindow extends BasePopupWindow {
    ImageView crop_freedom_img;
    ImageView crop_9and16_img, crop_16and9_img, crop_1and1_img;
    ImageView crop_4and3_img, crop_2and1_img, crop_235and1_img;
    ImageView crop_3and4_img, crop_185and1_img;
    ImageView crop_confirm, crop_close;

    TextView crop_freedom_text;
    TextView crop_9and16_text, crop_16and9_text, crop_1and1_text;
    TextView crop_4and3_text, crop_2and1_text, crop_235and1_text;
    TextView crop_3and4_text, crop_185and1_text;

    LinearLayout crop_freedom;
    LinearLayout crop_9and16, crop_16and9, crop_1and1;
    LinearLayout crop_4and3, crop_2and1, crop_235and1;
    LinearLayout crop_3and4, crop_185and1;
    /**
     * Transparent overlay whose border, read as fractions of its own size, is the only source of
     * crop values.
     */
    CropView cropView;

    /**
     * Preview view that renders lsoLayer and applies crop rectangles to it; it is created in
     * setCommonLayer and destroyed in dismiss.
     */
    LSOLayerCrop lsoLayerCrop;
    CustomSeekBar indicatorSeekBar;
    RelativeLayout titleContainer;
    /**
     * Video layer taken from commonLayer; it stays null until setCommonLayer runs.
     */
    private LSOLayer lsoLayer;
    /**
     * Receives confirmed crop values, so it must be set before the confirm button is pressed.
     */
    CommonLayer commonLayer;

    public CropPopupWindow(View contentView, int width, int height, Activity context) {
        super(contentView, width, height, context);
        cropView = contentView.findViewById(R.id.crop_view);
        lsoLayerCrop = contentView.findViewById(R.id.lso_layer_crop);
        indicatorSeekBar = contentView.findViewById(R.id.crop_video_seek_bar);
        titleContainer = contentView.findViewById(R.id.crop_title_container);
        initView(contentView);

        // The bottom margin of the title container grows by the navigation bar height so the
        // controls sit above that bar; the cast requires the container's parent to be a
        // LinearLayout.
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) titleContainer.getLayoutParams();
        int leftMargin = params.leftMargin;
        int topMargin = params.topMargin;
        int rightMargin = params.rightMargin;
        int bottomMargin = params.bottomMargin +   MeasureUtil.getNavigationBarHeight(context);
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        crop_confirm = contentView.findViewById(R.id.crop_iv_confirm);
        crop_close = contentView.findViewById(R.id.crop_iv_close);

        // Confirm applies the current border to both the preview and commonLayer, then dismisses,
        // which also destroys the preview.
        crop_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropVideo(true);
                CropPopupWindow.this.dismiss();
                cropView.setVisibility(View.GONE);
            }
        });

        // Close only returns the preview to the full frame. It does not write to commonLayer, so
        // values already stored by an earlier confirm stay there.
        crop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lsoLayerCrop.setCropRectToOriginal();
                CropPopupWindow.this.dismiss();

                cropView.setVisibility(View.GONE);
            }
        });
        // The bar's range is 0 to the video length in seconds, set in setCommonLayer; only moving
        // it has an effect, and start and end are ignored.
        indicatorSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onChangeStart(float progress) {

            }

            @Override
            public void onProgressChange(float progress) {
                // progress is in seconds
                lsoLayerCrop.seekToTimeUs((long) (progress * 1000.f * 1000.f));
            }

            @Override
            public void onChangeEnd(float progress) {

            }
        });

        // While the border is being dragged, the preview shows the whole frame, so the user can
        // see what lies outside the border. When the drag ends, the new border is applied to the
        // preview only and nothing is stored.
        cropView.addOnCropListener(new CropView.OnCropListener() {
            @Override
            public void onCropStart() {
                lsoLayerCrop.setCropRectToOriginal();
            }

            @Override
            public void onCropEnd() {
                cropVideo();
            }
        });
    }

    /**
     * Must run before the popup is used, because lsoLayer, the seek bar range and the preview all
     * depend on it.
     */
    public void setCommonLayer(CommonLayer commonLayer) {
        this.commonLayer = commonLayer;
        lsoLayer = commonLayer.getLsoConcatVideoLayer();
        // The duration is converted from microseconds to seconds, so 12,500,000 µs gives a range
        // of 0 to 12.5.
        indicatorSeekBar.setRangeValue(0,
                (lsoLayer.getThumbnailDurationUs() * 1.0f / 1000) / 1000.f);

        lsoLayerCrop.onCreateAsync(lsoLayer, new OnCreateListener() {
            @Override
            public void onCreate() {
                // post queues setBitmap on the view's UI message queue, so the preview's width and
                // height are read there rather than inside the creation callback.
                lsoLayerCrop.post(new Runnable() {
                    @Override
                    public void run() {
                                setBitmap(lsoLayerCrop.getWidth(), lsoLayerCrop.getHeight());
                    }
                });
                // Playback starts at once, while the bitmap sizing is still waiting in the queue.
                lsoLayerCrop.start();
            }
        });
    }

    /**
     * Reads the border as fractions of cropView's size and applies them to the preview, and to
     * commonLayer only when confirmed. For example, x 0.1, y 0.2, width 0.5, height 0.5 selects the central-left half
     * of the frame, starting 10% in and 20% down.
     */
    private void cropVideo() {
        cropVideo(false);
    }

    /**
     * Any getter returning -1 skips the whole method, leaving both the preview and commonLayer
     * unchanged.
     */
    private void cropVideo(boolean confirmed) {
        float x = cropView.getCropBorderStartXRatio();
        float y = cropView.getCropBorderStartYRatio();
        float width = cropView.getCropBorderWidthRatio();
        float height = cropView.getCropBorderHeightRatio();
        Log.e("BridaTix", "onCropEnd: " +
                "    x   " + x +
                "  y:" + y + " width " + width + " height: " + height);
        if (x != -1 && y != -1 && width != -1 && height != -1) {
            // The preview takes the rectangle on every valid call; unconfirmed calls stop right
            // after this.
            lsoLayerCrop.setCropRectPercent(x, y, width, height);
            if (!confirmed) {
                return;
            }
            // A border covering the full frame (0, 0, 1, 1) counts as not cropped. Its values are
            // still stored, so commonLayer always holds the last confirmed rectangle.
            if (x == 0 && y == 0 && width == 1 && height == 1) {
                commonLayer.setHasCropped(false);
                commonLayer.setCropLeft(x);
                commonLayer.setCropTop(y);
                commonLayer.setCropWidth(width);
                commonLayer.setCropHeight(height);

            } else {
                commonLayer.setHasCropped(true);
                commonLayer.setCropLeft(x);
                commonLayer.setCropTop(y);
                commonLayer.setCropWidth(width);
                commonLayer.setCropHeight(height);
            }
        }
    }

    /**
     * Binds the nine ratio buttons. Each click clears every highlight, marks its own icon and red
     * label, switches cropView to its mode, and 100 ms later previews the resulting border.
     */
    private void initView(View contentView) {
        crop_freedom = contentView.findViewById(R.id.crop_ll_btn_freedom);
        crop_freedom_img = contentView.findViewById(R.id.crop_img_freedom);
        crop_freedom_text = contentView.findViewById(R.id.crop_tv_freedom);

        crop_9and16 = contentView.findViewById(R.id.crop_ll_btn_9_16);
        crop_9and16_img = contentView.findViewById(R.id.crop_img_9_16);
        crop_9and16_text = contentView.findViewById(R.id.crop_tv_9_16);

        crop_16and9 = contentView.findViewById(R.id.crop_ll_btn_16_9);
        crop_16and9_img = contentView.findViewById(R.id.crop_img_16_9);
        crop_16and9_text = contentView.findViewById(R.id.crop_tv_16_9);

        crop_1and1 = contentView.findViewById(R.id.crop_ll_btn_1_1);
        crop_1and1_img = contentView.findViewById(R.id.crop_img_1_1);
        crop_1and1_text = contentView.findViewById(R.id.crop_tv_1_1);

        crop_4and3 = contentView.findViewById(R.id.crop_ll_btn_4_3);
        crop_4and3_img = contentView.findViewById(R.id.crop_img_4_3);
        crop_4and3_text = contentView.findViewById(R.id.crop_tv_4_3);

        crop_2and1 = contentView.findViewById(R.id.crop_ll_btn_2_1);
        crop_2and1_img = contentView.findViewById(R.id.crop_img_2_1);
        crop_2and1_text = contentView.findViewById(R.id.crop_tv_2_1);

        crop_235and1 = contentView.findViewById(R.id.crop_ll_btn_235_1);
        crop_235and1_img = contentView.findViewById(R.id.crop_img_235_1);
        crop_235and1_text = contentView.findViewById(R.id.crop_tv_235_1);

        crop_3and4 = contentView.findViewById(R.id.crop_ll_btn_3_4);
        crop_3and4_img = contentView.findViewById(R.id.crop_img_3_4);
        crop_3and4_text = contentView.findViewById(R.id.crop_tv_3_4);

        crop_185and1 = contentView.findViewById(R.id.crop_ll_btn_185_1);
        crop_185and1_img = contentView.findViewById(R.id.crop_img_185_1);
        crop_185and1_text = contentView.findViewById(R.id.crop_tv_185_1);

        crop_freedom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllCheckStatus();
                crop_freedom_img.setImageResource(R.drawable.icon_crop_ratio_free_check);
                crop_freedom_text.setTextColor(activity.getResources().getColor(R.color.red));
                cropView.setCropMode(CropView.CropModeEnum.FREE);
                // The preview update is posted 100 ms later on cropView's queue, so it reads the
                // border as it stands after the mode change, not at click time.
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropVideo();
                    }
                }, 100);
            }
        });

        // The same sequence as the free mode, using the 9:16 mode and its checked icon; the seven
        // handlers that follow repeat it with their own mode and icon.
        crop_9and16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllCheckStatus();
                crop_9and16_img.setImageResource(R.drawable.icon_crop_ratio_916_check);
                crop_9and16_text.setTextColor(activity.getResources().getColor(R.color.red));
                cropView.setCropMode(CropView.CropModeEnum.RATIO_9_16);
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropVideo();
                    }
                }, 100);
            }
        });
        crop_16and9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllCheckStatus();
                crop_16and9_img.setImageResource(R.drawable.icon_crop_ratio_169_check);
                crop_16and9_text.setTextColor(activity.getResources().getColor(R.color.red));
                cropView.setCropMode(CropView.CropModeEnum.RATIO_16_9);
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropVideo();
                    }
                }, 100);
            }
        });

        crop_1and1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllCheckStatus();
                crop_1and1_img.setImageResource(R.drawable.icon_crop_ratio_11_check);
                crop_1and1_text.setTextColor(activity.getResources().getColor(R.color.red));
                cropView.setCropMode(CropView.CropModeEnum.RATIO_1_1);
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropVideo();
                    }
                }, 100);
            }
        });

        crop_4and3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllCheckStatus();
                crop_4and3_img.setImageResource(R.drawable.icon_crop_ratio_43_check);
                crop_4and3_text.setTextColor(activity.getResources().getColor(R.color.red));
                cropView.setCropMode(CropView.CropModeEnum.RATIO_4_3);
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropVideo();
                    }
                }, 100);
            }
        });

        crop_2and1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllCheckStatus();
                crop_2and1_img.setImageResource(R.drawable.icon_crop_ratio_21_check);
                crop_2and1_text.setTextColor(activity.getResources().getColor(R.color.red));
                cropView.setCropMode(CropView.CropModeEnum.RATIO_2_1);
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropVideo();
                    }
                }, 100);
            }
        });

        crop_235and1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllCheckStatus();
                crop_235and1_img.setImageResource(R.drawable.icon_crop_ratio_2351_check);
                crop_235and1_text.setTextColor(activity.getResources().getColor(R.color.red));
                cropView.setCropMode(CropView.CropModeEnum.RATIO_235_1);
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropVideo();
                    }
                }, 100);
            }
        });

        crop_3and4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllCheckStatus();
                crop_3and4_img.setImageResource(R.drawable.icon_crop_ratio_34_check);
                crop_3and4_text.setTextColor(activity.getResources().getColor(R.color.red));
                cropView.setCropMode(CropView.CropModeEnum.RATIO_3_4);
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropVideo();
                    }
                }, 100);
            }
        });

        crop_185and1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllCheckStatus();
                crop_185and1_img.setImageResource(R.drawable.icon_crop_ratio_1851_check);
                crop_185and1_text.setTextColor(activity.getResources().getColor(R.color.red));
                cropView.setCropMode(CropView.CropModeEnum.RATIO_185_1);
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropVideo();
                    }
                }, 100);
            }
        });
    }

    /**
     * Resets all nine icons to unchecked and all labels to white, so after a click handler runs,
     * only its own option looks selected.
     */
    private void clearAllCheckStatus() {
        crop_freedom_img.setImageResource(R.drawable.icon_crop_ratio_free);
        crop_9and16_img.setImageResource(R.drawable.icon_crop_ratio_916);
        crop_16and9_img.setImageResource(R.drawable.icon_crop_ratio_169);
        crop_1and1_img.setImageResource(R.drawable.icon_crop_ratio_11);
        crop_4and3_img.setImageResource(R.drawable.icon_crop_ratio_43);
        crop_2and1_img.setImageResource(R.drawable.icon_crop_ratio_21);
        crop_235and1_img.setImageResource(R.drawable.icon_crop_ratio_2351);
        crop_3and4_img.setImageResource(R.drawable.icon_crop_ratio_34);
        crop_185and1_img.setImageResource(R.drawable.icon_crop_ratio_1851);
        crop_freedom_text.setTextColor(Color.WHITE);
        crop_9and16_text.setTextColor(Color.WHITE);
        crop_16and9_text.setTextColor(Color.WHITE);
        crop_1and1_text.setTextColor(Color.WHITE);
        crop_4and3_text.setTextColor(Color.WHITE);
        crop_2and1_text.setTextColor(Color.WHITE);
        crop_235and1_text.setTextColor(Color.WHITE);
        crop_3and4_text.setTextColor(Color.WHITE);
        crop_185and1_text.setTextColor(Color.WHITE);
    }

    /**
     * Sizes cropView to the preview's pixel size and centres it, so its border fractions map
     * directly onto the video frame. It also puts the border back into free mode.
     */
    private void setBitmap(int width, int height) {
        RelativeLayout.LayoutParams relLp = new RelativeLayout.LayoutParams(width, height);
        relLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        cropView.setLayoutParams(relLp);
        cropView.setCropMode(CropView.CropModeEnum.FREE);
        cropView.setImageBitmap(getAlphaBitmap(width, height));
    }

    /**
     * eraseColor(0) sets every pixel of the ARGB_8888 bitmap to fully transparent, so the video
     * shows through while cropView draws only its border.
     */
    private Bitmap getAlphaBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0);
        return bitmap;
    }

    /**
     * Both the confirm and close buttons close the popup through this override, so the preview is
     * always destroyed after the window closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        lsoLayerCrop.onDestroy();
    }

    @Override
    public void setBottomPopup(View targetView) {
        super.setBottomPopup(targetView);
        // Showing the popup at the bottom also resumes the preview asynchronously; the resume
        // callback does nothing.
        lsoLayerCrop.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {
            }
        });
    }
}
