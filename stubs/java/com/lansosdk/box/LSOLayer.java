// Stand-in for LanSoSDK's LSOLayer (the SDK is no served package); written from the project's
// callers. A layer keeps its asset, its times (start in the composition, cut range, speed), its
// place and size in the composition and every look setting (filters, opacity, mirror, crop,
// matting, mosaic, effects); nothing is drawn. Sizes and positions are in composition pixels; the
// player that owns the layer (its Host) maps them into the view.
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a layer's state as plain fields and keeps its times consistent with each other.
 * setStartTimeOfComp, setDisplayDurationUs, setCutDurationUs and setVideoSpeed tell the host
 * through onLayerTimeChanged once they pass their checks; placeAt and the other setters do not. A
 * layer with no asset, or whose asset is not video, MV or audio, counts as still, so its cut range
 * is not bounded by a file length. View positions come from composition ones through the host's
 * scale and offset, with offset 0 when there is no host.
 */
public class LSOLayer implements ILayerInterface {

    /** what the owning player gives its layers: the composition size, its place in the view, time changes */
    public interface Host {
        int getCompWidth();

        int getCompHeight();

        /** view pixels per composition pixel */
        float getViewScale();

        float getViewOffsetX();

        float getViewOffsetY();

        /** a layer's times changed: the player lays its timeline out again */
        void onLayerTimeChanged(LSOLayer layer);
    }

    private final LSOAsset asset;
    private Bitmap bitmap;
    private Host host;
    private final boolean concat;

    private long startTimeOfComp;
    private long originalDurationUs;
    private long cutStartUs;
    private long cutEndUs;
    private long displayDurationUs;
    private float videoSpeed = 1.0f;
    private boolean videoReverse;
    private boolean looping;
    private long transitionStartTimeOfComp;

    private float layerWidth;
    private float layerHeight;
    private float positionX;
    private float positionY;
    private float rotation;
    private float opacityPercent = 1.0f;
    private boolean mirrorX;
    private boolean mirrorY;
    private float[] cropRectPercent;
    private float audioVolume = 1.0f;

    private float brightness2X = 1.0f;
    private float contrast2X = 1.0f;
    private float saturation2X = 1.0f;
    private float sharp2X = 1.0f;
    private float whiteBalance2X = 1.0f;
    private float hue2X = 1.0f;
    private float exposure2X = 1.0f;
    private float beautyLevel;
    private LanSongFilter filter;
    private boolean greenMatting;
    private int greenMattingLevel = 50;

    private LSOMosaicRect mosaicRect1;
    private final List<LSOMosaicRect> mosaicRects = new ArrayList<>();
    private final List<LSOEffect> effects = new ArrayList<>();

    private Bitmap backGroundBitmap;
    private int backGroundColor;
    private float backGroundBlurLevel;

    private String tag = "";
    private Object userObject;
    private boolean touchEnable = true;
    private boolean selected;

    /**
     * @param asset  the file shown (null for a layer made from a bitmap)
     * @param bitmap the bitmap shown, for a bitmap layer
     * @param concat true for a layer of the player's main (concatenated) track
     */
    public LSOLayer(LSOAsset asset, Bitmap bitmap, boolean concat, Host host) {
        this.asset = asset;
        this.bitmap = bitmap;
        this.concat = concat;
        this.host = host;
        if (asset != null) {
            originalDurationUs = asset.getDurationUs();
            layerWidth = asset.getWidth();
            layerHeight = asset.getHeight();
        } else {
            originalDurationUs = LSOAsset.IMAGE_DEFAULT_DURATION_US;
            if (bitmap != null) {
                layerWidth = bitmap.getWidth();
                layerHeight = bitmap.getHeight();
            }
        }
        cutEndUs = originalDurationUs;
        displayDurationUs = originalDurationUs;
        if (host != null) {
            positionX = host.getCompWidth() / 2f;
            positionY = host.getCompHeight() / 2f;
        }
    }

    public void setHost(Host host) {
        this.host = host;
    }

