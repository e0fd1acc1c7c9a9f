/*
 * Declares callbacks for loading a SpecialEffectsBean asset: onPrepare and onLoadComplete receive
 * the effect, while onLoadFail receives only the Throwable.
 */
package com.galvavex.videoeditor.editvideo.contract;

import com.bridatix.common.bean.SpecialEffectsBean;

/**
 * 特效素材下载的回调, 与 OnLoadAssetListener 相同, 每一步带上正在下载的特效
 */
public interface OnLoadAssetListener1 {
    public void onLoadFail(Throwable throwable);

    public void onLoadComplete(SpecialEffectsBean effectInfo);

    public void onPrepare(SpecialEffectsBean effect);
}
