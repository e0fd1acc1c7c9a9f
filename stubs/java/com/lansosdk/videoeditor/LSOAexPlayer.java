// Stand-in for LanSoSDK's LSOAexPlayer (the SDK is no served package); written from the project's
// callers. A View that plays a template (LSOAexModule) on the plain clock of LSOPlayerView: it
// reports the picture slot reached while playing, hands the slot under a tap to
// OnAexImageSelectedListener, seeks to a slot or text, keeps its audio layers, and exports the
// template's media (see LSOPlayerView.exportFromSlots). Nothing is rendered or compressed: prepare
// reports each video slot done at once.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.aex.LSOAexText;
import com.lansosdk.box.LSOAexModule;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOCamAudioLayer;
import com.lansosdk.box.LSOExportType;
import com.lansosdk.box.LSOPlayerView;
import com.lansosdk.box.OnAexImageSelectedListener;
import com.lansosdk.box.OnAexTextSelectedListener;
import com.lansosdk.box.OnBridaTixSDKCompressListener;
import com.lansosdk.box.OnCompressListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnLSOAexImageChangedListener;
import com.lansosdk.box.OnPrepareListener;

import java.util.ArrayList;
import java.util.List;

public class LSOAexPlayer extends LSOPlayerView {

    private LSOAexModule module;
    private final List<LSOAudioLayer> audioLayers = new ArrayList<>();
    private int lastImageIndex = -1;
    private OnLSOAexImageChangedListener imageChangedListener;
    private OnAexImageSelectedListener imageSelectedListener;
    private OnAexTextSelectedListener textSelectedListener;
    private OnCompressListener compressListener;
    private OnBridaTixSDKCompressListener sdkCompressListener;

    public LSOAexPlayer(Context context) {
        super(context);
    }

    public LSOAexPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSOAexPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreateAsync(LSOAexModule module, OnCreateListener listener) {
        addAeModule(module);
        postCreate(listener);
    }

    public void addAeModule(LSOAexModule module) {
        this.module = module;
        if (module != null) {
            compWidth = module.getWidth();
            compHeight = module.getHeight();
            setDuration(module.getDurationUs());
        }
    }

    /** reports the video slots ready (nothing is compressed), then success */
    public void prepareAsync(final OnPrepareListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<LSOAexImage> videos = new ArrayList<>();
                for (LSOAexImage image : module != null ? module.getAexImageList() : new ArrayList<LSOAexImage>()) {
                    if (image.isVideo()) {
                        videos.add(image);
                    }
                }
                for (int i = 0; i < videos.size(); i++) {
                    if (sdkCompressListener != null) {
                        sdkCompressListener.onCompressProgress(100, i + 1, videos.size());
                    }
                    if (compressListener != null) {
                        compressListener.onPercent((i + 1) * 100 / videos.size());
                    }
                }
                if (!videos.isEmpty()) {
                    if (sdkCompressListener != null) {
                        sdkCompressListener.onCompressCompleted();
                    }
                    if (compressListener != null) {
                        compressListener.onSuccess(true);
                    }
                }
                if (listener != null) {
                    listener.onPercent(100);
                    listener.onSuccess(module != null);
                }
            }
        });
    }

    public void startPreview() {
        startPreview(false);
    }

    public LSOCamAudioLayer addAudioLayer(String path, long startTimeUs) {
        MediaInfo info = new MediaInfo(path);
        if (!info.prepare() || !info.hasAudio()) {
            reportError(-1);
            return null;
        }
        LSOCamAudioLayer layer = new LSOCamAudioLayer(path, info.getAudioTrackDurationUs());
        layer.setStartTimeOfComp(startTimeUs);
        audioLayers.add(layer);
        return layer;
    }

    public void removeAudioLayerAsync(LSOAudioLayer layer) {
        audioLayers.remove(layer);
    }

    public void seekToAexImage(LSOAexImage image) {
        if (image != null) {
            seekToTimeUs(image.startTimeUs);
        }
    }

    public void seekToAexText(LSOAexText text) {
        if (text != null) {
            seekToTimeUs(text.startTimeUs);
        }
    }

    private LSOAexImage imageAt(long timeUs) {
        if (module == null) {
            return null;
        }
        for (LSOAexImage image : module.getAexImageList()) {
            if (timeUs >= image.startTimeUs && timeUs < image.startTimeUs + (long) (image.durationS * 1000000)) {
                return image;
            }
        }
        return null;
    }

    @Override
    protected void onFrame(long timeUs, int percent) {
        LSOAexImage image = imageAt(timeUs);
        if (image != null && image.index != lastImageIndex) {
            lastImageIndex = image.index;
            if (imageChangedListener != null) {
                imageChangedListener.onAexPlayerAexImageChanged(image.index, image);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && touchEnable) {
            LSOAexImage image = imageAt(currentTimeUs);
            if (imageSelectedListener != null) {
                if (image != null) {
                    imageSelectedListener.onSelected(image);
                } else {
                    imageSelectedListener.onCancel();
                }
            }
        }
        return true;
    }

    @Override
    protected String makeExportFile(LSOExportType type) {
        if (module == null) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        List<Long> durations = new ArrayList<>();
        for (LSOAexImage image : module.getAexImageList()) {
            paths.add(image.getUpdatePath());
            durations.add((long) (image.durationS * 1000000));
        }
        return exportFromSlots(paths, durations, module.getBackGroundVideo(), module.getMvColorPath());
    }

    public void setOnAexImageChangedListener(OnLSOAexImageChangedListener listener) {
        this.imageChangedListener = listener;
    }

    public void setOnAexImageSelectedListener(OnAexImageSelectedListener listener) {
        this.imageSelectedListener = listener;
    }

    public void setOnAexTextSelectedListener(OnAexTextSelectedListener listener) {
        this.textSelectedListener = listener;
    }

    public void setOnCompressListener(OnCompressListener listener) {
        this.compressListener = listener;
    }

    public void setOnBridaTixSDKCompressListener(OnBridaTixSDKCompressListener listener) {
        this.sdkCompressListener = listener;
    }
}