    public LSOAsset getAsset() {
        return asset;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isConcatLayer() {
        return concat;
    }

    private void timeChanged() {
        if (host != null) {
            host.onLayerTimeChanged(this);
        }
    }

    private boolean isStill() {
        return asset == null || (!asset.isVideo() && !asset.isMV() && !asset.isAudio());
    }

    // ---------- time ----------

    public long getStartTimeOfComp() {
        return startTimeOfComp;
    }

    public void setStartTimeOfComp(long startTimeUs) {
        this.startTimeOfComp = Math.max(0, startTimeUs);
        timeChanged();
    }

    /** sets the start without telling the host (used by the host while it lays the timeline out) */
    public void placeAt(long startTimeUs) {
        this.startTimeOfComp = startTimeUs;
    }

    public long getDisplayDurationUs() {
        return displayDurationUs;
    }

    public void setDisplayDurationUs(long durationUs) {
        if (durationUs <= 0) {
            return;
        }
        displayDurationUs = durationUs;
        // A still layer has no file length to keep, so the new shown length also becomes its cut
        // range and its original length, and getOriginalDurationUs follows it.
        if (isStill()) {
            cutStartUs = 0;
            cutEndUs = durationUs;
            originalDurationUs = durationUs;
        }
        timeChanged();
    }

    /** keeps only [startUs, endUs] of the file */
    public void setCutDurationUs(long startUs, long endUs) {
        if (endUs <= startUs) {
            return;
        }
        if (!isStill()) {
            startUs = Math.max(0, startUs);
            endUs = Math.min(originalDurationUs, endUs);
            if (endUs <= startUs) {
                return;
            }
        }
        cutStartUs = startUs;
        cutEndUs = endUs;
        // The shown length is the cut span divided by the speed: a cut of 2,000,000 to 8,000,000
        // us at speed 2 shows for 3,000,000 us. setVideoSpeed recomputes it the same way from the
        // stored cut.
        displayDurationUs = (long) ((endUs - startUs) / videoSpeed);
        timeChanged();
    }

    public long getCutStartTimeUs() {
        return cutStartUs;
    }

    public long getCutEndTimeUs() {
        return cutEndUs;
    }

    public long getOriginalDurationUs() {
        return originalDurationUs;
    }

    /** the length the layer takes on the thumbnail strip: its displayed duration */
    public long getThumbnailDurationUs() {
        return displayDurationUs;
    }

    public float getVideoSpeed() {
        return videoSpeed;
    }

    public void setVideoSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        videoSpeed = speed;
        displayDurationUs = (long) ((cutEndUs - cutStartUs) / speed);
        timeChanged();
    }

    public boolean isVideoReverse() {
        return videoReverse;
    }

