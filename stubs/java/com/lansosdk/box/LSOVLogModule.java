// Stand-in for LanSoSDK's LSOVLogModule (the SDK is no served package); written from the project's
// callers. A VLog template: its json (read by LSOTemplateJson into media slots, size and duration),
// its background video, MV video and music. Nothing is rendered.
package com.lansosdk.box;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lansosdk.VLog.LSOVLogAsset;

import java.util.ArrayList;
import java.util.List;

public class LSOVLogModule {

    private final String jsonPath;
    private final List<LSOVLogAsset> assets = new ArrayList<>();
    private String backGroundVideo;
    private String mvColorPath;
    private String mvMaskPath;
    private String audioPath;
    private int width;
    private int height;
    private long durationUs;

    public LSOVLogModule(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    /** reads the json; the listener gets success, or false with the reason */
    public void prepareAsync(Context context, final OnVLogModulePrepareListener listener) {
        boolean ok;
        String error = null;
        try {
            LSOTemplateJson t = LSOTemplateJson.read(jsonPath);
            width = t.width;
            height = t.height;
            durationUs = t.durationUs;
            assets.clear();
            for (LSOTemplateJson.Slot s : t.slots) {
                assets.add(new LSOVLogAsset(assets.size(), s.id, s.width, s.height, s.durationUs / 1000000f, s.startUs));
            }
            ok = true;
        } catch (Exception e) {
            ok = false;
            error = "template json error: " + e.getMessage();
        }
        final boolean success = ok;
        final String message = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPrepared(success, message);
                }
            }
        });
    }

    public List<LSOVLogAsset> getVLogAssetList() {
        return assets;
    }

    public void setBackGroundVideo(String path) {
        this.backGroundVideo = path;
    }

    public String getBackGroundVideo() {
        return backGroundVideo;
    }

    public void setMvVideo(String colorPath, String maskPath) {
        this.mvColorPath = colorPath;
        this.mvMaskPath = maskPath;
    }

    public String getMvColorPath() {
        return mvColorPath;
    }

    public void addAudioPath(String path) {
        this.audioPath = path;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDurationUs() {
        return durationUs;
    }
}
