// Stand-in for LanSoSDK's LSOLayerCrop (the SDK is no served package); written from the project's
// callers. A View that plays one layer (the plain clock of LSOPlayerView) and keeps the crop
// rectangle chosen on it; setCropRectPercent also sets it on the layer. Nothing is drawn.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lansosdk.box.LSOExportType;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOPlayerView;
import com.lansosdk.box.OnCreateListener;

public class LSOLayerCrop extends LSOPlayerView {

    private LSOLayer layer;
    private float[] cropRect;

    public LSOLayerCrop(Context context) {
        super(context);
    }

    public LSOLayerCrop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSOLayerCrop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreateAsync(LSOLayer layer, final OnCreateListener listener) {
        this.layer = layer;
        if (layer != null) {
            compWidth = (int) layer.getLayerWidth();
            compHeight = (int) layer.getLayerHeight();
            cropRect = layer.getCropRectPercent();
            setDuration(layer.getDisplayDurationUs());
        }
        if (getWidth() > 0 && getHeight() > 0) {
            postCreate(listener);
            return;
        }
        // like the SDK's surface, the player is made once the view is laid out
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (getWidth() > 0 && getHeight() > 0) {
                    removeOnLayoutChangeListener(this);
                    postCreate(listener);
                }
            }
        });
    }

    /** x, y, width and height as parts (0..1) of the layer */
    public void setCropRectPercent(float x, float y, float width, float height) {
        cropRect = new float[]{x, y, width, height};
        if (layer != null) {
            layer.setCropRectPercent(x, y, width, height);
        }
    }

    public void setCropRectToOriginal() {
        setCropRectPercent(0, 0, 1, 1);
    }

    public float[] getCropRectPercent() {
        return cropRect;
    }

    @Override
    protected String makeExportFile(LSOExportType type) {
        return null;
    }
}
