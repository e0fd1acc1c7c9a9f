/*
 * Lets the user choose what plays behind the cut-out video: nothing, or one asset from the segment
 * config held by the shared SegmentModel. onCreate wires the back and "none" buttons, then builds
 * one button per asset, either at once from the cached config or after loadSegmentInfo completes.
 * A tapped asset is downloaded through the model's loadAsset while a loading message shows, and
 * the local path goes to SegmentPlayerActivity as EXTRA_ASSET_PATH. startPlayer needs
 * SegmentPlayerActivity.segmentVideo to be set beforehand, or it shows a dialog instead.
 */
package com.galvavex.videoeditor.segmentDemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.segmentDemo.bean.SegmentAssetGroupBean;
import com.galvavex.videoeditor.segmentDemo.bean.SegmentInfoBean;
import com.galvavex.videoeditor.segmentDemo.model.SegmentModel;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.util.LoadingUtil;

/**
 * 选择抠像后的类型: 无背景, 或配置里的背景图片/背景音乐; 选中的素材下载后交给播放页面.
 * 抠像视频本身通过 SegmentPlayerActivity.segmentVideo 传递.
 */
public class SelectSegmentTypeActivity extends Activity {

    /**
     * Receives the generated asset buttons; addTypes only appends and never clears, so each call
     * adds a full set.
     */
    LinearLayout typeContainer;
    /**
     * Obtained with the application context; it caches the config returned by getInfoBean and
     * performs the downloads.
     */
    SegmentModel model;
    LoadingUtil loadingUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_segment_type);
        typeContainer = findViewById(R.id.segment_type_container);
        loadingUtil = new LoadingUtil(this);
        model = SegmentModel.getInstance(getApplicationContext());

        findViewById(R.id.segment_type_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.segment_type_none).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null asset path means the player starts with no background asset.
                startPlayer(null);
            }
        });

        // With a cached config the buttons are built synchronously; otherwise they appear only
        // after the asynchronous load completes.
        if (model.getInfoBean() != null) {
            addTypes(model.getInfoBean());
        } else {
            //从相册选的视频, 配置还没有加载
            model.loadSegmentInfo(new OnLoadAssetListener() {
                @Override
                public void onPrepare() {
                }

                @Override
                public void onLoadFail(Throwable t) {
                    // After a failed load no asset buttons exist, so only the "none" and back
                    // buttons do anything.
                    DemoUtil.showToast(getApplication(), "资源下载失败,请重试...");
                }

                @Override
                public void onLoadComplete() {
                    // addTypes re-checks for null, so a load that completes without a config
                    // simply adds no buttons.
                    addTypes(model.getInfoBean());
                }
            });
        }
    }

    /**
     * Walks every group and asset and labels each button with the group text plus a 1-based index:
     * the second asset of a group named "背景音乐" reads "背景音乐 2". Groups with a null asset list are
     * skipped.
     */
    private void addTypes(SegmentInfoBean infoBean) {
        if (infoBean == null || infoBean.getAssets() == null) {
            return;
        }
        for (int i = 0; i < infoBean.getAssets().size(); i++) {
            SegmentAssetGroupBean group = infoBean.getAssets().get(i);
            // 抠像视频是输入, 不是背景
            if (group.getText().equalsIgnoreCase("抠像视频") || group.getAssets() == null) {
                continue;
            }
            for (int j = 0; j < group.getAssets().size(); j++) {
                // The indices are positions in the same list the model holds, counting skipped
                // groups, so loadAsset resolves them against that list directly.
                final int groupIndex = i;
                final int assetIndex = j;
                Button button = new Button(this);
                button.setText(group.getText() + " " + (j + 1));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAsset(groupIndex, assetIndex);
                    }
                });
                typeContainer.addView(button);
            }
        }
    }

    /**
     * Shows the message, then downloads; on success the loading view is cancelled before the
     * player starts with the local file path, and on failure it is cancelled and a toast lets the
     * user tap again.
     */
    private void loadAsset(int groupIndex, int assetIndex) {
        loadingUtil.setMessage("下载资源中...");
        model.loadAsset(groupIndex, assetIndex, new SegmentModel.OnAssetDownloadListener() {
            @Override
            public void onSuccess(String filePath) {
                loadingUtil.cancel();
                startPlayer(filePath);
            }

            @Override
            public void onFail() {
                loadingUtil.cancel();
                DemoUtil.showToast(getApplication(), "资源下载失败,请重试...");
            }
        });
    }

    private void startPlayer(String assetPath) {
        // segmentVideo is a static set before this screen opens; when it is null, neither the
        // "none" button nor a downloaded asset starts the player.
        if (SegmentPlayerActivity.segmentVideo == null) {
            DemoUtil.showDialog(this, "没有可播放的抠像视频, 请重新选择");
            return;
        }
        Intent intent = new Intent(this, SegmentPlayerActivity.class);
        intent.putExtra(SegmentPlayerActivity.EXTRA_ASSET_PATH, assetPath);
        startActivity(intent);
    }
}
