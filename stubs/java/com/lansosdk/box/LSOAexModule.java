// Stand-in for LanSoSDK's LSOAexModule (the SDK is no served package); written from the project's
// callers. A template: its json (read by LSOTemplateJson into picture slots, texts, size and
// duration), its background video, MV video and music, and the music's volume. Nothing is rendered.
package com.lansosdk.box;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.aex.LSOAexText;

import java.util.ArrayList;
import java.util.List;

public class LSOAexModule {

    private final String jsonPath;
    private final List<LSOAexImage> images = new ArrayList<>();
    private final List<LSOAexText> texts = new ArrayList<>();
    private String backGroundVideo;
    private String mvColorPath;
    private String mvMaskPath;
    private String audioPath;
    private float audioVolume = 1.0f;
    private int width;
    private int height;
    private long durationUs;

    public LSOAexModule(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    /** reads the json; the listener gets success, or false with the reason */
    public void prepareAsync(Context context, final OnAexJsonPrepareListener listener) {
        boolean ok;
        String error = null;
        try {
            LSOTemplateJson t = LSOTemplateJson.read(jsonPath);
            width = t.width;
            height = t.height;
            durationUs = t.durationUs;
            images.clear();
            for (LSOTemplateJson.Slot s : t.slots) {
                images.add(new LSOAexImage(images.size(), s.id, s.width, s.height, s.durationUs / 1000000f, s.startUs));
            }
            texts.clear();
            for (LSOTemplateJson.Text x : t.texts) {
                texts.add(new LSOAexText(texts.size(), x.text, x.startUs));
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

    public List<LSOAexImage> getAexImageList() {
        return images;
    }

    public List<LSOAexText> getAexTextList() {
        return texts;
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

    public float getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(float volume) {
        this.audioVolume = volume;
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
