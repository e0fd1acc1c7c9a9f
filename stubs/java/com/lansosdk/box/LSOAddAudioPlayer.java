// Stand-in for LanSoSDK's LSOAddAudioPlayer (the SDK is no served package); written from the
// project's callers. A View that plays one video (the plain clock of LSOPlayerView) and keeps the
// dubbing audio files added over it, each with its real duration. Export writes a copy of the video
// under the SDK's default folder; the audio is not mixed in.
package com.lansosdk.box;

import android.content.Context;
import android.util.AttributeSet;

import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import java.util.ArrayList;
import java.util.List;

public class LSOAddAudioPlayer extends LSOPlayerView {

    private static final int THUMBNAIL_COUNT = 10;

    private String videoPath;
    private float volume = 1.0f;
    private final List<LSOAudio> audios = new ArrayList<>();
    private OnPlayProgressListener onPlayProgressListener;
    private OnPlayCompletedListener onPlayCompletedListener;
    private OnErrorListener onErrorListener;

    public LSOAddAudioPlayer(Context context) {
        super(context);
    }

    public LSOAddAudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSOAddAudioPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** opens the video; an unreadable file is reported through OnErrorListener */
    public void onCreateAsync(String path, OnCreateListener listener) {
        videoPath = path;
        MediaInfo info = new MediaInfo(path);
        if (info.prepare() && info.hasVideo()) {
            compWidth = info.getWidth();
            compHeight = info.getHeight();
            setDuration(info.getDurationUs());
        } else {
            reportError(-1);
        }
        postCreate(listener);
    }

    /** adds an audio file from the current play time; success is false when it has no audio */
    public void addAudio(String path, final OnAddAudioCompletedListener listener) {
        MediaInfo info = new MediaInfo(path);
        final LSOAudio audio;
        if (info.prepare() && info.hasAudio()) {
            audio = new LSOAudio(path, info.getAudioTrackDurationUs());
            audio.setStartTimeFromPlayer(currentTimeUs);
            audios.add(audio);
        } else {
            audio = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(audio, audio != null);
                }
            }
        });
    }

    public void removeAudio(LSOAudio audio) {
        audios.remove(audio);
    }

    public List<LSOAudio> getAudios() {
        return audios;
    }

    /** the video's own volume */
    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void startGetThumbnailAsync(OnBridaTixSDKThumbnailBitmapListener listener) {
        LSOThumbnailStandIn.post(videoPath, THUMBNAIL_COUNT, listener);
    }

    @Override
    protected String makeExportFile(LSOExportType type) {
        if (videoPath == null) {
            return null;
        }
        String dst = LanSongFileUtil.createFileInBox(LanSongFileUtil.getFileSuffix(videoPath));
        return LanSongFileUtil.copyFile(videoPath, dst) ? dst : null;
    }

    @Override
    protected void onFrame(long timeUs, int percent) {
        if (onPlayProgressListener != null) {
            onPlayProgressListener.onPlayProgress(timeUs, percent);
        }
    }

    @Override
    protected void onPlayCompleted() {
        super.onPlayCompleted();
        if (onPlayCompletedListener != null) {
            onPlayCompletedListener.onCompleted();
        }
    }

    @Override
    protected void reportError(int code) {
        super.reportError(code);
        if (onErrorListener != null) {
            onErrorListener.onErrorCode(code);
        }
    }

    public void setOnPlayProgressListener(OnPlayProgressListener listener) {
        this.onPlayProgressListener = listener;
    }

    public void setOnPlayCompletedListener(OnPlayCompletedListener listener) {
        this.onPlayCompletedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }
}
