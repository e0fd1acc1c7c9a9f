/*
 * Presenter that connects an editing view to a CompositionManager built around the view's
 * LSOEditPlayer, forwarding nearly every editing request to that manager. attachView has to run
 * first: it takes the player from the view and creates the manager, and until then most methods
 * find the manager null and return -1, null or nothing, with the inspectHasNull guard also
 * toasting the view. Long-running work (reversing, replacing, adding picture-in-picture video, MV
 * effects, cache loading) reports back through listener callbacks that become loading text or
 * timeline updates on the view. initListener registers the manager's event listeners so that
 * layer, clip and key-frame changes reach the view. saveVideoCache and saveVideoCache1 write the
 * recorded operations, a thumbnail and a configuration JSON to disk on a serial background
 * executor.
 */
package com.galvavex.videoeditor.editvideo.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.manager.CommonLayer;
import com.galvavex.videoeditor.editvideo.manager.CompositionManager;
import com.galvavex.videoeditor.editvideo.manager.ConnectLayer;
import com.galvavex.videoeditor.editvideo.manager.RecordPlayerOperation;
import com.galvavex.videoeditor.editvideo.manager.TotalLayer;
import com.galvavex.videoeditor.editvideo.model.EditVideoModel;
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.bean.TextInfo;
import com.bridatix.common.mvp.BasePresenter;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.TimeUtil;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSORatioType;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.videoeditor.LSOEditPlayer;

import java.io.File;
import java.util.List;

