/*
 * Groups the interfaces of a view, presenter and model split for video editing. Only View declares
 * methods. Through them the editing screen hands out its player and receives updates for layer
 * touch, key frames, the thumbnail strip, time-line layers, preview start and export caching.
 */
package com.galvavex.videoeditor.editvideo.contract;

import com.galvavex.videoeditor.editvideo.manager.TotalLayer;
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;
import com.bridatix.common.mvp.BaseView;
import com.lansosdk.videoeditor.LSOEditPlayer;

/**
 * 视频编辑的MVP契约：EditVideoPresenter 通过 View 回调编辑界面
 */
public interface EditVideoContract {

    /**
     * Implementers must also provide whatever BaseView declares, since this interface extends it.
     */
    interface View extends BaseView {
        LSOEditPlayer getLSOEditPlayer();

        void onResetLayerTouchView();

        void onPassKeyFrame(boolean pass, int keyFrameIndex, int videoIndex);

        void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs);

        void onThumbnailsViewReverse(int index);

        /**
         * One callback carries both cut values together with isCancel, so the implementer must
         * read the flag before applying the cuts.
         */
        void onThumbnailsViewClip(int index, long leftCutUs, long rightCutUs, boolean isCancel);

        /**
         * Takes an array of indexes, so a single call may request several thumbnail loads.
         */
        void onAsyncLoadVideoThumbnailBitmaps(int[] indexArray);

        void onDeleteVideoThumbnails(int index);

        void onReplaceVideoThumbnails(int index);

        void onInsertVideoThumbnails(int index);

        void onReverseVideoThumbnails(int videoIndex);

        void onAddedLayerToTimeView(TotalLayer totalLayer, String type);

        void onDeleteAddedLayerInTimeView(TotalLayer totalLayer);

        void onAddPIPAndSetStartX(TotalLayer totalLayer);

        void onStartPreview();

        void onCancelCheckStatus();

        void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck);

        void onAddKeyFrame(int keyFrameIndex, long timeUs);

        void onDeleteKeyFrame(int keyFrameIndex);

        void onDeleteAllKeyFrame();

        void onExportSuccessSaveCache(VideoCacheConfiguration cacheConfiguration);
    }

    interface Presenter {
    }

    interface Model {
    }
}
