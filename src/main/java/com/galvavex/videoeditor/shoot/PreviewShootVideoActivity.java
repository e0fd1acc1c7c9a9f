/*
 * Plays a recorded video, passed as the "videoPath" extra, in a looping MediaPlayer on a
 * TextureView, and copies the file to the album on request. MediaInfo probes the file in initView;
 * when probing fails, a hint dialog appears and playback never starts. Playback begins once the
 * texture surface is available, and onPause, onResume and onDestroy pause, restart and release the
 * player. Saving runs on a worker thread and reports back with message 1103 or 1104, after either
 * of which the screen closes in 1000 ms.
 */
package com.galvavex.videoeditor.shoot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.NotchAdapter;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.oldVersion.TextureRenderView2;

import java.io.IOException;

public class PreviewShootVideoActivity extends BaseActivity {

    private TextureRenderView2 textureView;
    private TextView title;

    /**
     * Read from the intent in initView; both playback and saving depend on it.
     */
    private String path;
    private MediaInfo mediaInfo;
    private ImageView close;
    private Button next;
    private int mAEType;
    /**
     * Set from MediaInfo.prepare() before the surface listener is registered, so the callback
     * always sees the final value.
     */
    private boolean isSupport;
    /**
     * Stays null until the surface arrives for a supported file; every lifecycle method checks it
     * for that reason.
     */
    private MediaPlayer mediaPlayer = null;


    public PreviewShootVideoActivity() {
        super(R.layout.activity_preview_shoot_video);
    }

    @Override
    protected boolean customImmersive() {
        if (NotchAdapter.isHasNotch()) {
            NotchAdapter.notchNoImmersive(getWindow(), 0);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Set up front so that any way of leaving the screen returns VIDEO_RESULT_CODE.
        setResult(Constant.VIDEO_RESULT_CODE);
        path = getIntent().getStringExtra("videoPath");
        close = findViewById(R.id.preview_image_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Constant.VIDEO_RESULT_CODE);
                finish();
            }
        });
        next = findViewById(R.id.next_btn);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the thread starts, so a second tap cannot start a second save.
                next.setEnabled(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a worker thread and reports through the handler: 1103 means
                        // saved, 1104 means not saved.
                        if (!FileUtil.fileExists(path)) {
                            Message message = mHandler.obtainMessage();
                            message.what = 1104;
                            mHandler.sendMessage(message);
                        } else {
                            FileUtil.saveFileToAlbum(PreviewShootVideoActivity.this, path);
                            Message message = mHandler.obtainMessage();
                            message.what = 1103;
                            mHandler.sendMessage(message);
                        }
                    }
                }).start();
            }
        });

        textureView = findViewById(R.id.surface_preview);

        // Probing runs on the main thread and decides isSupport before the surface can appear.
        mediaInfo = new MediaInfo(path);
        if (!mediaInfo.prepare()) {
            showHintDialog();
            isSupport = false;
        } else {
            isSupport = true;
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (isSupport) {
                    // Wraps the texture in a Surface that the player receives once it has
                    // prepared.
                    startVPlayer(new Surface(surface));
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @Override
    protected void initHandler(Message msg) {
        super.initHandler(msg);
        // Both outcomes show a toast and close after 1000 ms, which gives the toast time to
        // appear.
        if (msg.what == 1103) {
            Toast.makeText(PreviewShootVideoActivity.this, "  保存成功！", Toast.LENGTH_SHORT).show();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        } else if (msg.what == 1104) {
            Toast.makeText(PreviewShootVideoActivity.this, " 拍摄文件不存在,保存失败！", Toast.LENGTH_SHORT).show();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }

    /**
     * 用系统播放器
     */
    private void startVPlayer(Surface surface) {
        // If setDataSource throws, the error is only logged and preparation still goes ahead.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.setSurface(surface);
                // Sizes the view from the width and height MediaInfo probed, not from the player.
                textureView.setVideoSize(mediaInfo.getWidth(), mediaInfo.getHeight());
                textureView.setDisplayRatio(0);
                textureView.requestLayout();
                mediaPlayer.start();
                //设置循环播放
                mediaPlayer.setLooping(true);
            }
        });
        // Looping is switched on once the player has prepared, so this listener normally does not
        // fire while the video keeps repeating.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Toast.makeText(PreviewShootVideoActivity.this, "视频播放完毕 ", Toast.LENGTH_SHORT).show();
            }
        });
        // Returns at once; onPrepared attaches the surface and starts playback later.
        mediaPlayer.prepareAsync();
    }


    private void showHintDialog() {

        // The OK button only dismisses the dialog; the screen stays open with nothing playing.
        new AlertDialog.Builder(PreviewShootVideoActivity.this)
                .setTitle("提示")
                .setMessage("抱歉,暂时不支持当前视频格式")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause this resumes playback; the null check covers the case where the player was
        // never created.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // The player is stopped, released and set to null, so the lifecycle checks see no
            // player afterwards.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }
}