public class EditVideoPresenter extends BasePresenter<EditVideoContract.View> implements
        EditVideoContract.Presenter {

    /**
     * Set from the player in attachView, in the same branch that creates compositionManager, so it
     * is non-null whenever the manager is; used to read the progress label strings.
     */
    private Context mContext;
    /**
     * The view's player; besides backing the manager it is used directly to seek after a cut, to
     * read the current time for audio layers, and as the context for the cache path.
     */
    private LSOEditPlayer lsoEditPlayer;
    /**
     * Null until attachView finds a player; every guard in this class tests this field, so its
     * presence decides whether any editing call has an effect.
     */
    private CompositionManager compositionManager;
    private EditVideoContract.Model model = new EditVideoModel();

    public CompositionManager getCompositionManager() {
        return compositionManager;
    }

    /**
     * super.attachView runs first so isViewAttached reflects the new view; if no view is attached
     * it logs and returns with the fields unchanged. Each successful call creates a new
     * CompositionManager, and initListener registers its listeners on whichever instance exists at
     * that moment, so initListener must be called after attachView.
     */
    @Override
    public void attachView(EditVideoContract.View view) {
        super.attachView(view);
        if (!isViewAttached()) {
            Log.e(" BridaTixError ", "EditVideoPresenter.attachView()  view is null");
            return;
        }
        this.lsoEditPlayer = mView.getLSOEditPlayer();
        if (lsoEditPlayer != null) {
            this.mContext = lsoEditPlayer.getContext();
            this.compositionManager = new CompositionManager(lsoEditPlayer);
        }
    }

    /**
     * Guard used by most methods: returns true and shows a toast on the attached view when the
     * manager is missing. Methods that test compositionManager directly instead, such as the index
     * getters and addGifLayer, fail silently without the toast.
     */
    public boolean inspectHasNull() {
        if (compositionManager == null) {
            if (isViewAttached()) {
                mView.onToast(" 当前无法进行操作 ",false);
            }
            return true;
        }
        return false;
    }

    public void updateVideoInfo() {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.updateInfo();
    }

    /**
     * Returns -1 with no toast when there is no manager; otherwise the manager's position for the
     * given layer.
     */
    public int findConnectLSOLayer(LSOLayer lsoLayer) {
        if (compositionManager == null) {
            return -1;
        }
        return compositionManager.findConnectLSOLayer(lsoLayer);
    }

    public int findTotalLayerPosition(TotalLayer totalLayer) {
        if (inspectHasNull()) {
            return -1;
        }
        return compositionManager.findTotalLayerPosition(totalLayer);
    }

    /**
     * -1 is the sentinel for no manager, and callers such as setVideoSpeed(float) and
     * reverseVideo(boolean) pass it on unchanged, where the next guard stops it.
     */
    public int getCurrentVideoIndex() {
        return compositionManager != null ? compositionManager.getCurrentPosition() : -1;
    }

    public void setCurrentVideoIndex(int currentVideoIndex) {
        if (compositionManager != null) {
            compositionManager.setCurrentPosition(currentVideoIndex);
        }
    }

    /**
     * Returns -1 rather than 0 with no manager, so a range test like position <
     * getConnectLayersSize() rejects every position; for example position 0 gives 0 < -1, which is
     * false.
     */
    public int getConnectLayersSize() {
        if (compositionManager == null) {
            return -1;
        }
        return compositionManager.getConnectLayers().size();
    }

    public LSOLayer getCurrentLayer() {
        if (compositionManager == null) {
            return null;
        }
        return compositionManager.getCurrentLayer();
    }

    /**
     * The index must name an existing connect layer, because the result of getConnectLayerByIndex
     * is dereferenced directly to reach its concat video layer.
     */
    public LSOLayer getLayerByIndex(int index) {
        if (compositionManager == null) {
            return null;
        }
        return getConnectLayerByIndex(index).getLsoConcatVideoLayer();
    }

    public ConnectLayer getCurrentConnectLayer() {
        if (compositionManager == null) {
            return null;
        }
        return compositionManager.getCurrentConnectLayer();
    }

    public ConnectLayer getConnectLayerByIndex(int index) {
        if (compositionManager == null) {
            return null;
        }
        return compositionManager.getConnectLayer(index);
    }

    public long getTotalDurationUs() {
        if (inspectHasNull()) {
            return -1;
        }
        return compositionManager.getTotalDurationUs();
    }

    public List<Integer> getAllVideoStartTime() {
        if (inspectHasNull()) {
            return null;
        }
        return compositionManager.getAllVideoStartTime();
    }

    public void setCheckLayer(int index) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.checkLayer(index);
    }

    public void removeTransition(int index) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.removeTransition(index);
    }

    /**
     * The index selects the connect layer whose transition length changes; duration and the
     * isPreview flag are passed through unchanged to that layer.
     */
    public void setChangeTransitionDuration(int index, long duration, boolean isPreview) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.getConnectLayer(index).changeTransitionDuration(duration, isPreview);
    }

    /**
     * strength and isAll pass straight to the manager; isAll selects whether the background
     * applies to every clip.
     */
    public void setVirtualBackground(float strength, boolean isAll) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.setVirtualBackground(strength, isAll);
    }

    public void setColorBackground(int backgroundColor, boolean isAll) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.setColorBackground(backgroundColor, isAll);
    }

    public void setVideoBackgroundApplyAll() {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.setVideoBackgroundApplyAll();
    }


    public void setBitmapBackground(String bg_path, boolean isApplayAll) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.setBitmapBackground(bg_path, isApplayAll);
    }

    public void cancelVideoBackground() {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.cancelVideoBackground();
    }


    public void setMute() {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.setMute();
    }


    public void cancelMute() {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.cancelMute();
    }

    public void setVideoSpeed(int index, float speed) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.setVideoSpeed(index, speed);
    }

    /**
     * Targets the current clip; with no manager the index is -1 and the two-argument overload then
     * toasts and returns.
     */
    public void setVideoSpeed(float speed) {
        setVideoSpeed(getCurrentVideoIndex(), speed);
    }

    public void unLockAllLayer() {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.unLockAllLayer();
    }

    public void lockAllLayer() {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.lockAllLayer();
    }


    /**
     * Changing the ratio completes through the OnCreateListener; the callback first resets the
     * view's layer touch overlay and then re-applies the video background, which runs its own
     * manager check.
     */
    public void setVideoSizeRatio(LSORatioType ratio) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.setVideoSizeRatio(ratio, new OnCreateListener() {
            @Override
            public void onCreate() {
                if (mView != null) {
                    mView.onResetLayerTouchView();
                }
                resumeVideoBackground();
            }
        });
    }

    public void resumeVideoBackground() {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.resumeVideoBackground();
    }

    /**
     * Hands the seek time to the manager so it can pick the current clip for that time.
     */
    public void autoChangeCurrentPosition(long seekToTimeUs) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.autoChangeCurrentPosition(seekToTimeUs);
    }

    public int getConnectLayerAnimationCount() {
        if (inspectHasNull()) {
            return -1;
        }
        return compositionManager.getConnectLayerAnimationCount();
    }

    public List<TotalLayer> getAddedLayers() {
        if (inspectHasNull()) {
            return null;
        }
        return compositionManager.getAddedLayers();
    }

    /**
     * Each call to getAddedLayers re-runs inspectHasNull, so with no manager the view gets one
     * toast and null is returned; otherwise the index must lie within the list.
     */
    public TotalLayer getAddedLayersByIndex(int index) {
        if (getAddedLayers() != null) {
            return getAddedLayers().get(index);
        }
        return null;
    }

    public List<ConnectLayer> getConnectLayers() {
        if (inspectHasNull()) {
            return null;
        }
        return compositionManager.getConnectLayers();
    }

    /**
     * The manager performs the concatenation; the progress and completion callbacks passed here
     * update nothing on the view.
     */
    public void connectLayer(List<MediaEntityBean> list) throws Exception {
        if (inspectHasNull()) {
            return;
        }
        long startTime = System.currentTimeMillis();
        compositionManager.connectLayer(list, new CompositionManager.OnConnectVideoListener() {
            @Override
            public void onProgress(int addedNumber, int totalNumber, int percent) {
            }

            @Override
            public void onComplete(List<LSOLayer> list) {
                long endTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Deletes the current clip; the result is the manager's return value, or -1 when there is no
     * manager.
     */
    public int deleteConnectLayer() {
        return deleteConnectLayer(getCurrentVideoIndex());
    }

    public int deleteConnectLayer(int index) {
        if (inspectHasNull()) {
            return -1;
        }
        return compositionManager.deleteConnectLayer(index);
    }

    /**
     * Progress arrives as a percentage shown in the loading text. On completion the loading is
     * hidden and thumbnails are refreshed for the clip current at that time, which matches the
     * reversed clip when this is called through reverseVideo(boolean).
     */
    public void reverseVideo(int position, boolean reverse) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.reverseVideo(position, reverse, new CompositionManager.OnReverseVideoProgressListener() {
            @Override
            public void onProgress(int percent) {
                if (mView != null) {
                    mView.showLoading(" 倒序中," + percent + "%");
                }
            }

            @Override
            public void onCompleted(boolean result) {
                if (mView != null) {
                    mView.hideLoading();
                    mView.onReverseVideoThumbnails(getCurrentVideoIndex());
                }
            }
        });
    }

    public void reverseVideo(boolean reverse) {
        reverseVideo(getCurrentVideoIndex(), reverse);
    }

    /**
     * mContext is safe to read in the progress callback because it is assigned together with the
     * manager that passed the guard; completion only hides the loading indicator.
     */
    public void replaceVideoLayer(MediaEntityBean mediaEntityBean) throws Exception {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.replaceVideoLayer(mediaEntityBean, new CompositionManager.OnConnectVideoListener() {
            @Override
            public void onProgress(int addedNumber, int totalNumber, int percent) {
                if (mView != null) {
                    String text = mContext.getResources().getString(R.string.jianying_VideoOperateActivity_to_replace);
                    String progress_text = addedNumber + "%";
                    // Shows the replace label, addedNumber with a percent sign, then totalNumber/percent,
                    // e.g. addedNumber 40, totalNumber 1, percent 3 gives "<label> 40% (1/3)".
                    mView.showLoading(text + " " + progress_text + " (" + totalNumber + "/" + percent + ")");
                }
            }

            @Override
            public void onComplete(List<LSOLayer> list) {
                if (mView != null) {
                    mView.hideLoading();
                }
            }
        });
    }


    /**
     * A null connect layer makes this a no-op. After the manager applies the cut range and
     * duration, the player is sought to 1 µs so the preview restarts near the beginning of the
     * changed composition.
     */
    public void setCutoffLayerDuration(ConnectLayer connectLayer, long cutStartTimeUs, long cutEndTimeUs,
                                       long durationUs) {
        if (inspectHasNull()) {
            return;
        }
        if (connectLayer != null) {
            compositionManager.cutoffLayerDuration(connectLayer, cutStartTimeUs, cutEndTimeUs, durationUs);
            lsoEditPlayer.seekToTimeUs(1);
        }
    }

    /**
     * Uses the current connect layer, which is null when there is no manager, so the overload then
     * does nothing.
     */
    public void setCutoffLayerDuration(long cutStartTimeUs, long cutEndTimeUs, long durationUs) {
        setCutoffLayerDuration(getCurrentConnectLayer(), cutStartTimeUs, cutEndTimeUs, durationUs);
    }

    /**
     * Unlike the position overload there is no range check here, so a manager and a valid current
     * index are required.
     */
    public long getCutStarTimeUs() {
        return getConnectLayerByIndex(getCurrentVideoIndex()).getCutStarTimeUs();
    }

    /**
     * The position must lie within the connect-layer list; with 3 layers, positions 0 to 2 return
     * the cut start and position 3 returns -1.
     */
    public long getCutStarTimeUs(int position) {
        if (inspectHasNull()) {
            return -1;
        }
        if (position >= 0 && position < compositionManager.getConnectLayers().size()) {
            return getConnectLayerByIndex(position).getCutStarTimeUs();
        }
        return -1;
    }

    public long getCutEndTimeUs() {
        return getConnectLayerByIndex(getCurrentVideoIndex()).getCutEndTimeUs();
    }

    public long getCutEndTimeUs(int position) {
        if (inspectHasNull()) {
            return -1;
        }
        if (position >= 0 && position < compositionManager.getConnectLayers().size()) {
            return getConnectLayerByIndex(position).getCutEndTimeUs();
        }
        return -1;
    }

    /**
     * Returns the duration of the video at the given position, or -1 if there is none
     */
    public long getDuration(int position) {
        if (inspectHasNull()) {
            return -1;
        }
        if (position >= 0 && position < getConnectLayersSize()) {
            return compositionManager.getConnectLayer(position).getDuration();
        }
        return -1;
    }

    /**
     * Uses the current index; with no manager that index is -1 and the overload returns -1 after
     * its guard toasts.
     */
    public long getDuration() {
        return getDuration(getCurrentVideoIndex());
    }


    public TotalLayer findAddedLSOLayer(LSOLayer lsoLayer) {
        if (inspectHasNull()) {
            return null;
        }
        return compositionManager.findAddedLSOLayer(lsoLayer);
    }

    public int findAddedLSOLayerPosition(LSOLayer lsoLayer) {
        if (inspectHasNull()) {
            return -1;
        }
        return compositionManager.findAddedLSOLayerPosition(lsoLayer);
    }

    public void deleteAddedLayer(TotalLayer totalLayer) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.deleteAddedLayer(totalLayer);
    }

    public void deleteAddedLayer(LSOLayer lsoLayer) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.deleteAddedLayer(lsoLayer);
    }

    /**
     * Passes the layer's start on the composition timeline, its duration, the cut range within its
     * source and the looping flag to the manager in a single call.
     */
    public void setAddedLayerDuration(TotalLayer totalLayer, long startTime, long durationUs,
                                      long cutStartTime, long cutEndTime, boolean isLooping) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.setDuration(totalLayer, startTime, durationUs, cutStartTime, cutEndTime, isLooping);
    }

    public void setAddedLayerStartTimeOfComp(TotalLayer totalLayer, long startTimeUs) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.setOffsetStartTime(totalLayer, startTimeUs);
    }

    /**
     * Progress text is the label followed by addedNumber and (totalNumber/percent); for example 1,
     * 2 and 50 append "1(2/50)". On completion the first added layer goes to the time view tagged
     * "pip", so the completed list must not be empty.
     */
    public void addVideoLayerAsync(String path, long seekToTimeUs) throws Exception {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.addVideoLayerAsync(path, seekToTimeUs, new CompositionManager.OnAddedLayerAsyncListener() {
            @Override
            public void onProgress(int addedNumber, int totalNumber, int percent) {
                if (mView != null) {
                    String text = mContext.getResources().getString(R.string.jianying_VideoOperateActivity_tips_addProgress);
                    String progress_text = addedNumber + "(" + totalNumber + "/" + percent + ")";
                    mView.showLoading(text + progress_text);
                }
            }

            @Override
            public void onAddComplete(List<TotalLayer> addedLayers) {
                if (mView != null) {
                    mView.hideLoading();
                    mView.onAddedLayerToTimeView(addedLayers.get(0), "pip");
                }
            }
        });
    }

    /**
     * Starts the audio at the player's current time; lsoEditPlayer is read before the guard in the
     * other overload runs, so it must already be set.
     */
    public TotalLayer addAudioLayer(String path, String description) {
        return addAudioLayer(path, lsoEditPlayer.getCurrentTimeUs(), description);
    }

    public TotalLayer addAudioLayer(String audioPath, long seekToTimeUs, String description) {
        if (inspectHasNull()) {
            return null;
        }
        return compositionManager.addAudioLayer(audioPath, seekToTimeUs, description);
    }

    public TotalLayer addTextLayer(Bitmap textBitmap, TextInfo textInfo, boolean isAdd) {
        if (inspectHasNull()) {
            return null;
        }
        return compositionManager.addTextLayer(textBitmap, textInfo, isAdd);
    }

    public TotalLayer addTextLayer(Bitmap textBitmap, long startTimeUs, long durationUs, TextInfo textInfo, boolean isAdd) {
        if (inspectHasNull()) {
            return null;
        }
        return compositionManager.addTextLayer(textBitmap, startTimeUs, durationUs, textInfo, isAdd);
    }

    public TotalLayer addBitmapLayer(String bitmapPath, boolean isGif, String tag, String title) {
        if (inspectHasNull()) {
            return null;
        }
        return compositionManager.addBitmapLayer(bitmapPath, isGif, tag, title);
    }


    /**
     * Checks the manager directly, so a missing manager returns null without a toast, unlike
     * addBitmapLayer.
     */
    public TotalLayer addGifLayer(String gifPath, boolean isGif, String tag, String title) {
        if (compositionManager == null) {
            return null;
        }
        return compositionManager.addGIFLayer(gifPath, isGif, tag, title);
    }

    public TotalLayer addBitmapLayer(String decalPath, boolean isGif, long seekToTimeUs, long duration, String tag, String title) {
        if (inspectHasNull()) {
            return null;
        }
        return compositionManager.addBitmapLayer(decalPath, isGif, seekToTimeUs, duration, tag, title);
    }


    /**
     * Progress is formatted the same way as in addVideoLayerAsync; this callback also checks
     * mContext before reading the label string.
     */
    public void addLSOMvEffectPreview(String colorPath, String maskPath, long startTimeUs) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.addLSOMvEffectPreview(colorPath, maskPath, startTimeUs, new CompositionManager.OnAddedMvLayerProgressListener() {
            @Override
            public void onProgress(int addedNumber, int totalNumber, int percent) {
                if (mView != null && mContext != null) {
                    String text = mContext.getResources().getString(R.string.jianying_VideoOperateActivity_tips_addProgress);
                    String progress_text = addedNumber + "(" + totalNumber + "/" + percent + ")";
                    mView.showLoading(text + progress_text);
                }
            }

            @Override
            public void onComplete(List<LSOLayer> lsoLayers) {
                if (mView != null) {
                    mView.hideLoading();
                }
            }
        });
    }

    /**
     * Returns the manager's result, or -1 when there is no manager.
     */
    public int addLSOEffectPreview(String effectPath, boolean isAdd) {
        if (inspectHasNull()) {
            return -1;
        }
        return compositionManager.addLSOEffectPreview(effectPath, isAdd);
    }

    public void addLSOMvEffectComplete() {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.addLSOMvEffectComplete();
    }

    public void addLSOEffectComplete() {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.addLSOEffectComplete();
    }

    public void cancelLSOMvEffect() {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.cancelLSOMvEffect();
    }

    public void cancelLSOEffect() {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.cancelLSOEffect();
    }

    public void setKeyFrameManual(long timeUs) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.setKeyFrameManual(timeUs);
    }

    public void setKeyFrameAuto(long timeUs) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.setKeyFrameAuto(timeUs);
    }

    public void setValueAtTimeUs(long timeUs) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.setValueAtTimeUs(timeUs);
    }

    public void findKeyFrame(long timeUs) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.findKeyFrame(timeUs);
    }

    public void removeKeyFrame(int index) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.removeKeyFrame(index);
    }

    public void removeVideoAllKeyFrame(int position) {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.removeVideoAllKeyFrame(position);
    }

    /**
     * Also called after every clip add, replace, insert or delete through
     * setOnConnectVideoEventListener, so any change to the clip list clears all key frames.
     */
    public void removeAllKeyFrame() {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.removeAllKeyFrame();
    }

    /**
     * Registers five listeners on the current manager; each registration returns after a toast if
     * the manager is missing, so this must follow a successful attachView.
     */
    public void initListener() {
        setOnCurrentLayerChangeListener();
        setOnAddedLayerListener();
        setOnConnectVideoEventListener();
        setOnKeyFrameListener();
        setOnPassKeyFrameListener();
    }


    /**
     * On a change of current layer, the view clears its check state before scrolling to the new
     * position, given the previous position and the checked flag.
     */
    private void setOnCurrentLayerChangeListener() {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.setOnCurrentLayerChangeListener(new CompositionManager.OnCurrentLayerChangeListener() {
            @Override
            public void onCurrentLayerChange(int connectLayerPosition, int prevPosition, boolean isChecked) {
                if (mView != null) {
                    mView.onCancelCheckStatus();
                    mView.onCheckedAutoScroll(connectLayerPosition, prevPosition, isChecked);
                }
            }
        });
    }

    private void setOnKeyFrameListener() {
        if (inspectHasNull()) {
            return;
        }
        // The layer position is not passed to the view. Deletion forwards only the keyFrameIndex, and add
        // forwards the keyFrameIndex and its time.
        compositionManager.setOnKeyFrameListener(new CommonLayer.OnKeyFrameListener() {
            @Override
            public void OnKeyFrameAdd(int layerPosition, int keyFrameIndex, long timeUs) {
                if (mView != null) {
                    mView.onAddKeyFrame(keyFrameIndex, timeUs);
                }
            }

            @Override
            public void OnKeyFrameDelete(int layerPosition, int keyFrameIndex, long timeUs) {
                if (mView != null) {
                    mView.onDeleteKeyFrame(keyFrameIndex);
                }
            }

            @Override
            public void OnKeyFrameDeleteAll() {
                if (mView != null) {
                    mView.onDeleteAllKeyFrame();
                }
            }
        });
    }

    /**
     * Forwards whether playback is inside a key frame, with the key-frame index and layer
     * position, to the view unchanged.
     */
    private void setOnPassKeyFrameListener() {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.setOnPassKeyFrameListener(new CommonLayer.OnPassKeyFrameListener() {
            @Override
            public void OnPassKeyFrame(boolean inKeyFrame, int keyFrameIndex, int layerPosition) {
                if (mView != null) {
                    mView.onPassKeyFrame(inKeyFrame, keyFrameIndex, layerPosition);
                }
            }
        });
    }

    /**
     * Each clip-list event first updates the matching thumbnails on the view and then clears all
     * key frames; the manager exists here because registration already passed the guard.
     */
    private void setOnConnectVideoEventListener() {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.setOnConnectVideoEventListener(new CompositionManager.OnConnectVideoEventListener() {
            @Override
            public void onAddVideo(int[] positions) {
                if (mView != null) {
                    mView.onAsyncLoadVideoThumbnailBitmaps(positions);
                }
                //删除Key帧
                removeAllKeyFrame();
            }

            @Override
            public void onReplaceVideo(int position) {
                if (mView != null) {
                    mView.onReplaceVideoThumbnails(position);
                }

                //删除Key帧
                removeAllKeyFrame();
            }

            @Override
            public void onInsertVideo(int position) {
                if (mView != null) {
                    mView.onInsertVideoThumbnails(position);
                }

                //删除Key帧
                removeAllKeyFrame();
            }

            @Override
            public void onDeleteVideo(int position) {
                if (mView != null) {
                    mView.onDeleteVideoThumbnails(position);
                }

                //删除Key帧
                removeAllKeyFrame();
            }
        });
    }

    /**
     * Added layers are reported to the time view with the type string supplied by the manager;
     * deletions pass only the layer.
     */
    private void setOnAddedLayerListener() {
        if (inspectHasNull()) {
            return;
        }
        compositionManager.setOnAddedLayerListener(new CompositionManager.OnAddedLayerListener() {
            @Override
            public void onAddLayer(TotalLayer totalLayer, String type) {
                if (mView != null) {
                    mView.onAddedLayerToTimeView(totalLayer, type);
                }
            }

            @Override
            public void onDeleteAddedLayer(TotalLayer totalLayer) {
                if (mView != null) {
                    mView.onDeleteAddedLayerInTimeView(totalLayer);
                }
            }
        });
    }

    /**
     * The loadingVideoCache flag is set before loading starts, so a second call during loading is
     * skipped. Replayed transitions, cuts, picture-in-picture layers and reversals are each
     * mirrored on the view, and onLoadCacheEnd hides the loading indicator.
     */
    public void loadVideoCache(RecordPlayerOperation recordPlayerOperation) {
        if (compositionManager != null && recordPlayerOperation != null && !compositionManager.loadingVideoCache) {
            compositionManager.loadingVideoCache = true;
            compositionManager.loadVideoCache(recordPlayerOperation, new CompositionManager.OnLoadVideoCacheListener() {
                @Override
                public void onSetTransition(int transitionIndex, int position, long duration) {
                    if (mView != null) {
                        mView.onThumbnailsViewSetTransition(transitionIndex, position, duration);
                    }
                }

                @Override
                public void onCutoffVideo(int position, long startTime, long endTime) {
                    if (mView != null) {
                        mView.onThumbnailsViewClip(position, startTime, endTime, false);
                    }
                }

                @Override
                public void onAddedPIP(TotalLayer totalLayer) {
                    if (mView != null) {
                        mView.onAddPIPAndSetStartX(totalLayer);
                    }
                }

                @Override
                public void onVideoReverse(int position) {
                    if (mView != null) {
                        mView.onThumbnailsViewReverse(position);
                    }
                }

                @Override
                public void onLoadCacheEnd() {
                    if (mView != null) {
                        mView.hideLoading();
                    }
                }
            });
        }
    }


    /**
     * Runs on AsyncTask.SERIAL_EXECUTOR, so saves execute one after another on a background
     * thread, and nothing is written when there are no clips. A given configuration has its
     * directory cleared and reused with its custom name; otherwise a new directory named after the
     * current time is created under the video cache path.
     */
    public void saveVideoCache(VideoCacheConfiguration cacheConfiguration, Bitmap firstFrame, String isfinish ) {
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (compositionManager != null && compositionManager.getConnectLayers().size() != 0) {
                    long currentTimeMillis = System.currentTimeMillis();
                    String dirName = TimeUtil.formatCurrentTime(currentTimeMillis);
                    String toDir;
                    String finalName;
                    if (cacheConfiguration != null) {
                        FileUtil.deleteDir(cacheConfiguration.getJsonFileDir(), false);
                        finalName = cacheConfiguration.getCustomName();
                        toDir = cacheConfiguration.getJsonFileDir();
                    } else {
                        finalName = dirName;
                        toDir = FileUtil.getVideoCachePath(lsoEditPlayer.getContext()) + "/" + dirName;
                    }

                    // The operations JSON is always named after the current timestamp, so saving
                    // again into an existing directory writes a new file name, which is why the
                    // directory is cleared first.
                    File json = FileUtil.saveJson(toDir, dirName + ".json", compositionManager.recordAllOperation());

                    String thumbnailPath = FileUtil.saveBitmapToDir(firstFrame, toDir, dirName);
                    VideoCacheConfiguration videoCacheConfig = new VideoCacheConfiguration();
                    videoCacheConfig.setJsonPath(json.getAbsolutePath());
                    videoCacheConfig.setJsonFileDir(toDir);
                    videoCacheConfig.setVideoDuration(compositionManager.getTotalDurationUs());
                    videoCacheConfig.setCustomName(finalName);
                    videoCacheConfig.setThumbnailPath(thumbnailPath);
                    videoCacheConfig.setUpdateTime(TimeUtil.formatTime(currentTimeMillis));
                    videoCacheConfig.setIsfinish(isfinish);

                    String configurationJson = JSON.toJSONString(videoCacheConfig);
                    // configuration.json is written only when serialization produced a non-empty
                    // string; the JSON file path, directory, total duration, name, thumbnail,
                    // update time and finish flag are all included.
                    if (!"".equalsIgnoreCase(configurationJson)) {
                        FileUtil.writeFile(toDir + "/configuration.json", configurationJson);
                    }
                    Log.d("configurationJson","configurationJson>>>>>>>>>>>>>>>>>>>>>>>>>>>><configurationJson>>>>"+configurationJson );


                    // This callback runs on the executor's background thread, not the main thread.
                    if (isViewAttached()) {
                        mView.onExportSuccessSaveCache(videoCacheConfig);
                    }
                }
            }
        });
    }


    /**
     * Same steps as saveVideoCache, and additionally records the given video path and copies the
     * video to the album; mActivity must be non-null because its application context is read
     * inside the task.
     */
    public void saveVideoCache1(VideoCacheConfiguration cacheConfiguration,Bitmap firstFrame,String isfinish ,String videoPath,Activity mActivity ) {
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (compositionManager != null && compositionManager.getConnectLayers().size() != 0) {
                    long currentTimeMillis = System.currentTimeMillis();
                    String dirName = TimeUtil.formatCurrentTime(currentTimeMillis);
                    String toDir;
                    String finalName;
                    if (cacheConfiguration != null) {
                        FileUtil.deleteDir(cacheConfiguration.getJsonFileDir(), false);
                        finalName = cacheConfiguration.getCustomName();
                        toDir = cacheConfiguration.getJsonFileDir();
                    } else {
                        finalName = dirName;
                        toDir = FileUtil.getVideoCachePath(lsoEditPlayer.getContext()) + "/" + dirName;
                    }

                    File json = FileUtil.saveJson(toDir, dirName + ".json", compositionManager.recordAllOperation());

                    String thumbnailPath = FileUtil.saveBitmapToDir(firstFrame, toDir, dirName);
                    VideoCacheConfiguration videoCacheConfig = new VideoCacheConfiguration();
                    videoCacheConfig.setJsonPath(json.getAbsolutePath());
                    videoCacheConfig.setJsonFileDir(toDir);
                    videoCacheConfig.setVideoDuration(compositionManager.getTotalDurationUs());
                    videoCacheConfig.setCustomName(finalName);
                    videoCacheConfig.setThumbnailPath(thumbnailPath);
                    videoCacheConfig.setUpdateTime(TimeUtil.formatTime(currentTimeMillis));
                    videoCacheConfig.setIsfinish(isfinish);

                    // Keeps the source video path beside the album path set below, so the
                    // configuration holds both locations.
                    videoCacheConfig.setBridatixBoxvideoPath(videoPath);

                    // The path returned by saveFileToAlbum3 becomes the configuration's video path
                    // and is logged before the configuration is serialized.
                    String albumPath = FileUtil.saveFileToAlbum3(mActivity.getApplicationContext(),videoPath);
                    Log.d("videoPath1","videoPath1>>>>>>>>>>>>>>>>>>>>>>>>>>>><videoPath1>>>>"+albumPath );
                    videoCacheConfig.setVideoPath(albumPath);



                    String configurationJson = JSON.toJSONString(videoCacheConfig);
                    if (!"".equalsIgnoreCase(configurationJson)) {
                        FileUtil.writeFile(toDir + "/configuration.json", configurationJson);
                    }
                    Log.d("configurationJson","configurationJson>>>>>>>>>>>>>>>>>>>>>>>>>>>><configurationJson>>>>"+configurationJson );


                    if (isViewAttached()) {
                        mView.onExportSuccessSaveCache(videoCacheConfig);
                    }
                }
            }
        });
    }
}
