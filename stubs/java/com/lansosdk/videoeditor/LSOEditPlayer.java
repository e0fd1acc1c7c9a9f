// Stand-in for LanSoSDK's LSOEditPlayer (the SDK is no served package); written from the project's
// callers. A View that keeps its composition: the main track of concatenated layers (one after the
// other), the layers and audio layers added over it, its size and its settings. Nothing is decoded
// or drawn. Play time and export run on the main looper (see LSOPlayerView); the export writes a copy
// of the first video of the composition (the main track first) under the SDK's default folder.
// Touches on the view select the topmost touchable layer under the finger, move it and report it.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOExportType;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOPlayerView;
import com.lansosdk.box.LSORatioType;
import com.lansosdk.box.LSORect;
import com.lansosdk.box.OnAddAssetProgressListener;
import com.lansosdk.box.OnBridaTixSDKLayerTouchEventListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LSOEditPlayer extends LSOPlayerView implements LSOLayer.Host {

    private final List<LSOAsset> createAssets = new ArrayList<>();
    private final List<LSOLayer> concatLayers = new ArrayList<>();
    private final List<LSOLayer> overLayers = new ArrayList<>();
    private final List<LSOAudioLayer> audioLayers = new ArrayList<>();
    private boolean disableTouchEvent;
    private OnBridaTixSDKLayerTouchEventListener layerTouchEventListener;
    private LSOLayer touchLayer;
    private float lastTouchX;
    private float lastTouchY;

    public LSOEditPlayer(Context context) {
        super(context);
    }

    public LSOEditPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSOEditPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ---------- life cycle ----------

    /** keeps the assets for prepareConcatAssets; the composition takes the first asset's size */
    public void onCreateAsync(List<LSOAsset> assets, OnCreateListener listener) {
        int w = 0;
        int h = 0;
        if (assets != null && !assets.isEmpty()) {
            w = assets.get(0).getWidth();
            h = assets.get(0).getHeight();
        }
        onCreateAsync(assets, w, h, listener);
    }

    public void onCreateAsync(List<LSOAsset> assets, int width, int height, OnCreateListener listener) {
        createAssets.clear();
        if (assets != null) {
            createAssets.addAll(assets);
        }
        compWidth = width;
        compHeight = height;
        postCreate(listener);
    }

    /**
     * gives the composition another ratio: the long side of the main track's first asset stays, the
     * other side follows the ratio (RATIO_NONE and RATIO_ORIGINAL keep the asset's own size); the
     * main track's layers are fitted again, then onCreate is reported
     */
    public void onCreateAsync(LSORatioType ratio, OnCreateListener listener) {
        int w = compWidth;
        int h = compHeight;
        if (!concatLayers.isEmpty() && concatLayers.get(0).getAsset() != null) {
            w = concatLayers.get(0).getAsset().getWidth();
            h = concatLayers.get(0).getAsset().getHeight();
        }
        float r = ratioOf(ratio);
        int longSide = Math.max(w, h);
        if (r > 0 && longSide > 0) {
            if (r >= 1) {
                w = longSide;
                h = Math.round(longSide / r);
            } else {
                h = longSide;
                w = Math.round(longSide * r);
            }
        }
        compWidth = w / 2 * 2;
        compHeight = h / 2 * 2;
        for (LSOLayer layer : concatLayers) {
            if (layer.getAsset() != null) {
                layer.setScaledValue(layer.getAsset().getWidth(), layer.getAsset().getHeight());
            }
            fitToComposition(layer);
        }
        postCreate(listener);
    }

    /** width / height of the ratio; 0 for none or original */
    private static float ratioOf(LSORatioType ratio) {
        switch (ratio) {
            case RATIO_1_1: return 1f;
            case RATIO_16_9: return 16f / 9;
            case RATIO_9_16: return 9f / 16;
            case RATIO_3_4: return 3f / 4;
            case RATIO_4_3: return 4f / 3;
            case RATIO_4_5: return 4f / 5;
            case RATIO_6_7: return 6f / 7;
            case RATIO_2_1: return 2f;
            case RATIO_185_1: return 1.85f;
            case RATIO_235_1: return 2.35f;
            default: return 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        created = false;
    }

    // ---------- main track ----------

    /** makes the main track's layers from the assets given at creation */
    public void prepareConcatAssets(OnAddAssetProgressListener listener) {
        List<LSOAsset> assets = new ArrayList<>(createAssets);
        createAssets.clear();
        // nothing was created to prepare (e.g. before onCreateAsync): reported as a failure
        if (assets.isEmpty()) {
            reportAddFailed(listener);
            return;
        }
        insertConcat(assets, concatLayers.size(), listener);
    }

    /** inserts the assets in the main track at the layer boundary nearest to timeUs */
    public void insertConcatAssetWithTime(List<LSOAsset> assets, long timeUs, OnAddAssetProgressListener listener) {
        int index = concatLayers.size();
        for (int i = 0; i < concatLayers.size(); i++) {
            LSOLayer layer = concatLayers.get(i);
            if (timeUs < layer.getStartTimeOfComp() + layer.getDisplayDurationUs() / 2) {
                index = i;
                break;
            }
        }
        insertConcat(assets, index, listener);
    }

    /** puts the asset in the main track in place of the layer */
    public void replaceConcatLayerAsync(LSOAsset asset, LSOLayer replaced, OnAddAssetProgressListener listener) {
        int index = concatLayers.indexOf(replaced);
        if (index < 0) {
            reportAddFailed(listener);
            return;
        }
        concatLayers.remove(index);
        insertConcat(Collections.singletonList(asset), index, listener);
    }

    private void insertConcat(final List<LSOAsset> assets, final int index, final OnAddAssetProgressListener listener) {
        final List<LSOLayer> layers = new ArrayList<>();
        for (LSOAsset asset : assets) {
            LSOLayer layer = new LSOLayer(asset, null, true, this);
            fitToComposition(layer);
            layers.add(layer);
        }
        concatLayers.addAll(Math.min(index, concatLayers.size()), layers);
        layoutTimeline();
        reportAdded(layers, listener);
    }

    private void reportAdded(final List<LSOLayer> layers, final OnAddAssetProgressListener listener) {
        final int total = layers.size();
        for (int i = 1; i <= total; i++) {
            final int added = i;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAddAssetProgress(added, total, added * 100 / total);
                    }
                }
            });
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAddAssetCompleted(layers, true);
                }
            }
        });
    }

    private void reportAddFailed(final OnAddAssetProgressListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAddAssetCompleted(new ArrayList<LSOLayer>(), false);
                }
            }
        });
    }

    /** a main track layer fills the composition, keeping its ratio */
    private void fitToComposition(LSOLayer layer) {
        float w = layer.getLayerWidth();
        float h = layer.getLayerHeight();
        if (w > 0 && h > 0 && compWidth > 0 && compHeight > 0) {
            float s = Math.min(compWidth / w, compHeight / h);
            layer.setScaledValue(w * s, h * s);
        }
        layer.setPosition(compWidth / 2f, compHeight / 2f);
    }

    /** places the main track's layers one after the other and updates the duration */
    private void layoutTimeline() {
        long t = 0;
        for (LSOLayer layer : concatLayers) {
            layer.placeAt(t);
            t += layer.getDisplayDurationUs();
        }
        long end = t;
        for (LSOLayer layer : overLayers) {
            if (concatLayers.isEmpty()) {
                end = Math.max(end, layer.getStartTimeOfComp() + layer.getDisplayDurationUs());
            }
        }
        setDuration(end);
    }

    @Override
    public void onLayerTimeChanged(LSOLayer layer) {
        layoutTimeline();
    }

    // ---------- layers over the main track ----------

    /** adds an asset as a layer over the main track from startTimeUs */
    public void addAssetAsync(LSOAsset asset, long startTimeUs, OnAddAssetProgressListener listener) {
        if (asset == null) {
            reportAddFailed(listener);
            return;
        }
        reportAdded(Collections.singletonList(addOverLayer(asset, null, startTimeUs)), listener);
    }

    /** adds an MV or effect video over the main track from startTimeUs */
    public void addVideoEffectAsync(LSOAsset asset, long startTimeUs, boolean fillComposition,
                                    OnAddAssetProgressListener listener) {
        if (asset == null) {
            reportAddFailed(listener);
            return;
        }
        LSOLayer layer = addOverLayer(asset, null, startTimeUs);
        if (fillComposition) {
            layer.setScaledValue(compWidth, compHeight);
        }
        reportAdded(Collections.singletonList(layer), listener);
    }

    /** a picture file as a layer; null when the file cannot be read */
    public LSOLayer addBitmapLayer(String path, long startTimeUs) {
        try {
            return addOverLayer(new LSOAsset(path), null, startTimeUs);
        } catch (Exception e) {
            reportError(-1);
            return null;
        }
    }

    public LSOLayer addBitmapLayer(Bitmap bitmap, long startTimeUs) {
        if (bitmap == null) {
            return null;
        }
        return addOverLayer(null, bitmap, startTimeUs);
    }

    public LSOLayer addGifLayer(LSOAsset asset, long startTimeUs) {
        if (asset == null) {
            return null;
        }
        return addOverLayer(asset, null, startTimeUs);
    }

    private LSOLayer addOverLayer(LSOAsset asset, Bitmap bitmap, long startTimeUs) {
        LSOLayer layer = new LSOLayer(asset, bitmap, false, this);
        layer.setPosition(compWidth / 2f, compHeight / 2f);
        layer.placeAt(Math.max(0, startTimeUs));
        overLayers.add(layer);
        layoutTimeline();
        return layer;
    }

    /** an audio file as a layer from startTimeUs; null when the file has no audio */
    public LSOAudioLayer addAudioLayer(String path, long startTimeUs) {
        MediaInfo info = new MediaInfo(path);
        if (!info.prepare() || !info.hasAudio()) {
            reportError(-1);
            return null;
        }
        LSOAudioLayer layer = new LSOAudioLayer(path, info.getAudioTrackDurationUs());
        layer.setStartTimeOfComp(startTimeUs);
        audioLayers.add(layer);
        return layer;
    }

    public void removeLayerAsync(LSOLayer layer) {
        if (layer == null) {
            return;
        }
        if (!concatLayers.remove(layer)) {
            overLayers.remove(layer);
        }
        if (touchLayer == layer) {
            touchLayer = null;
        }
        layoutTimeline();
    }

    public void removeAudioLayerAsync(LSOAudioLayer layer) {
        audioLayers.remove(layer);
    }

    public List<LSOLayer> getConcatLayers() {
        return concatLayers;
    }

    public List<LSOLayer> getOverLayers() {
        return overLayers;
    }

    public List<LSOAudioLayer> getAudioLayers() {
        return audioLayers;
    }

    // ---------- export ----------

    @Override
    protected String makeExportFile(LSOExportType type) {
        String src = null;
        for (LSOLayer layer : concatLayers) {
            if (layer.getAsset() != null && layer.getAsset().isVideo()) {
                src = layer.getAsset().getPath();
                break;
            }
        }
        for (int i = 0; src == null && i < overLayers.size(); i++) {
            LSOAsset asset = overLayers.get(i).getAsset();
            if (asset != null && (asset.isVideo() || asset.isMV())) {
                src = asset.getPath();
            }
        }
        if (src == null && !concatLayers.isEmpty() && concatLayers.get(0).getAsset() != null) {
            src = concatLayers.get(0).getAsset().getPath();
        }
        if (src == null) {
            return null;
        }
        String dst = LanSongFileUtil.createFileInBox(LanSongFileUtil.getFileSuffix(src));
        return LanSongFileUtil.copyFile(src, dst) ? dst : null;
    }

    // ---------- touch ----------

    public void setDisableTouchEvent(boolean disable) {
        this.disableTouchEvent = disable;
    }

    public void setOnLayerTouchEventListener(OnBridaTixSDKLayerTouchEventListener listener) {
        this.layerTouchEventListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disableTouchEvent || !touchEnable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchLayer = null;
                for (int i = overLayers.size() - 1; i >= 0; i--) {
                    LSOLayer layer = overLayers.get(i);
                    LSORect r = layer.getCurrentRectInView();
                    if (layer.getTouchEnable() && layer.isShowingAt(currentTimeUs) && event.getX() >= r.x
                            && event.getX() <= r.x + r.width && event.getY() >= r.y && event.getY() <= r.y + r.height) {
                        touchLayer = layer;
                        break;
                    }
                }
                if (touchLayer == null) {
                    return false;
                }
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                if (layerTouchEventListener != null) {
                    layerTouchEventListener.onLayerTouchDown(touchLayer);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchLayer != null) {
                    float s = getViewScale();
                    touchLayer.setPosition(touchLayer.getPositionX() + (event.getX() - lastTouchX) / s,
                            touchLayer.getPositionY() + (event.getY() - lastTouchY) / s);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    if (layerTouchEventListener != null) {
                        layerTouchEventListener.onLayerTouchMove(touchLayer, touchLayer.getPositionX(), touchLayer.getPositionY());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchLayer != null && layerTouchEventListener != null) {
                    layerTouchEventListener.onLayerTouchUp();
                }
                touchLayer = null;
                return true;
            default:
                return true;
        }
    }
}
