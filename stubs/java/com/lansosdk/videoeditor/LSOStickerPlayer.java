// Stand-in for LanSoSDK's LSOStickerPlayer (the SDK is no served package); written from the
// project's callers. The edit player's plain composition (see LSOEditPlayer) with a background
// video or picture as its main track and green-screen stickers laid over it.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.util.AttributeSet;

import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOThumbnailStandIn;
import com.lansosdk.box.OnAddAssetProgressListener;
import com.lansosdk.box.OnBridaTixSDKThumbnailBitmapListener;
import com.lansosdk.box.OnCreateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LSOStickerPlayer extends LSOEditPlayer {

    private static final int THUMBNAIL_COUNT = 10;

    private String backGroundPath;

    public LSOStickerPlayer(Context context) {
        super(context);
    }

    public LSOStickerPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSOStickerPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** creates the player on the background file; an unreadable file is reported as an error */
    public void onCreateAsync(String backGroundPath, OnCreateListener listener) {
        this.backGroundPath = backGroundPath;
        List<LSOAsset> assets = new ArrayList<>();
        try {
            assets.add(new LSOAsset(backGroundPath));
        } catch (Exception e) {
            reportError(-1);
        }
        onCreateAsync(assets, listener);
    }

    /** replaces the background */
    public void setBackGroundPathAsync(String path, OnAddAssetProgressListener listener) {
        LSOAsset asset;
        try {
            asset = new LSOAsset(path);
        } catch (Exception e) {
            reportError(-1);
            if (listener != null) {
                listener.onAddAssetCompleted(new ArrayList<LSOLayer>(), false);
            }
            return;
        }
        backGroundPath = path;
        if (getConcatLayers().isEmpty()) {
            insertConcatAssetWithTime(Collections.singletonList(asset), 0, listener);
        } else {
            replaceConcatLayerAsync(asset, getConcatLayers().get(0), listener);
        }
    }

    /** adds a green-screen video or picture as a sticker over the background */
    public void addGreenBackFileAsync(String path, final OnAddAssetProgressListener listener) {
        LSOAsset asset;
        try {
            asset = new LSOAsset(path);
        } catch (Exception e) {
            reportError(-1);
            if (listener != null) {
                listener.onAddAssetCompleted(new ArrayList<LSOLayer>(), false);
            }
            return;
        }
        addAssetAsync(asset, 0, new OnAddAssetProgressListener() {
            @Override
            public void onAddAssetProgress(int addedNumber, int totalNumber, int percent) {
                if (listener != null) {
                    listener.onAddAssetProgress(addedNumber, totalNumber, percent);
                }
            }

            @Override
            public void onAddAssetCompleted(List<LSOLayer> layers, boolean success) {
                for (LSOLayer layer : layers) {
                    layer.setGreenMatting();
                }
                if (listener != null) {
                    listener.onAddAssetCompleted(layers, success);
                }
            }
        });
    }

    public void getBackGroundThumbnailAsync(OnBridaTixSDKThumbnailBitmapListener listener) {
        LSOThumbnailStandIn.post(backGroundPath, THUMBNAIL_COUNT, listener);
    }
}