    /** marks the video reversed; progress then completion are reported on the main looper */
    public void setVideoReverseAsync(final boolean reverse, final OnVideoReverseListener listener) {
        // No video work is done here. Progress steps of 25, 50, 75 and 100 are posted 20 ms apart,
        // and only the 100 step sets the flag and reports success. With a null listener the flag
        // is still set.
        final Handler handler = new Handler(Looper.getMainLooper());
        for (int i = 1; i <= 4; i++) {
            final int percent = i * 25;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.reverseProgress(percent);
                    }
                    if (percent == 100) {
                        videoReverse = reverse;
                        if (listener != null) {
                            listener.onCompleted(true);
                        }
                    }
                }
            }, i * 20L);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public long getTransitionStartTimeOfComp() {
        return transitionStartTimeOfComp;
    }

    public void cancelTransition() {
        transitionStartTimeOfComp = 0;
    }

    // ---------- place and size (composition pixels) ----------

    public float getLayerWidth() {
        return layerWidth;
    }

    public float getLayerHeight() {
        return layerHeight;
    }

    public void setScaledValue(float width, float height) {
        this.layerWidth = width;
        this.layerHeight = height;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPosition(float x, float y) {
        this.positionX = x;
        this.positionY = y;
    }

    public void setPosition(LSOLayerPosition position) {
        int w = host != null ? host.getCompWidth() : 0;
        int h = host != null ? host.getCompHeight() : 0;
        float x;
        float y;
        switch (position) {
            case LEFT_TOP: case LEFT: case LEFT_BOTTOM:
                x = layerWidth / 2;
                break;
            case RIGHT_TOP: case RIGHT: case RIGHT_BOTTOM:
                x = w - layerWidth / 2;
                break;
            default:
                x = w / 2f;
        }
        switch (position) {
            case LEFT_TOP: case TOP: case RIGHT_TOP:
                y = layerHeight / 2;
                break;
            case LEFT_BOTTOM: case BOTTOM: case RIGHT_BOTTOM:
                y = h - layerHeight / 2;
                break;
            default:
                y = h / 2f;
        }
        setPosition(x, y);
    }

    private float scale() {
        // Falls back to 1 when there is no host or the host's scale is not positive, so
        // setCenterPositionInView never divides by zero.
        return host != null && host.getViewScale() > 0 ? host.getViewScale() : 1f;
    }

    @Override
    public PointF getCenterPositionInView() {
        float s = scale();
        float ox = host != null ? host.getViewOffsetX() : 0;
        float oy = host != null ? host.getViewOffsetY() : 0;
        return new PointF(positionX * s + ox, positionY * s + oy);
    }

    public void setCenterPositionInView(float x, float y) {
        float s = scale();
        float ox = host != null ? host.getViewOffsetX() : 0;
        float oy = host != null ? host.getViewOffsetY() : 0;
        setPosition((x - ox) / s, (y - oy) / s);
    }

    /** the layer's rectangle in the view (x, y is the top left corner) */
    public LSORect getCurrentRectInView() {
        PointF c = getCenterPositionInView();
        float s = scale();
        float w = layerWidth * s;
        float h = layerHeight * s;
        return new LSORect(c.x - w / 2, c.y - h / 2, w, h);
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    // ---------- look ----------

    public float getOpacityPercent() {
        return opacityPercent;
    }

    public void setOpacityPercent(float percent) {
        this.opacityPercent = percent;
    }

    public void setLayerMirror(boolean x, boolean y) {
        this.mirrorX = x;
        this.mirrorY = y;
    }

    public void cancelLayerMirror() {
        mirrorX = false;
        mirrorY = false;
    }

    public boolean isMirrorX() {
        return mirrorX;
    }

    public boolean isMirrorY() {
        return mirrorY;
    }

    public void setCropRectPercent(float x, float y, float width, float height) {
        cropRectPercent = new float[]{x, y, width, height};
    }

    public float[] getCropRectPercent() {
        return cropRectPercent;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(float volume) {
        this.audioVolume = volume;
    }

    public float getBrightnessPercent2X() {
        return brightness2X;
    }

    public void setBrightnessPercent2X(float v) {
        brightness2X = v;
    }

    public float getContrastFilterPercent2X() {
        return contrast2X;
    }

    public void setContrastFilterPercent2X(float v) {
        contrast2X = v;
    }

    public float getSaturationFilterPercent2X() {
        return saturation2X;
    }

    public void setSaturationFilterPercent2X(float v) {
        saturation2X = v;
    }

    public float getSharpFilterPercent2X() {
        return sharp2X;
    }

    public void setSharpFilterPercent2X(float v) {
        sharp2X = v;
    }

    public float getWhiteBalanceFilterPercent2X() {
        return whiteBalance2X;
    }

    public void setWhiteBalanceFilterPercent2X(float v) {
        whiteBalance2X = v;
    }

    public float getHueFilterPercent2X() {
        return hue2X;
    }

    public void setHueFilterPercent2X(float v) {
        hue2X = v;
    }

    public float getExposurePercent2X() {
        return exposure2X;
    }

    public void setExposurePercent2X(float v) {
        exposure2X = v;
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public void setBeautyLevel(float level) {
        this.beautyLevel = level;
    }

    public LanSongFilter getFilter() {
        return filter;
    }

    public void setFilter(LanSongFilter filter) {
        this.filter = filter;
    }

    public void setGreenMatting() {
        greenMatting = true;
    }

    public void cancelGreenMatting() {
        greenMatting = false;
    }

    public boolean isGreenMatting() {
        return greenMatting;
    }

    public int getGreenMattingLevel() {
        return greenMattingLevel;
    }

    public void setGreenMattingLevel(int level) {
        this.greenMattingLevel = level;
    }

    // ---------- mosaic and effects ----------

    /** the layer's first mosaic area (made on first use) */
    public LSOMosaicRect getMosaicRect1() {
        if (mosaicRect1 == null) {
            mosaicRect1 = new LSOMosaicRect();
            mosaicRects.add(mosaicRect1);
        }
        return mosaicRect1;
    }

    public LSOMosaicRect addMosaicRect() {
        LSOMosaicRect rect = new LSOMosaicRect();
        mosaicRects.add(rect);
        return rect;
    }

    public void removeMosaicRect(LSOMosaicRect rect) {
        mosaicRects.remove(rect);
        if (rect == mosaicRect1) {
            mosaicRect1 = null;
        }
    }

    public void removeAllMosaicRect() {
        mosaicRects.clear();
        mosaicRect1 = null;
    }

    public List<LSOMosaicRect> getMosaicRects() {
        return mosaicRects;
    }

    public void addEffect(LSOEffect effect) {
        effects.add(effect);
    }

    public void removeEffect(LSOEffect effect) {
        effects.remove(effect);
    }

    public List<LSOEffect> getEffects() {
        return effects;
    }

    // ---------- background (the area the layer leaves free in the composition) ----------

    public void setBackGroundBitmap(Bitmap bitmap) {
        this.backGroundBitmap = bitmap;
    }

    public void setBackGroundColor(int color) {
        this.backGroundColor = color;
    }

    /** how much the blurred copy of the layer behind it is blurred, 0 for none */
    public void setBackGroundBlurLevel(float level) {
        this.backGroundBlurLevel = level;
    }

    public float getBackGroundBlurLevel() {
        return backGroundBlurLevel;
    }

    // ---------- animations ----------

    /** the project keeps its layers' animations itself: the layer holds none to drop */
    public void removeAllAnimationList() {
    }

    // ---------- thumbnails ----------

    /**
     * one thumbnail for each second the layer shows (at least one), then completion, on the main
     * looper. No frame is decoded: each is a blank bitmap of the layer's shape fitted into 192 x 192.
     */
    public void getThumbnailAsync(final OnBridaTixSDKThumbnailBitmapListener listener) {
        final int count = (int) Math.max(1, (getThumbnailDurationUs() + 999999) / 1000000);
        float w = layerWidth > 0 ? layerWidth : 1;
        float h = layerHeight > 0 ? layerHeight : 1;
        float s = Math.min(192f / w, 192f / h);
        final int tw = Math.max(1, Math.round(w * s));
        final int th = Math.max(1, Math.round(h * s));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                for (int i = 0; i < count; i++) {
                    Bitmap thumbnail = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
                    thumbnail.eraseColor(android.graphics.Color.DKGRAY);
                    listener.onThumbnailBitmap(thumbnail);
                }
                listener.onCompleted(true);
            }
        });
    }

    // ---------- other ----------

    public boolean isConcatBitmapLayer() {
        return concat && isStill();
    }

    /** shows another bitmap in this layer; the old one is recycled when asked */
    public void switchBitmapWithRecycle(Bitmap newBitmap, boolean recycle) {
        if (recycle && bitmap != null && bitmap != newBitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = newBitmap;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object object) {
        this.userObject = object;
    }

    public boolean getTouchEnable() {
        return touchEnable;
    }

    public void setTouchEnable(boolean enable) {
        this.touchEnable = enable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** true while the composition time falls inside the layer */
    public boolean isShowingAt(long compTimeUs) {
        return compTimeUs >= startTimeOfComp && compTimeUs < startTimeOfComp + displayDurationUs;
    }

    @Override
    public String toString() {
        return "LSOLayer[" + (asset != null ? asset.getPath() : "bitmap") + " tag " + tag + " at " + startTimeOfComp
                + " for " + displayDurationUs + "]";
    }
}
