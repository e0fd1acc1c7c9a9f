// Stand-in for LanSoSDK's LSOLayerTouchView (the SDK is no served package); written from the
// project's callers. A View laid over a player that holds the selected layer: a touch on the layer
// selects it and drags it (one finger), a touch elsewhere is reported as outside, and the code's
// updatePos/updateRotate move and turn it. Moves are reported through OnLayerTouchListener. The
// selection frame is not drawn.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lansosdk.box.ILayerInterface;
import com.lansosdk.box.LSOCamLayer;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSORect;

public class LSOLayerTouchView extends FrameLayout {

    public interface OnLayerTouchListener {
        void onLayerSelected(ILayerInterface layer);

        void onLayerMove(ILayerInterface layer, float x, float y);

        void onLayerScaleRotate(ILayerInterface layer, float scaleWidth, float scaleHeight, float rotation);

        void onLayerDeleted(ILayerInterface layer);

        void onLayerTouchUp();

        void onTouchOutSide();
    }

    private ILayerInterface layer;
    /** the live camera's picture: a touch selects it again after clearAllLayers */
    private ILayerInterface cameraLayer;
    private boolean touchEnable = true;
    private boolean disableSelectLine;
    private OnLayerTouchListener listener;
    private boolean dragging;
    private float lastX;
    private float lastY;

    public LSOLayerTouchView(Context context) {
        super(context);
    }

    public LSOLayerTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSOLayerTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchPlayer(LSOEditPlayer player) {
        layer = null;
        cameraLayer = null;
    }

    public void setTouchPlayer(LSOStickerPlayer player) {
        layer = null;
        cameraLayer = null;
    }

    /** the live camera's picture becomes the layer touched */
    public void setTouchPlayer(LSOCameraLive camera, boolean disableSelectLine) {
        this.layer = camera.getCameraLayer();
        this.cameraLayer = layer;
        this.disableSelectLine = disableSelectLine;
    }

    /** selects the layer of the player (null clears the selection) */
    public void setLayer(LSOEditPlayer player, LSOLayer layer) {
        this.layer = layer;
        invalidate();
    }

    public ILayerInterface getLayer() {
        return layer;
    }

    public void clearAllLayers() {
        layer = null;
        invalidate();
    }

    public void setTouchEnable(boolean enable) {
        this.touchEnable = enable;
    }

    public boolean isTouchEnable() {
        return touchEnable;
    }

    public void setDisableSelectLine(boolean disable) {
        this.disableSelectLine = disable;
    }

    public void setOnLayerTouchListener(OnLayerTouchListener listener) {
        this.listener = listener;
    }

    /** moves the layer by dx, dy view pixels (a correction from the caller: not reported back to it) */
    public void updatePos(float dx, float dy) {
        if (layer == null) {
            return;
        }
        PointF c = layer.getCenterPositionInView();
        moveTo(c.x + dx, c.y + dy);
    }

    /** turns the layer by degrees (a correction from the caller: not reported back to it) */
    public void updateRotate(float degrees) {
        if (layer instanceof LSOLayer) {
            LSOLayer l = (LSOLayer) layer;
            l.setRotation(l.getRotation() + degrees);
        }
    }

    private void moveTo(float x, float y) {
        if (layer instanceof LSOLayer) {
            ((LSOLayer) layer).setCenterPositionInView(x, y);
        } else if (layer instanceof LSOCamLayer) {
            ((LSOCamLayer) layer).setCenterPositionInView(x, y);
        }
    }

    private boolean isOnLayer(float x, float y) {
        if (layer instanceof LSOLayer) {
            LSORect r = ((LSOLayer) layer).getCurrentRectInView();
            return x >= r.x && x <= r.x + r.width && y >= r.y && y <= r.y + r.height;
        }
        return layer != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (layer == null) {
                    layer = cameraLayer;
                }
                dragging = isOnLayer(event.getX(), event.getY());
                if (!dragging) {
                    if (listener != null) {
                        listener.onTouchOutSide();
                    }
                    return true;
                }
                lastX = event.getX();
                lastY = event.getY();
                if (listener != null) {
                    listener.onLayerSelected(layer);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging && layer != null) {
                    PointF c = layer.getCenterPositionInView();
                    float x = c.x + event.getX() - lastX;
                    float y = c.y + event.getY() - lastY;
                    moveTo(x, y);
                    lastX = event.getX();
                    lastY = event.getY();
                    if (listener != null) {
                        listener.onLayerMove(layer, x, y);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && listener != null) {
                    listener.onLayerTouchUp();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
