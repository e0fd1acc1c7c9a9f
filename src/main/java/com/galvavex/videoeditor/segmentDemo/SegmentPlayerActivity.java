/*
 * Plays a segmentation result held in a static field that is set before launch. The asset path is
 * either an .mp3 played in a loop or an image shown as the background. A main-thread runnable runs
 * every 40 ms: it asks for the RGBA frame at currentUs, copies it into a reused Bitmap drawn over
 * the background, updates the time label and advances. If a frame is not ready yet, the same time
 * is tried again; once segmentation has completed and the position is past the last decoded frame,
 * playback goes back to 0. Pausing stops both the loop and the music; destroying the activity
 * removes pending callbacks and releases the player.
 */
package com.galvavex.videoeditor.segmentDemo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.util.TimeUtil;
import com.lansosdk.box.LSOSegmentVideo;
import com.lansosdk.box.OnCompletedListener;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 播放抠像结果: 抠出的画面一帧帧叠在所选背景图片上, 背景音乐同时播放.
 * 抠像对象由上一页面放在 segmentVideo 里.
 */
public class SegmentPlayerActivity extends Activity {

    /**
     * Must be set before this activity starts, or it finishes at once; this class never clears it.
     */
    public static LSOSegmentVideo segmentVideo;
    /**
     * A value ending in ".mp3" (case-sensitive) is played as music; any other path is decoded as
     * the background image.
     */
    public static final String EXTRA_ASSET_PATH = "asset_path";

    /** 25帧每秒 */
    private static final long FRAME_INTERVAL_US = 40 * 1000;

    ImageView backgroundView;
    ImageView frameView;
    TextView timeView;
    View playView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer musicPlayer;
    private byte[] frameData;
    private Bitmap frameBitmap;
    /**
     * Playback position in microseconds, moved forward 40000 for each frame drawn.
     */
    private long currentUs;
    private boolean playing;
    private final AtomicBoolean segmentFinished = new AtomicBoolean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segment_player);
        backgroundView = findViewById(R.id.segment_player_background);
        frameView = findViewById(R.id.segment_player_frame);
        timeView = findViewById(R.id.segment_player_time);
        playView = findViewById(R.id.segment_player_play);

        if (segmentVideo == null) {
            finish();
            return;
        }
        String assetPath = getIntent().getStringExtra(EXTRA_ASSET_PATH);
        if (assetPath != null && assetPath.endsWith(".mp3")) {
            musicPlayer = new MediaPlayer();
            try {
                musicPlayer.setDataSource(assetPath);
                musicPlayer.setLooping(true);
                // prepare() blocks until the file is ready. If it fails, the player is released
                // and set to null, so frames still play, without sound.
                musicPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                musicPlayer.release();
                musicPlayer = null;
            }
        } else if (assetPath != null) {
            // If decodeFile returns null, the background stays empty.
            backgroundView.setImageBitmap(BitmapFactory.decodeFile(assetPath));
        }

        // 监听会一直留在 segmentVideo 里 (抠完后设 null 也清不掉), 所以只拿标志, 不拿页面
        final AtomicBoolean finished = segmentFinished;
        segmentVideo.setOnCompletedListener(path -> finished.set(true));

        findViewById(R.id.segment_player_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    pause();
                } else {
                    play();
                }
            }
        });
        play();
    }

    private void play() {
        playing = true;
        playView.setSelected(true);
        if (musicPlayer != null) {
            musicPlayer.start();
        }
        // Removing first ensures repeated play() calls never run two frame loops at once.
        handler.removeCallbacks(frameRunnable);
        handler.post(frameRunnable);
    }

    private void pause() {
        playing = false;
        playView.setSelected(false);
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
        handler.removeCallbacks(frameRunnable);
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentTimeUs() {
        return currentUs;
    }

    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns without reposting, which ends the loop after a pause or when the static
            // field has been cleared.
            if (!playing || segmentVideo == null) {
                return;
            }
            // Example with a duration of 10000000 µs: the frame at exactly 10000000 is still
            // drawn, then 10040000 is past the end and the position wraps to 0.
            if (drawFrame(currentUs)) {
                timeView.setText(TimeUtil.generateTime(currentUs) + "/" + TimeUtil.generateTime(segmentVideo.getDurationUs()));
                currentUs += FRAME_INTERVAL_US;
                if (currentUs > segmentVideo.getDurationUs()) {
                    //循环播放
                    currentUs = 0;
                }
            } else if (segmentFinished.get() && currentUs > segmentVideo.getLastDecodePtsUs()) {
                // A position past the last decoded frame after completion will never become ready,
                // so playback restarts instead of waiting forever.
                currentUs = 0;
            }
            //还没抠到这一帧时等下一次
            handler.postDelayed(this, FRAME_INTERVAL_US / 1000);
        }
    };

    private boolean drawFrame(long ptsUs) {
        int width = segmentVideo.getWidth();
        int height = segmentVideo.getHeight();
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (frameData == null) {
            // Four bytes per pixel (RGBA). The buffer and bitmap are sized once, from the first
            // valid dimensions, and reused for every frame.
            frameData = new byte[width * 4 * height];
            frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Returns false while the frame at this time has not been produced yet; the runnable then
        // retries the same time.
        if (!segmentVideo.getFrameAtTime(frameData, ptsUs)) {
            return false;
        }
        // The byte layout is copied into the ARGB_8888 bitmap as it is, and the same bitmap is
        // shown again.
        frameBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frameData));
        frameView.setImageBitmap(frameBitmap);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing resumes playback when the activity returns; the user taps play.
        pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback stops the runnable from touching views after destruction; the
        // player is released and set to null.
        handler.removeCallbacks(frameRunnable);
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }
}
