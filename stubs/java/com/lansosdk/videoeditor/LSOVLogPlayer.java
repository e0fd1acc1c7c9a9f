// Stand-in for LanSoSDK's LSOVLogPlayer (the SDK is no served package); written from the project's
// callers. A View that plays a VLog template (LSOVLogModule) and an optional ending template on the
// plain clock of LSOPlayerView: it keeps one LSOVLogLayer per slot, reports the slot reached while
// playing, seeks to a slot or to the ending, applies a filter or volume to every slot's layer, and
// exports the template's media (see LSOPlayerView.exportFromSlots). Nothing is rendered.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.util.AttributeSet;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.VLog.LSOVLogAsset;
import com.lansosdk.box.LSOExportType;
import com.lansosdk.box.LSOPlayerView;
import com.lansosdk.box.LSOTemplateJson;
import com.lansosdk.box.LSOVLogLayer;
import com.lansosdk.box.LSOVLogModule;
import com.lansosdk.box.OnCompressListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnLSOVLogAssetChangedListener;
import com.lansosdk.box.OnPrepareListener;
import com.lansosdk.box.OnSetCompletedListener;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class LSOVLogPlayer extends LSOPlayerView {

    private LSOVLogModule module;
    private final Map<LSOVLogAsset, LSOVLogLayer> layers = new IdentityHashMap<>();
    private long endDurationUs;
    private String endBackGround;
    private String endText;
    private int lastAssetIndex = -1;
    private OnLSOVLogAssetChangedListener assetChangedListener;
    private OnCompressListener compressListener;

    public LSOVLogPlayer(Context context) {
        super(context);
    }

    public LSOVLogPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSOVLogPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreateAsync(LSOVLogModule module, OnCreateListener listener) {
        addVLogModule(module);
        postCreate(listener);
    }

    public void addVLogModule(LSOVLogModule module) {
        this.module = module;
        layers.clear();
        if (module != null) {
            compWidth = module.getWidth();
            compHeight = module.getHeight();
            for (LSOVLogAsset asset : module.getVLogAssetList()) {
                layers.put(asset, new LSOVLogLayer());
            }
        }
        updateDuration();
    }

    private void updateDuration() {
        setDuration((module != null ? module.getDurationUs() : 0) + endDurationUs);
    }

    /** nothing is compressed: reports done, then success */
    public void prepareAsync(final OnPrepareListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (compressListener != null) {
                    compressListener.onPercent(100);
                    compressListener.onSuccess(true);
                }
                if (listener != null) {
                    listener.onPercent(100);
                    listener.onSuccess(module != null);
                }
            }
        });
    }

    public LSOVLogLayer getAssetLayerWithAsset(LSOVLogAsset asset) {
        return layers.get(asset);
    }

    public void seekToVLogAsset(LSOVLogAsset asset) {
        if (asset != null) {
            seekToTimeUs(asset.startTimeUs);
        }
    }

    /** adds the ending template (its json and background); success when its json reads */
    public void setEndJsonVideoAsync(String jsonPath, String backGroundPath, final OnSetCompletedListener listener) {
        boolean ok;
        try {
            endDurationUs = LSOTemplateJson.read(jsonPath).durationUs;
            endBackGround = backGroundPath;
            ok = true;
        } catch (Exception e) {
            ok = false;
        }
        updateDuration();
        final boolean success = ok;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(success);
                }
            }
        });
    }

    public void cancelEndJsonVideo() {
        endDurationUs = 0;
        endBackGround = null;
        endText = null;
        updateDuration();
    }

    public void seekToEndJsonVideo() {
        if (endDurationUs > 0) {
            seekToTimeUs(durationUs - endDurationUs);
        }
    }

    public void updateEndJsonText(String text) {
        this.endText = text;
    }

    public String getEndJsonText() {
        return endText;
    }

    public void setFilterToAllVideo(LanSongFilter filter) {
        for (LSOVLogLayer layer : layers.values()) {
            layer.setFilter(filter);
        }
    }

    public void setVolumeForAllVideo(float volume) {
        for (LSOVLogLayer layer : layers.values()) {
            layer.setAudioVolume(volume);
        }
    }

    @Override
    protected void onFrame(long timeUs, int percent) {
        if (module == null) {
            return;
        }
        for (LSOVLogAsset asset : module.getVLogAssetList()) {
            if (timeUs >= asset.startTimeUs && timeUs < asset.startTimeUs + (long) (asset.durationS * 1000000)) {
                if (asset.index != lastAssetIndex) {
                    lastAssetIndex = asset.index;
                    if (assetChangedListener != null) {
                        assetChangedListener.onVLogAssetChanged(asset.index, asset);
                    }
                }
                return;
            }
        }
    }

    @Override
    protected String makeExportFile(LSOExportType type) {
        if (module == null) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        List<Long> durations = new ArrayList<>();
        for (LSOVLogAsset asset : module.getVLogAssetList()) {
            paths.add(asset.getUpdatePath());
            durations.add((long) (asset.durationS * 1000000));
        }
        String bg = module.getBackGroundVideo() != null ? module.getBackGroundVideo() : endBackGround;
        return exportFromSlots(paths, durations, bg, module.getMvColorPath());
    }

    public void setOnLSOVLogAssetChangedListener(OnLSOVLogAssetChangedListener listener) {
        this.assetChangedListener = listener;
    }

    public void setOnCompressListener(OnCompressListener listener) {
        this.compressListener = listener;
    }
}
