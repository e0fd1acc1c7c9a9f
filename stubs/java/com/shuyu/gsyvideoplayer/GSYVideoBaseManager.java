// Stand-in for GSYVideoPlayer's GSYVideoBaseManager (com.shuyu.gsyvideoplayer), which no registry
// serves. Drives one playback through the player PlayerFactory names and gives up with an error
// when preparing takes longer than the time-out.
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;

public class GSYVideoBaseManager {

    /** What a playback reports to its player view. */
    public interface PlayListener {
        void onPrepared();

        void onCompletion();

        void onError(String what);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SystemPlayerManager player;
    private int timeOut;
    private boolean needTimeOutOther;
    private Runnable timeOutRunnable;

    /** Milliseconds that preparing may take (0: no limit). */
    public void setTimeOut(int timeOut, boolean needTimeOutOther) {
        this.timeOut = timeOut;
        // This stub stores needTimeOutOther but never reads it, so only preparing is ever timed.
        // In GSYVideoPlayer the flag also starts the time-out while the player is buffering.
        this.needTimeOutOther = needTimeOutOther;
    }

    public void prepare(String url, boolean looping, Surface surface, final PlayListener listener) {
        release();
        player = PlayerFactory.getPlayManager();
        if (timeOut > 0) {
            timeOutRunnable = new Runnable() {
                @Override
                public void run() {
                    release();
                    listener.onError("time out");
                }
            };
            handler.postDelayed(timeOutRunnable, timeOut);
        }
        try {
            player.prepare(url, looping, surface, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    cancelTimeOut();
                    player.start();
                    listener.onPrepared();
                }
            }, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.onCompletion();
                }
            }, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    release();
                    listener.onError("error " + what + "," + extra);
                    return true;
                }
            });
        } catch (Exception e) {
            release();
            listener.onError(String.valueOf(e.getMessage()));
        }
    }

    public void setSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void release() {
        cancelTimeOut();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void cancelTimeOut() {
        if (timeOutRunnable != null) {
            handler.removeCallbacks(timeOutRunnable);
            timeOutRunnable = null;
        }
    }
}
