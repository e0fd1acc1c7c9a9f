/*
 * Gets a video either by downloading a sample through SegmentModel or by picking one from the
 * media store, opens it as an LSOSegmentVideo, and moves on only if it prepares and lasts at most
 * 30 seconds. The accepted instance goes into SegmentPlayerActivity's static segmentVideo field
 * before SelectSegmentTypeActivity starts, so that screen can use it. The videoProcess field stops
 * a second instance from opening, and onResume releases it when the user comes back. Request code
 * 66 ties choiceVideo to onActivityResult.
 */
package com.galvavex.videoeditor.segmentDemo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.segmentDemo.model.SegmentModel;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.util.LoadingUtil;
import com.bridatix.common.util.NotchAdapter;
import com.bridatix.common.util.PermissionManager;
import com.bridatix.common.util.ViewUtil;
import com.lansosdk.box.LSOSegmentVideo;

public class PickSegmentVideoActivity extends Activity {

    /**
     * Holds the instance made in startProcess until onResume releases it, or until a failed check
     * releases it at once.
     */
    private LSOSegmentVideo videoProcess;

    TextView tvVersion;
    Button videoEdit;
    Button shootEdit;
    SegmentModel model;
    LoadingUtil loadingUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_segment_video_layout);
        NotchAdapter.notchImmersive(getWindow());//设置刘海屏

        loadingUtil = new LoadingUtil(this);

        initView();
    }

    private void initView() {
        videoEdit = findViewById(R.id.main_video_edit2);
        shootEdit = findViewById(R.id.main_shoot_edit);
        tvVersion = findViewById(R.id.main_version);

        // Only the sample and picker buttons stay usable; the shoot button keeps its space but is
        // hidden.
        shootEdit.setVisibility(View.INVISIBLE);
        model = SegmentModel.getInstance(getApplicationContext());

        //测试视频地址
        findViewById(R.id.main_video_edit1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.singleClick(v);
                // The two loads are chained: segment info first, and only when it completes is the
                // sample video fetched, whose local path goes to startProcess.
                model.loadSegmentInfo(new OnLoadAssetListener() {
                    @Override
                    public void onPrepare() {
                        loadingUtil.setMessage("下载资源中...");
                    }

                    @Override
                    public void onLoadFail(Throwable t) {
                        loadingUtil.cancel();
                        DemoUtil.showToast(getApplication(), "资源下载失败,请重试...");
                    }

                    @Override
                    public void onLoadComplete() {
                        loadingUtil.cancel();
                        model.loadSegmentVideo(new SegmentModel.OnAssetDownloadListener() {
                            @Override
                            public void onFail() {
                                DemoUtil.showToast(getApplication(), "资源下载失败,请重试...");
                            }

                            @Override
                            public void onSuccess(String videoPath) {
                                loadingUtil.cancel();
                                startProcess(videoPath);
                            }
                        });
                    }
                });
            }
        });

        //选取视频地址
        videoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only if checkStorage returns true; otherwise nothing happens on
                // this click.
                if (PermissionManager.checkStorage(PickSegmentVideoActivity.this, 0)) {
                    choiceVideo();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 66 is the request code choiceVideo passes to startActivityForResult.
            if (requestCode == 66) {
                if (data != null) {
                    Uri uri = data.getData();
                    String[] filePathColumn = {MediaStore.Video.Media.DATA};
                    // Turns the picked content URI into a file path through the MediaStore DATA
                    // column; a null cursor, an empty cursor or a missing column leaves videoPath
                    // null, which shows the unsupported-video dialog.
                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    String videoPath = null;
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                if (columnIndex >= 0) {
                                    videoPath = cursor.getString(columnIndex);
                                }
                            }
                        } finally {
                            // Inside finally, so the cursor closes even if reading the row throws.
                            cursor.close();
                        }
                    }

                    if (videoPath != null) {
                        startProcess(videoPath);
                    } else {
                        DemoUtil.showDialog(this, "暂时不支持当前视频, 请重新选择其他视频");
                    }

                } else {
                    DemoUtil.showDialog(this, "没有选择视频, 使用默认视频");
                }
            } else {
                DemoUtil.showDialog(this, "选择器, 返回错误");
            }
        } else {
            DemoUtil.showDialog(this, "选择器, 返回错误 resultCode:" + resultCode);
        }
    }

    private void choiceVideo() {
        /*
        选择视频时,先释放上一次的资源.
         */
        if (SegmentPlayerActivity.segmentVideo != null) {
            // The player screen shares this instance through the static field, so it is released
            // before a new pick replaces it.
            SegmentPlayerActivity.segmentVideo.release();
        }
        Intent openVideo = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(openVideo, 66);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch the field is null and this does nothing; after returning from the next
        // screen it frees the instance and clears the shared static, so the next pick makes a
        // fresh one.
        if (videoProcess != null) {
            videoProcess.release();
            videoProcess = null;
            SegmentPlayerActivity.segmentVideo = null;
        }
    }

    private void startProcess(String inPath) {
        // Runs on every call, before the duration guard.
        LSOSegmentVideo.useGoodModel();

        // A second call returns here until onResume clears the field. An instance that fails
        // prepare or is too long is released and cleared right away.
        if (videoProcess != null) {
            return;
        }
        videoProcess = LSOSegmentVideo.getInstance(getApplicationContext(), inPath);
        if (videoProcess.prepare()) {
            // 30 * 10000 * 100 is 30,000,000 microseconds, which is 30 seconds, and a duration of
            // exactly 30 seconds is accepted.
            if (videoProcess.getDurationUs() <= (30 * 10000 * 100)) {
                startProcess2();
            } else {
                // The duration is shown in seconds with two decimals: 45,678,900 us divided by
                // 10000 is 4567, and 4567 / 100.0f is 45.67.
                DemoUtil.showDialog(this, "视频时长暂时最大是30秒, 后续逐渐放开. " + (((int) (this.videoProcess.getDurationUs() / 10000)) / 100.0f));
                videoProcess.release();
                videoProcess = null;
            }

        } else {
            DemoUtil.showDialog(this, "暂时不支持当前视频, 请重新选择其他视频");
            videoProcess.release();
            videoProcess = null;
        }
    }

    private void startProcess2() {
        // Set before start and before the next activity launches, so that screen finds the
        // instance already running.
        SegmentPlayerActivity.segmentVideo = videoProcess;
        videoProcess.start();
        Intent intent = new Intent(PickSegmentVideoActivity.this, SelectSegmentTypeActivity.class);
        startActivity(intent);
    }
}
