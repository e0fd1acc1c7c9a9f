// Stand-in for GSYVideoPlayer's SystemPlayerManager (com.shuyu.gsyvideoplayer.player), which no
// registry serves: plays a URL through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * Drives one MediaPlayer through its own prepare, start, pause and release, whereas
 * GSYVideoPlayer's manager implements IPlayerManager and is set up through initVideoPlayer.
 */
public class SystemPlayerManager {

    private MediaPlayer mediaPlayer;

    /** Starts preparing url; the listener hears prepared, completion and error. */
    public void prepare(String url, boolean looping, Surface surface, MediaPlayer.OnPreparedListener onPrepared,
                        MediaPlayer.OnCompletionListener onCompletion, MediaPlayer.OnErrorListener onError)
            throws IOException {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(onPrepared);
        mediaPlayer.setOnCompletionListener(onCompletion);
        mediaPlayer.setOnErrorListener(onError);
        mediaPlayer.setLooping(looping);
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.setDataSource(url);
        mediaPlayer.prepareAsync();
    }

    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
