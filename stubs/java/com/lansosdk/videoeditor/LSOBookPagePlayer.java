// Stand-in for LanSoSDK's LSOBookPagePlayer (the SDK is no served package); written from the
// project's callers. A View that shows its pages (bitmaps) one after the other, PAGE_DURATION_US
// each, on the plain clock of LSOPlayerView, and keeps its audio layers. Export writes the pages as
// a real Motion-JPEG movie (see LSOMovieWriter) under the SDK's default folder; no page-turn effect
// is drawn and the audio is not mixed in.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOExportType;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOMovieWriter;
import com.lansosdk.box.LSOPlayerView;
import com.lansosdk.box.OnAddAssetProgressListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import java.util.ArrayList;
import java.util.List;

public class LSOBookPagePlayer extends LSOPlayerView {

    public static final long PAGE_DURATION_US = 3000000L;

    private final List<Bitmap> pages = new ArrayList<>();
    private final List<LSOLayer> pageLayers = new ArrayList<>();
    private final List<LSOAudioLayer> audioLayers = new ArrayList<>();

    public LSOBookPagePlayer(Context context) {
        super(context);
    }

    public LSOBookPagePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSOBookPagePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** keeps the pages; the composition takes the first page's size */
    public void onCreateAsync(List<Bitmap> bitmaps, OnCreateListener listener) {
        pages.clear();
        if (bitmaps != null) {
            pages.addAll(bitmaps);
        }
        if (!pages.isEmpty()) {
            compWidth = pages.get(0).getWidth();
            compHeight = pages.get(0).getHeight();
        }
        postCreate(listener);
    }

    /** makes one layer per page and reports them */
    public void prepare(final OnAddAssetProgressListener listener) {
        pageLayers.clear();
        for (int i = 0; i < pages.size(); i++) {
            LSOLayer layer = new LSOLayer(null, pages.get(i), true, null);
            layer.placeAt(i * PAGE_DURATION_US);
            layer.setDisplayDurationUs(PAGE_DURATION_US);
            pageLayers.add(layer);
        }
        setDuration(pages.size() * PAGE_DURATION_US);
        final int total = pageLayers.size();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                for (int i = 1; i <= total; i++) {
                    listener.onAddAssetProgress(i, total, i * 100 / total);
                }
                listener.onAddAssetCompleted(new ArrayList<>(pageLayers), total > 0);
            }
        });
    }

    /** an audio file from startTimeUs; null when the file has no audio */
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

    public void removeAudioLayerAsync(LSOAudioLayer layer) {
        audioLayers.remove(layer);
    }

    @Override
    protected String makeExportFile(LSOExportType type) {
        if (pages.isEmpty()) {
            return null;
        }
        String dst = LanSongFileUtil.createFileInBox("mov");
        return LSOMovieWriter.write(dst, pages, compWidth, compHeight, PAGE_DURATION_US / 1000) ? dst : null;
    }
}
