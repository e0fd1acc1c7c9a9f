/*
 * Manages a multi-clip edit on top of an LSOEditPlayer. It keeps two lists: connectLayers, the
 * ordered main clips that play back to back, and addedLayers, the overlay items laid over them,
 * such as stickers, watermarks, text, picture-in-picture clips, audio and effects. Add, insert,
 * replace and delete calls pass the work to the player, often asynchronously. When the player
 * finishes, the returned layers are wrapped, listeners are notified and the totals are recomputed
 * in updateInfo. currentPosition marks the selected clip and drives most single-argument methods.
 * recordAllOperation turns both lists into JSON, and loadVideoCache replays such a record onto
 * clips that are already loaded, ending in a chain of asynchronous steps that fires
 * onLoadCacheEnd.
 */
package com.galvavex.videoeditor.editvideo.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.util.VideoEditResourceUtil;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.bean.TextInfo;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.view.CustomText;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSORatioType;
import com.lansosdk.box.OnAddAssetProgressListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnVideoReverseListener;
import com.lansosdk.videoeditor.LSOEditPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CompositionManager {
    private LSOEditPlayer editPlayer;
    private Context context;
    /**
     * True when the device runs API level 29 (Android Q) or higher. The constructor sets it once
     * and this class never changes it afterwards.
     */
    public boolean isQ;
    /**
     * Index into connectLayers. The getters check it against the list bounds and return null when
     * it is out of range. The value -1 is treated as "nothing selected" by checkLayer,
     * getCutDurationUs and setVideoSpeed.
     */
    private int currentPosition = 0;//the position of currently selected connecting video.
    /**
     * List order is playback order. The insert and delete paths renumber every wrapper so that
     * each ConnectLayer's own position always equals its index in this list.
     */
    private List<ConnectLayer> connectLayers = new ArrayList<>();
    /**
     * Overlays in the order they were added. Each TotalLayer is built with addedLayers.size() as
     * its index, and nothing here renumbers those indexes when an entry is removed.
     */
    private List<TotalLayer> addedLayers = new ArrayList<>();
    /**
     * Sum of getDuration over all clips. Only updateInfo recomputes it, and the default-timing
     * overloads of addBitmapLayer, addGIFLayer and addTextLayer read it to fit new overlays before
     * the end.
     */
    private long mTotalDurationUs = 0;
    private float mVideoThumbnailsWidth;// total thumbnail width of the connected videos
    private int mVideoThumbnailsCount;
    /**
     * Becomes true on the first cut made through cutoffLayerDuration. Nothing in this class sets
     * it back to false.
     */
    private boolean isCutoffVideo=false;
    /**
     * Holds the last ratio passed to setVideoSizeRatio.
     */
    private LSORatioType lsoRatioType=LSORatioType.RATIO_NONE;
    /**
     * These three fields hold an MV effect preview. They are filled when the preview finishes
     * loading and are cleared by either addLSOMvEffectComplete or cancelLSOMvEffect.
     */
    private String mvColorPath="";
    private String mvMaskPath="";
    private LSOLayer mvEffect;

    private OnAddedLayerListener onAddedLayerListener;
    private OnConnectVideoEventListener onConnectVideoEventListener;
    private OnCurrentLayerChangeListener onCurrentLayerChangeListener;
    private OnLoadVideoCacheListener onLoadVideoCacheListener;
    private CommonLayer.OnPassKeyFrameListener onPassKeyFrameListener;
    private CommonLayer.OnKeyFrameListener onKeyFrameListener;

    public boolean loadingVideoCache=false;
    /**
     * Replay cursors for loadVideoCache. Each list holds indexes queued during the synchronous
     * pass. Each counter moves forward by one inside the completion callback that finishes one
     * queued step.
     */
    private int asyncPlayerOperationIndex=0;
    private List<Integer> asyncPlayerOperationIndexes=new ArrayList<>();
    private int asyncOperationIndex=0;
    private List<Integer> asyncOperationIndexes=new ArrayList<>();

    /**
     * The manager takes its Context from the player, so the player passed in must already be
     * non-null.
     */
    public CompositionManager(LSOEditPlayer editPlayer) {
        this.editPlayer = editPlayer;
        this.context = editPlayer.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isQ = true;
        } else {
            isQ = false;
        }
    }

    public LSOEditPlayer getEditPlayer() {
        return editPlayer;
    }

    public List<ConnectLayer> getConnectLayers() {
        return connectLayers;
    }

    public List<TotalLayer> getAddedLayers() {
        return addedLayers;
    }

    /**
     * @return current selected video layer
     */
    public LSOLayer getCurrentLayer() {
        // Returns the player-side concat layer of the selected clip. Returns null when nothing is
        // selected or when currentPosition has run past the end, for example after the last clip
        // was deleted.
        if (currentPosition >= 0 && currentPosition < connectLayers.size()) {
            return connectLayers.get(currentPosition).getLsoConcatVideoLayer();
        }
        return null;
    }

    /**
     * Same bounds check as getCurrentLayer, but for any index. An invalid index gives null instead
     * of an exception.
     */
    public LSOLayer getLayerByIndex(int index) {
        if (index >= 0 && index < connectLayers.size()) {
            return connectLayers.get(index).getLsoConcatVideoLayer();
        }
        return null;
    }

    public ConnectLayer getConnectLayer(int index){
        if(index>=0&&index<connectLayers.size()){
            return connectLayers.get(index);
        }
        return null;
    }

    public ConnectLayer getCurrentConnectLayer() {
        if (currentPosition >= 0 && currentPosition < connectLayers.size()) {
            return connectLayers.get(currentPosition);
        }
        return null;
    }

    /**
     * @return current position of connecting videos.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * The value is stored without a range check. Later getters return null when it does not point
     * at a live clip.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * 单击选中某个连接video
     */
    public void checkLayer(int position) {
        // Clears the selection on every clip and every visual overlay first, so at most one clip
        // ends up selected.
        unselectedAllLayer();
        // Passing -1, or an index past the end, only deselects everything and leaves
        // currentPosition unchanged.
        if (position != -1 && position < connectLayers.size()) {
            getLayerByIndex(position).setSelected(true);
            if(currentPosition!=position) {
                if(onCurrentLayerChangeListener!=null){
                    // Here the listener receives the newly chosen index first and the previous
                    // index second, with isUser set to true. autoChangeCurrentPosition passes its
                    // arguments in the opposite order.
                    onCurrentLayerChangeListener.onCurrentLayerChange(position, currentPosition,true);
                }
            }
            currentPosition = position;
        }
    }

    /**
     * 自动设置当前选中连接video
     * @param leftSideToBaseline currently playing time
     */
    public void autoChangeCurrentPosition(long leftSideToBaseline) {
        // With a single clip the selection is pinned to 0, and no change callback fires.
        if(connectLayers.size()==1){
            currentPosition=0;
            return;
        }
        // Subtracts each clip's thumbnail duration from the playhead until the result reaches zero
        // or less; that clip contains the playhead. Example: clips of 5 s and 4 s with the
        // playhead at 7 s give 7-5=2 (still positive), then 2-4=-2, so clip 1 is chosen. A
        // playhead past every clip changes nothing.
        for (int i = 0; i < connectLayers.size(); i++) {
            leftSideToBaseline -= getLayerByIndex(i).getThumbnailDurationUs();
            if (leftSideToBaseline <= 0) {
                if (currentPosition != i) {
                    // The leftover value is the playhead minus the end of clip i. When that clip
                    // has a transition and the playhead lies within its last transition-length,
                    // the old selection is kept. Example: the clip ends at 9 s with a 1 s
                    // transition and the playhead is at 8.5 s, so -0.5+1 > 0 and the method
                    // returns.
                    if (getConnectLayer(i).getTransitionDurationUs() != 0 &&
                            leftSideToBaseline + getConnectLayer(i).getTransitionDurationUs() > 0) {
                        return;
                    }
                    if(onCurrentLayerChangeListener!=null){
                        // Arguments here are the previous index, the new index and isUser false.
                        onCurrentLayerChangeListener.onCurrentLayerChange(currentPosition,i,false);
                    }
                    this.currentPosition = i;
                }
                return;
            }
        }
    }
    
    /**
     * Rebuilds both totals from scratch by summing every clip. The add, insert and replace paths
     * call it after they change the list.
     */
    public void updateInfo() {
        mTotalDurationUs = 0;
        mVideoThumbnailsWidth = 0;
        for (int i = 0; i < connectLayers.size(); i++) {
            mTotalDurationUs += connectLayers.get(i).getDuration();
            mVideoThumbnailsWidth += connectLayers.get(i).getThumbnailsWidth();
        }
    }

    public List<Integer> getAllVideoStartTime() {
        // Returns null rather than an empty list when there are no clips.
        if(connectLayers.size()==0){
            return null;
        }
        List<Integer> videoStartTimeList = new ArrayList<>();
        for (int i = 0; i < connectLayers.size(); i++) {
            // Microseconds are divided by one million with integer truncation, so the start times
            // come out as whole seconds. For example, 2,500,000 µs becomes 2.
            videoStartTimeList.add((int) (connectLayers.get(i).getStartTimeUs() / 1000 / 1000));
        }
        return videoStartTimeList;
    }

    public long getTotalDurationUs() {
        return mTotalDurationUs;
    }

    /**
     * 得到剪辑的时间总和
     */
    public long getCutDurationUs() {
        // The sum covers every clip whichever one is selected. The selection only matters in that
        // -1 makes the method return -1. Example: cuts of 1–4 s and 0–2 s add up to 5,000,000 µs.
        if (currentPosition != -1) {
            long cutDurationUs = 0;
            for (int i = 0; i < connectLayers.size(); i++) {
                long layerCutDurationUs = connectLayers.get(i).getLsoConcatVideoLayer().getCutEndTimeUs()
                        - connectLayers.get(i).getLsoConcatVideoLayer().getCutStartTimeUs();
                cutDurationUs += layerCutDurationUs;
            }
            return cutDurationUs;
        } else {
            return -1;
        }
    }

    /**
     * Turns a composition time into a time inside the selected clip by subtracting the thumbnail
     * durations of the clips before it. Example: clips of 5 s and 4 s, clip 1 selected, time 7 s
     * gives 2 s. If the time falls inside an earlier clip, for example 3 s, the value is returned
     * as it stands at that point: 3 s.
     */
    public long calculateRelativeTime(long currentTimeUs){
        if(currentPosition>0){
            for (int i = 0; i < currentPosition; i++) {
                if(currentTimeUs-getLayerByIndex(i).getThumbnailDurationUs()<0){
                    return currentTimeUs;
                }
                currentTimeUs-=getLayerByIndex(i).getThumbnailDurationUs();
            }
        }
        return currentTimeUs;
    }

    /**
     * Decides whether clips inserted at the playhead go before or after the selected clip. At time
     * 0 with the first clip selected the answer is always index 0.
     */
    private int calculateInsertIndex(long baseT) {
        if(baseT==0&&currentPosition==0){
            return 0;
        }
        long extraDurationUs=0;
        // When the clip before the selected one has a transition, the gap between its thumbnail
        // duration and its transition start time is added back once. A gap larger than 3 s is
        // ignored as 0; otherwise its absolute value is used.
        if(currentPosition>=1){
            long time0=getLayerByIndex(currentPosition-1).getThumbnailDurationUs();
            if(getLayerByIndex(currentPosition-1).getTransitionStartTimeOfComp()!=0){
              extraDurationUs=time0-getLayerByIndex(currentPosition-1).getTransitionStartTimeOfComp();
                if(Math.abs(extraDurationUs)>3000000L){
                    extraDurationUs=0;
                }else {
                    extraDurationUs=Math.abs(extraDurationUs);
                }
            }
        }
        // Subtracts the durations of the earlier clips, adding extraDurationUs just before the
        // last one, which leaves the playhead offset inside the selected clip.
        for (int i = 0; i < currentPosition; i++) {
            if(i==currentPosition-1){
                baseT=baseT+extraDurationUs;
            }
            baseT = baseT - getLayerByIndex(i).getThumbnailDurationUs();
        }
        if(currentPosition>=1){
            // Playhead in the first half of the clip, with the boundary included, means insert
            // before it; otherwise insert after it. Example: previous clip 5 s with its transition
            // starting at 4 s gives extra 1 s. A playhead at 6 s gives 6+1-5=2 against a selected
            // 4 s clip, where (4+1)/2=2.5, so the result is the selected index.
            if (baseT <= (getLayerByIndex(currentPosition).getThumbnailDurationUs()+extraDurationUs) / 2) {
                return currentPosition;
            }
            return currentPosition + 1;
        }
        // With the first clip selected and no extra time: for a 4 s clip, a playhead at 1.5 s
        // returns 0, while 3 s returns 1.
        if (baseT <= getLayerByIndex(currentPosition).getThumbnailDurationUs() / 2) {
            return currentPosition;
        }
        return currentPosition + 1;
    }
    
    /**
     * Finds the clip that contains a composition time by using getDuration, not the thumbnail
     * duration. An exact boundary belongs to the earlier clip: with clips of 5 s and 4 s, time 5 s
     * gives 0. Times past the end map to the last clip, and an empty list gives -1.
     */
    private int calculatePositionByTime(long baseT){
        int position=connectLayers.size()-1;
        for (int i = 0; i < connectLayers.size(); i++) {
            baseT=baseT-connectLayers.get(i).getDuration();
            if(baseT<=0){
                position=i;
                break;
            }
        }
        return position;
    }

    /**
     * Appends the layers in order. paths must match layers in both length and order, because each
     * wrapper takes its source path by the same index.
     */
    private void addToConnectLayers(List layers, List<String> paths) {
        int[] positions = new int[layers.size()];
        for (int i = 0; i < layers.size(); i++) {
            // The position is the list size before this add, so the first new wrapper lands at the
            // old size and each following one one higher.
            ConnectLayer connectLayer = new ConnectLayer((LSOLayer) layers.get(i), connectLayers.size());
            connectLayer.setOnPassKeyFrameListener(onPassKeyFrameListener);
            connectLayer.setOnKeyFrameListener(onKeyFrameListener);
            connectLayer.setPath(paths.get(i));
            connectLayers.add(connectLayer);
            positions[i] = connectLayers.size() - 1;
        }
        if (onConnectVideoEventListener != null) {
            // onAddVideo fires once, after all wrappers are appended, and receives their new
            // indexes.
            onConnectVideoEventListener.onAddVideo(positions);
        }
        updateInfo();
    }

    /**
     * Puts a new wrapper at the same index. Only three background settings are carried over from
     * the old wrapper: blur level, a colour, and an image path. Other per-clip state is not copied
     * by this method.
     */
    private void replaceConnectLayer(LSOLayer layer, int position, String path) {
        ConnectLayer oldConnectLayer = connectLayers.get(position);
        ConnectLayer newConnectLayer = new ConnectLayer(layer, position);
        newConnectLayer.setOnPassKeyFrameListener(onPassKeyFrameListener);
        newConnectLayer.setOnKeyFrameListener(onKeyFrameListener);
        newConnectLayer.setPath(path);
        if (oldConnectLayer.getBackgroundBlurLevel() != 0) {
            newConnectLayer.setBackgroundBlurLevel(oldConnectLayer.getBackgroundBlurLevel());
        }
        // The colour is copied only when it starts with '#' and is not "#000000" in any letter
        // case. Color.parseColor converts the string to the int that the setter takes.
        if (oldConnectLayer.getBackgroundColor() != "" &&
                oldConnectLayer.getBackgroundColor().charAt(0) == '#' &&
                !"#000000".equalsIgnoreCase(oldConnectLayer.getBackgroundColor())) {
            newConnectLayer.setBackgroundColor(Color.parseColor(oldConnectLayer.getBackgroundColor()));
        }
        if (!"".equalsIgnoreCase(oldConnectLayer.getBackgroundPath())) {
            newConnectLayer.setBackgroundPath(oldConnectLayer.getBackgroundPath());
        }
        connectLayers.set(position, newConnectLayer);
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onReplaceVideo(position);
        }
        updateInfo();
    }

    /**
     * Add video layer to composition
     *
     * @param layers connecting list
     */
    private void addToConnectLayers(List layers, int position, List<String> paths) {
        // onInsertVideo fires before the list changes, and onAddVideo fires after all inserts with
        // the new indexes. Example: inserting two clips at 1 into [A,B,C] gives [A,N1,N2,B,C],
        // reports {1,2}, and B is renumbered to 3.
        int[] positions = new int[layers.size()];
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onInsertVideo(position);
        }
        for (int i = 0; i < layers.size(); i++) {
            ConnectLayer connectLayer = new ConnectLayer((LSOLayer) layers.get(i), position + i);
            connectLayer.setOnPassKeyFrameListener(onPassKeyFrameListener);
            connectLayer.setOnKeyFrameListener(onKeyFrameListener);
            connectLayer.setPath(paths.get(i));
            this.connectLayers.add(position + i, connectLayer);
            positions[i] = (position + i);
        }
        // Renumbering is required because inserting shifts every later clip one or more places to
        // the right.
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).setPosition(i);
        }
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onAddVideo(positions);
        }
        updateInfo();
    }

    /**
     * Delete the current selected connecting video
     *
     * @return the deleted position
     */
    public int deleteCurrentLayer() {
        // Deletes whatever clip currentPosition points at. currentPosition itself is not adjusted
        // afterwards.
        return deleteConnectLayer(currentPosition);
    }

    public int deleteConnectLayer(int position) {
        // Releases the clip's file from the media picker's selection before the clip goes away.
        LocalMediaLoader.getInstance(editPlayer.getContext().getApplicationContext())
               .cancelSelected(connectLayers.get(position).getPath());
        // Cancels the transition on the clip before the deleted one, which joins it to the deleted
        // clip. When the first clip is deleted, its own transition is cancelled instead.
        if(position-1>=0){
            getLayerByIndex(position-1).cancelTransition();
        }else {
            getLayerByIndex(position).cancelTransition();
        }
        // The player removes the layer asynchronously while the wrapper leaves the list at once.
        // The later clips are then renumbered. updateInfo is not called here, and currentPosition
        // is left unchanged.
        editPlayer.removeLayerAsync(connectLayers.get(position).getLsoConcatVideoLayer());
        connectLayers.remove(position);
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onDeleteVideo(position);
        }
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).setPosition(i);
        }

        return position;
    }

    /**
     * @param localMediaList file path of adding
     */
    public void connectLayer(List<MediaEntityBean> localMediaList,final OnConnectVideoListener onConnectVideoListener) throws Exception {
        // Throws a checked Exception for a null or empty list. The paths are collected first so
        // the completion callback can tag each new wrapper.
        if (localMediaList == null || localMediaList.size() == 0) {
            throw new Exception("resource path is null");
        }
        List<String> paths=new ArrayList<>();
        for(MediaEntityBean bean:localMediaList){
            paths.add(bean.path);
        }
        // According to the value in connectLayers to choose the prepareConcatAssets or
        // insertConcatAssetWithTime method
        if (connectLayers.size() == 0) {
            // With no clips yet, prepareConcatAssets is called with only a listener. The layers it
            // returns are appended in order and matched to paths by index.
            editPlayer.prepareConcatAssets(new OnAddAssetProgressListener() {
                @Override
                public void onAddAssetProgress(int addedNumber, int totalNumber, int percent) {
                    if(onConnectVideoListener !=null){
                        onConnectVideoListener.onProgress(addedNumber,totalNumber,percent);
                    }

                }

                @Override
                public void onAddAssetCompleted(List<LSOLayer> layers, boolean success) {
                    addToConnectLayers(layers,paths);
                    if (onConnectVideoListener != null) {
                        onConnectVideoListener.onComplete(layers);
                    }
                }
            });
        } else {
            // With existing clips, each bean becomes an LSOAsset and the player inserts them at
            // the current playhead time.
            List<LSOAsset> newAssets = new ArrayList<LSOAsset>();
            for (MediaEntityBean bean : localMediaList) {
                newAssets.add(new LSOAsset(bean.path));
            }
            editPlayer.insertConcatAssetWithTime(newAssets, editPlayer.getCurrentTimeUs(), new OnAddAssetProgressListener() {
                @Override
                public void onAddAssetProgress(int addedNumber, int totalNumber, int percent) {
                    if(onConnectVideoListener!=null){
                        onConnectVideoListener.onProgress(addedNumber,totalNumber,percent);
                    }

                }

                @Override
                public void onAddAssetCompleted(List<LSOLayer> layers, boolean success) {
                    // The list index is worked out when the insert completes, from the playhead at
                    // that moment, using calculateInsertIndex.
                    int position = calculateInsertIndex(editPlayer.getCurrentTimeUs());
                    if(position<0){
                        return;
                    }
                    // An index at or past the list size means the clips go at the end, which uses
                    // the append overload.
                    if (position >= connectLayers.size()) {
                        addToConnectLayers(layers,paths);
                    } else {
                        addToConnectLayers(layers, position,paths);
                    }
                    if (onConnectVideoListener != null) {
                        onConnectVideoListener.onComplete(layers);
                    }

                }
            });
        }
    }

    /**
     * Throws for a null bean. Video and image types are both wrapped as a plain LSOAsset; any
     * other type prefix throws "resource error".
     */
    public void replaceVideoLayer(final MediaEntityBean localMedia, final OnConnectVideoListener onConnectVideoListener) throws Exception {
        if (localMedia == null) {
            throw new Exception(" resource path is null ");
        }
        LSOAsset asset = null;
        if(localMedia.type.startsWith("video")){
             asset = new LSOAsset(localMedia.path);
        }else if(localMedia.type.startsWith("image")){
             asset=new LSOAsset(localMedia.path);
        }
        if(asset==null){
            throw new Exception(" resource error ");
        }
        // Releases the old clip's path in the media picker first. A failure here is only logged
        // and does not stop the replace.
        if (!LocalMediaLoader.getInstance(editPlayer.getContext().getApplicationContext()).
                cancelSelected(  getCurrentConnectLayer().getPath() ) ) {
            Log.e("Error ---------------", " 取消选中状态失败  ");
        }
        editPlayer.replaceConcatLayerAsync(asset, getCurrentLayer(), new OnAddAssetProgressListener() {
            @Override
            public void onAddAssetProgress(int addedNumber, int totalNumber, int percent) {
                if(onConnectVideoListener!=null){
                    onConnectVideoListener.onProgress(addedNumber,totalNumber,percent);
                }
            }

            @Override
            public void onAddAssetCompleted(List<LSOLayer> layers, boolean success) {
                // currentPosition is read when the callback runs, so the wrapper at the index
                // selected at that moment is the one replaced.
                replaceConnectLayer(layers.get(0), currentPosition,localMedia.path);
                if (onConnectVideoListener != null) {
                    onConnectVideoListener.onComplete(layers);
                }
            }
        });
    }

    public void cutoffLayerDuration(long cutStartTimeUs ,
                                    long cutEndTimeUs, long durationUs) {
        // Applies the cut to the selected clip, so a clip must be selected.
        cutoffLayerDuration(getCurrentConnectLayer(), cutStartTimeUs, cutEndTimeUs, durationUs);
    }

    /**
     * cut video duration
     *
     * @param cutStartTimeUs start time
     * @param cutEndTimeUs   end time
     */
    public void cutoffLayerDuration(ConnectLayer currentConnectLayer , long cutStartTimeUs,
                                    long cutEndTimeUs, long durationUs) {
          // Sets the flag and forwards the cut to the wrapper. Every key frame of that clip is
          // then deleted.
          if (isCutoffVideo == false) {
                isCutoffVideo = true;
        }
        currentConnectLayer.cutoffDurationTimeUs(cutStartTimeUs , cutEndTimeUs, durationUs);
        currentConnectLayer.deleteAllKeyFrame();
    }

    /**
     * find the video layer index in the connectLayers. if return -1 then mean not find.
     */
    public int findConnectLSOLayer(LSOLayer lsoLayer){
        // Matches by object identity, not equals, and returns -1 when no clip holds the layer.
        for(int i=0;i<connectLayers.size();i++){
            if(getLayerByIndex(i)==lsoLayer){
                return i;
            }
        }
        return -1;
    }

    /**
     * Cancels the player and drops both lists and the player reference. After this, methods that
     * read these fields without a null check fail, so the manager is finished.
     */
    public void clean() {
        if (connectLayers != null) {
            connectLayers.clear();
            connectLayers = null;
        }
        if (addedLayers != null) {
            addedLayers.clear();
            addedLayers = null;
        }
        if (editPlayer != null) {
            editPlayer.cancel();
            editPlayer = null;
        }
    }


    public void addVideoLayerAsync(final String resource, final long startTimeUs,final OnAddedLayerAsyncListener onAddedLayerAsyncListener) throws Exception {

        // Throws for an empty path; a null path fails at isEmpty.
        if (resource.isEmpty()) {
            throw new Exception(" resource path is null ");
        }
        // 创建文件资源
        final LSOAsset lsoAsset = new LSOAsset(resource);
        // The player loads the asset asynchronously at startTimeUs. The overlay is registered only
        // when the completion callback runs.
        editPlayer.addAssetAsync(lsoAsset, startTimeUs, new OnAddAssetProgressListener() {
            @Override
            public void onAddAssetProgress(int addedNumber, int totalNumber, int percent) {
                if(onAddedLayerAsyncListener!=null){
                    onAddedLayerAsyncListener.onProgress(addedNumber,totalNumber,percent);
                }
            }

            @Override
            public void onAddAssetCompleted(List<LSOLayer> layers, boolean success) {
                List<TotalLayer> layerList = new ArrayList<>();
                LSOLayer layer = layers.get(0);
                // Fits the clip inside 80% of the composition size with its aspect ratio kept, as
                // pipScaleSize computes.
                LSOSize scaleSize = pipScaleSize(
                        new LSOSize(editPlayer.getCompWidth(), editPlayer.getCompHeight()),
                        new LSOSize(layer.getLayerWidth(), layer.getLayerHeight()));
                layer.setScaledValue(scaleSize.width, scaleSize.height);
                // Caps the visible length at the time left after the playhead or the clip's own
                // length, whichever is shorter. Example: composition 20 s, playhead 15 s, clip 8 s
                // gives a cut of 0 to 5 s.
                layer.setCutDurationUs(0, Math.min(editPlayer.getDurationUs()-editPlayer.getCurrentTimeUs(),layer.getDisplayDurationUs()));
                layer.setTag("pip");
                // The tag "pip" is what savePlayerOperation writes as the element type, so replay
                // can route the element back to this path.
                TotalLayer totalLayer = new TotalLayer(layer, Constant.LAYER_TYPE_PIP,resource, addedLayers.size());
                totalLayer.setDescription("画中画");
                totalLayer.setPath(resource);
                layerList.add(totalLayer);
                addedLayers.add(totalLayer);
                if(onAddedLayerAsyncListener!=null){
                    onAddedLayerAsyncListener.onAddComplete(layerList);
                }
            }
        });

    }

    /**
     * 添加普通图片到窗口
     */
    public TotalLayer addBitmapLayer(String resource,boolean isGif, String tag, String title) {
        // Returns null for an empty path. Otherwise it picks a start and duration and calls the
        // full overload.
        if ("".equalsIgnoreCase(resource)) {
            return null;
        }
        long startTimeUs = editPlayer.getCurrentTimeUs();
        long durationTimeUs = 0;
        // Uses 3 s when more than 3 s remain after the playhead, and the remainder when it is over
        // 0.1 s. Otherwise the overlay takes the last 0.1 s. Example: total 10 s, playhead 8.5 s
        // gives 1.5 s; playhead 9.95 s gives start 9.9 s and duration 0.1 s.
        if ((mTotalDurationUs - startTimeUs) > 3000000L) {
            durationTimeUs = 3000000L;
        } else if ((mTotalDurationUs - startTimeUs) <= 3000000L && (mTotalDurationUs - startTimeUs) > 100000.0f) {
            durationTimeUs = (mTotalDurationUs - startTimeUs);
        } else {
            startTimeUs = mTotalDurationUs - 100000L;
            durationTimeUs = 100000L;
        }
        return addBitmapLayer(resource,isGif, startTimeUs, durationTimeUs, tag, title);
    }

    /**
     * add normal image to the window
     */
    public TotalLayer addBitmapLayer(String resource,boolean isGif, long startTimeUs, long durationTimeUs, String tag, String title) {
        Log.d("TotalLayer","TotalLayer addBitmapLayer path>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+resource);
        Log.d("TotalLayer","TotalLayer addBitmapLayer  startTimeUs>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+startTimeUs);

        // Returns null if the file is missing. Exceptions thrown by the player are printed and
        // also lead to null.
        File file=new File(resource);
        if(!file.exists()){
            Log.d("TotalLayer","TotalLayer addBitmapLayer  file>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+"文件不存在");
            return null;
        }else {
            Log.d("TotalLayer","TotalLayer addBitmapLayer  file>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+"文件存在");
        }

       LSOLayer layer = null;
        try {
            layer = editPlayer.addBitmapLayer(resource, startTimeUs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (layer == null) {
            return null;
        }
        // Scaled to fit inside 80% of the composition size, like picture-in-picture clips.
        LSOSize scaleSize = pipScaleSize(
                new LSOSize(editPlayer.getCompWidth(), editPlayer.getCompHeight()),
                new LSOSize(layer.getLayerWidth(), layer.getLayerHeight()));
        layer.setScaledValue(scaleSize.width, scaleSize.height);
        layer.setDisplayDurationUs(durationTimeUs);
        layer.setTag(tag);
        // Bitmap and GIF overlays are type 1001. The listener receives tag, which is also set as
        // the layer's tag.
        TotalLayer totalLayer = new TotalLayer(layer, Constant.LAYER_TYPE_BITMAP, addedLayers.size());
        totalLayer.setDescription(title);
        totalLayer.setPath(resource);
        totalLayer.setGif(isGif);

        // Registered and reported with the caller's tag. A TotalLayer is returned only when the
        // layer was created.
        addedLayers.add(totalLayer);
        if (onAddedLayerListener != null) {
            onAddedLayerListener.onAddLayer(totalLayer, tag);
        }
        return totalLayer;
    }

    /**
     * addGifLayer 添加GIF
     */
   public TotalLayer addGIFLayer(String resource,boolean isGif, String tag, String title) {
       // Same timing rule as addBitmapLayer, except the remainder cut-off is 0.2 s. Example: total
       // 10 s, playhead 9.85 s leaves 0.15 s, which falls to the last-0.1 s branch: start 9.9 s.
       long startTimeUs = editPlayer.getCurrentTimeUs();
       long durationTimeUs = 0;
       if ((mTotalDurationUs - startTimeUs) > 3000000L) {
           durationTimeUs = 3000000L;
       } else if ((mTotalDurationUs - startTimeUs) <= 3000000L && (mTotalDurationUs - startTimeUs) > 200000.0f) {
           durationTimeUs = (mTotalDurationUs - startTimeUs);
       } else {
           startTimeUs = mTotalDurationUs - 100000L;
           durationTimeUs = 100000L;
       }

       return addGifLayer(resource,isGif, startTimeUs, durationTimeUs, tag, title);
    }

    /**
     * Exceptions from building the asset or the layer are printed and give null. Nothing is
     * registered in that case.
     */
    public TotalLayer addGifLayer(String resource,boolean isGif, long startTimeUs, long durationTimeUs, String tag, String title) {
        LSOLayer layer = null;
        LSOAsset gifAsset=null;
        try {
            gifAsset = new LSOAsset(resource);
            layer = editPlayer.addGifLayer(gifAsset, startTimeUs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (layer == null) {
            return null;
        }
        layer.setDisplayDurationUs(durationTimeUs);
        layer.setTag(tag);
        // Layers tagged "subtitle" keep their size. Others are fitted to half the composition
        // width and half of editPlayer.getHeight() with scaleSizeToReferenceSize.
        if(!"subtitle".equals(tag)){
            LSOSize scaleSize = scaleSizeToReferenceSize(new LSOSize(gifAsset.getWidth(),gifAsset.getHeight()),
                    new LSOSize(editPlayer.getCompWidth()/2,editPlayer.getHeight()/2));
            layer.setScaledValue(scaleSize.width, scaleSize.height);
        }
        TotalLayer totalLayer = new TotalLayer(layer, Constant.LAYER_TYPE_BITMAP, addedLayers.size());
        totalLayer.setDescription(title);
        totalLayer.setPath(resource);
        totalLayer.setGif(isGif);
        addedLayers.add(totalLayer);
        if (onAddedLayerListener != null) {
            onAddedLayerListener.onAddLayer(totalLayer, tag);
        }
        return totalLayer;
    }



    /**
     * add subtitle to the window
     */
    public TotalLayer addTextLayer(Bitmap bitmap, TextInfo textInfo, boolean isAdd) {
        // Returns null for a missing bitmap. Timing follows the same 3 s and 0.2 s rule as
        // addGIFLayer.
        if (bitmap == null) {
            return null;
        }
        long startTimeUs = editPlayer.getCurrentTimeUs();
        long durationTimeUs = 0;
        if ((mTotalDurationUs - startTimeUs) > 3000000L) {
            durationTimeUs = 3000000L;
        } else if ((mTotalDurationUs - startTimeUs) <= 3000000L && (mTotalDurationUs - startTimeUs) > 200000.0f) {
            durationTimeUs = (mTotalDurationUs - startTimeUs);
        } else {
            startTimeUs = mTotalDurationUs - 100000L;
            durationTimeUs = 100000L;
        }

        return addTextLayer(bitmap, startTimeUs, durationTimeUs, textInfo, isAdd);
    }


    /**
     * add subtitles.
     */
    public TotalLayer addTextLayer(Bitmap bitmap, long startTimeUs, long durationTimeUs, TextInfo textInfo, boolean isAdd) {
        // Player exceptions are not caught here. A null layer gives null.
        LSOLayer layer = editPlayer.addBitmapLayer(bitmap, startTimeUs);
        if (layer == null) {
            return null;
        } else {
            layer.setDisplayDurationUs(durationTimeUs);
            layer.setTag("subtitle");
            // Stores the TextInfo on the layer itself; savePlayerOperation later reads it back
            // from there to record the text and its style.
            layer.setUserObject(textInfo);
            TotalLayer totalLayer = new TotalLayer(layer, Constant.LAYER_TYPE_TEXT, addedLayers.size());
            totalLayer.setDescription(textInfo.getContent());
            // The layer is registered and reported only when a listener is set and isAdd is true.
            // Otherwise the caller gets a TotalLayer that addedLayers does not hold, so it is
            // neither saved nor found by the lookups.
            if (onAddedLayerListener != null) {
                if (isAdd == true) {
                    addedLayers.add(totalLayer);
                    onAddedLayerListener.onAddLayer(totalLayer, "subtitle");
                }
            }
            return totalLayer;
        }
    }

    /**
     * @param layer subtitles layer
     */
    public void loadTextInfo(LSOLayer layer, TextInfo textInfo) {
        // Multiplies the text rectangle by the conversion ratios to get the layer's size and
        // centre. For example, a 200 px wide rectangle with a width ratio of 1.5 becomes 300. The
        // TextInfo is then stored on the layer again.
        if (layer == null) return;
        layer.setScaledValue(
                textInfo.getTextRectf().width() * textInfo.getConversionWidthRatio(),
                textInfo.getTextRectf().height() * textInfo.getConversionHeightRatio());
        layer.setPosition(
                textInfo.getTextRectf().centerX() * textInfo.getConversionWidthRatio(),
                textInfo.getTextRectf().centerY() * textInfo.getConversionHeightRatio()
                );
        layer.setRotation(textInfo.getTotalAngle());
        layer.setUserObject(textInfo);
    }

    /**
     * add music at the current playing time of editPlayer.
     *
     * @param resource audio file path
     */
    public TotalLayer addAudioLayer(String resource, String description) {
        // Places the audio at the current playhead time.
        return addAudioLayer(resource, editPlayer.getCurrentTimeUs(), description);
    }

    /**
     * add music start startTimeMs
     *
     * @param startTimeUs start time
     */
    public TotalLayer addAudioLayer(String resource, long startTimeUs, String description) {
        // Returns null when the player gives no layer.
        LSOAudioLayer layer = editPlayer.addAudioLayer(resource, startTimeUs);
        if (layer == null) {
            return null;
        } else {
            // Caps the audio at the time left in the composition from its start, or its own length
            // if shorter. Example: composition 30 s, start 25 s, 60 s song gives a cut of 0 to 5
            // s.
            layer.setCutDurationUs(0, Math.min(editPlayer.getDurationUs()-startTimeUs,layer.getDisplayDurationUs()));
            layer.setTag("audio");
            TotalLayer totalLayer = new TotalLayer(layer, resource);
            totalLayer.setDescription(description);
            if (onAddedLayerListener != null) {
                // Unlike the visual adds, the listener is notified before the entry is appended to
                // addedLayers.
                onAddedLayerListener.onAddLayer(totalLayer, "audio");
            }
            addedLayers.add(totalLayer);
            return totalLayer;
        }
    }

    public int addLSOEffectPreview(String resource,boolean isAdd){
       // Previews an effect on the selected clip at the playhead, passing a duration of 0.
       return addLSOEffectPreview(currentPosition,resource,editPlayer.getCurrentTimeUs(),0,isAdd);
    }

    /**
     * Returns -2 for an empty resource; otherwise it returns whatever the clip's setLsoEffect
     * returns. Any pending MV preview is removed first so only one preview is live at a time.
     */
    private int addLSOEffectPreview(int position,String resource, long startTimeUs,long durationTimeUs,boolean isAdd) {
        if (!"".equals(resource)) {
            cancelLSOMvEffect();
           return getConnectLayer(position).setLsoEffect(resource,startTimeUs,durationTimeUs,isAdd);
        }
        return -2;
    }

    public void addLSOEffectComplete(){
        addLSOEffectComplete(currentPosition);
    }

    /**
     * Turns the clip's pending effect into an overlay record tagged "effect", tied to that clip's
     * layer, and then lets the clip finish the add. Nothing happens when no effect is pending.
     */
    public void addLSOEffectComplete(int position) {
        if(getConnectLayer(position).getTempLsoEffect()!=null){
            LSOEffect effect = getConnectLayer(position).getTempLsoEffect();
            effect.setTag("effect");
            TotalLayer totalLayer = new TotalLayer(effect, getConnectLayer(position).getLsoConcatVideoLayer());
            totalLayer.setDescription(context.getResources().getString(R.string.jianying_dialog_SpecialEffectsDialog_title));
            totalLayer.setPath(getConnectLayer(position).getTempEffectPath());
            if (onAddedLayerListener != null) {
                onAddedLayerListener.onAddLayer(totalLayer, "effect");
            }
            addedLayers.add(totalLayer);
            getConnectLayer(position).completeAddEffect();
        }
    }

    /**
     * Removes the selected clip's pending effect, if any. A clip must be selected.
     */
    public void cancelLSOEffect() {
        if(getCurrentConnectLayer().getTempLsoEffect()!=null){
            getCurrentConnectLayer().removeEffect();
        }
    }



    /**
     * 添加MV特效
     * @param colorPath MV 彩色path
     * @param maskPath  MV 黑白path
     */
    public void addLSOMvEffectPreview(final String colorPath,final String maskPath,final long startTimeUs,final OnAddedMvLayerProgressListener onAddedMvLayerProgressListener) {
        // Both paths must be non-empty. Any pending clip effect and MV preview are cancelled
        // first, and exceptions from building the asset are printed and ignored.
        if (!"".equalsIgnoreCase(colorPath) && !"".equalsIgnoreCase(maskPath)) {
            cancelLSOEffect();
            cancelLSOMvEffect();
            try {
                LSOAsset asset = new LSOAsset(colorPath,maskPath);
                editPlayer.addVideoEffectAsync(asset,startTimeUs, true, new OnAddAssetProgressListener() {
                    @Override
                    public void onAddAssetProgress(int addedNumber, int totalNumber, int percent) {
                        if(onAddedMvLayerProgressListener!=null){
                            onAddedMvLayerProgressListener.onProgress(addedNumber,totalNumber,percent);
                        }
                    }

                    @Override
                    public void onAddAssetCompleted(List<LSOLayer> layers, boolean success) {
                        // The loaded layer is kept in mvEffect with the fixed
                        // Constant.EFFECT_MV_DURATION. It is not in addedLayers until
                        // addLSOMvEffectComplete runs.
                        mvEffect = layers.get(0);
                        mvEffect.setDisplayDurationUs(Constant.EFFECT_MV_DURATION);
                        mvColorPath=colorPath;
                        mvMaskPath=maskPath;
                        if(onAddedMvLayerProgressListener!=null){
                            onAddedMvLayerProgressListener.onComplete(layers);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void addLSOMvEffectComplete() {
      // Commits the pending MV layer as an overlay with touch turned off. The fields are cleared
      // afterwards so that a later cancelLSOMvEffect cannot remove the committed layer.
      if(mvEffect!=null){
          mvEffect.setTag("effect");
          mvEffect.setTouchEnable(false);
          TotalLayer totalLayer = new TotalLayer(mvEffect);
          totalLayer.setDescription("特效");
          totalLayer.setColorPath(mvColorPath);
          totalLayer.setMaskPath(mvMaskPath);
          if (onAddedLayerListener != null) {
              onAddedLayerListener.onAddLayer(totalLayer, "effect");
          }
          addedLayers.add(totalLayer);
          mvColorPath="";
          mvMaskPath="";
          mvEffect=null;
      }
    }

    /**
     * Removes the pending MV preview from the player and clears the paths. It does nothing when no
     * preview is pending.
     */
    public void cancelLSOMvEffect(){
        if(mvEffect!=null){
            editPlayer.removeLayerAsync(mvEffect);
            mvEffect=null;
            mvColorPath="";
            mvMaskPath="";
        }
    }

    /**
     * modify the layer display duration
     *  @param startTimeUs start display start time
     * @param durationTimeUs display duration time
     */
    public void setDuration(TotalLayer totalLayer, long startTimeUs, long durationTimeUs, long cutStartTimeUs, long cutEndTimeUs, boolean isLooping) {
        // A null layer is ignored. A negative start or a non-positive duration keeps the layer's
        // current value, while the cut bounds and looping flag are passed through as given.
        if (totalLayer == null) return;
        if (startTimeUs < 0) {
            startTimeUs = totalLayer.getStartTime();
        }
        if (durationTimeUs <= 0) {
            durationTimeUs = totalLayer.getDuration();
        }
        totalLayer.setCutDuration(startTimeUs, durationTimeUs, cutStartTimeUs, cutEndTimeUs, isLooping);
    }


    /**
     * @param totalLayer     layer
     * @param startTimeUs local time
     */
    public void setOffsetStartTime(TotalLayer totalLayer, long startTimeUs) {
        // A null layer is ignored; otherwise the new start time is forwarded as given.
        if (totalLayer == null) return;
        totalLayer.setStartTime(startTimeUs);
    }

    /**
     * delete the added layer
     *
     * @param layer layer
     * @return success
     */
    public boolean deleteAddedLayer(LSOLayer layer) {
        // The lookup covers only bitmap, text and picture-in-picture entries, so for audio or
        // effects this returns false.
        TotalLayer totalLayer = findAddedLSOLayer(layer);
        if (totalLayer != null) {
            return deleteAddedLayer(totalLayer);
        } else {
            return false;
        }
    }

    /**
     * @return success
     */
    public boolean deleteAddedLayer(TotalLayer layer) {
        // Scans for an entry of the same type whose player handle is the same object. On a match
        // it removes the entry from the player and the list, notifies the listener, and returns
        // true.
        if (layer == null) return false;
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() != layer.getType()) {
                continue;
            }
            switch (layer.getType()) {
                case Constant.LAYER_TYPE_BITMAP:
                case Constant.LAYER_TYPE_PIP:
                case Constant.LAYER_TYPE_TEXT:
                    if (addedLayers.get(i).getLsoLayer() == layer.getLsoLayer()) {
                        editPlayer.removeLayerAsync(addedLayers.get(i).getLsoLayer());
                        TotalLayer totalLayer = addedLayers.remove(i);
                        // Only picture-in-picture and bitmap entries come from picked files, so
                        // only they release the media picker's selection.
                        if(layer.getType()==Constant.LAYER_TYPE_PIP||layer.getType()==Constant.LAYER_TYPE_BITMAP){
                            LocalMediaLoader.getInstance(editPlayer.getContext().getApplicationContext())
                            .cancelSelected(layer.getPath());
                        }

                        if (onAddedLayerListener != null) {
                            onAddedLayerListener.onDeleteAddedLayer(totalLayer);
                        }
                        return true;
                    }
                    break;
                case Constant.LAYER_TYPE_AUDIO:
                    if (addedLayers.get(i).getLsoAudioLayer() == layer.getLsoAudioLayer()) {
                        editPlayer.removeAudioLayerAsync(addedLayers.get(i).getLsoAudioLayer());
                        TotalLayer totalLayer = addedLayers.remove(i);
                        if (onAddedLayerListener != null) {
                            onAddedLayerListener.onDeleteAddedLayer(totalLayer);
                        }
                        return true;
                    }
                    break;
                case Constant.LAYER_TYPE_EFFECT: {
                    // An MV effect is matched by its influence layer and removed from the player
                    // as a whole layer. A normal effect is matched by its effect object and
                    // detached from the clip that holds it.
                    if(addedLayers.get(i).isMvEffect()&&layer.isMvEffect()
                            &&addedLayers.get(i).getInfluenceLayer()==layer.getInfluenceLayer()){
                        editPlayer.removeLayerAsync(addedLayers.get(i).getInfluenceLayer());
                    }else if(addedLayers.get(i).getLsoEffect()==layer.getLsoEffect()) {
                        addedLayers.get(i).getInfluenceLayer().removeEffect(addedLayers.get(i).getLsoEffect());
                    }else {
                        // This break leaves only the switch, so the scan goes on with the next
                        // entry.
                        break;
                    }
                    TotalLayer totalLayer = addedLayers.remove(i);
                    if (onAddedLayerListener != null) {
                        onAddedLayerListener.onDeleteAddedLayer(totalLayer);
                    }
                    return true;
                }
                default:
                    // An unknown type returns false at the first entry of that type without
                    // looking further.
                    return false;
            }
        }
        return false;
    }

    /**
     * get total video layer
     *
     * @param layer lsoLayer
     * @return TotalLayer The full name is (video, picture, effect, music, etc.)
     */
    public TotalLayer findAddedLSOLayer(LSOLayer layer) {
        // Matches bitmap, text and picture-in-picture entries by identity and returns null when
        // none matches.
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == Constant.LAYER_TYPE_BITMAP ||
                    addedLayers.get(i).getType() == Constant.LAYER_TYPE_TEXT
                    || addedLayers.get(i).getType() == Constant.LAYER_TYPE_PIP) {
                if (addedLayers.get(i).getLsoLayer() == layer) {
                    return addedLayers.get(i);
                }
            }
        }
        return null;
    }

    public TotalLayer findAddedLSOEffect(LSOEffect effect) {
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == Constant.LAYER_TYPE_EFFECT &&
                    addedLayers.get(i).getLsoEffect() == effect) {
                return addedLayers.get(i);
            }
        }
        return null;
    }

    public TotalLayer findAddedLSOAudio(LSOAudioLayer audioLayer) {
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == Constant.LAYER_TYPE_AUDIO &&
                    addedLayers.get(i).getLsoAudioLayer() == audioLayer) {
                return addedLayers.get(i);
            }
        }
        return null;
    }

    /**
     * get Total location in the addLayer.
     *
     * @param layer layer
     */
    public int findAddedLSOLayerPosition(LSOLayer layer) {
        // Looks up the TotalLayer once for every index and returns that entry's index, or -1 if
        // there is none.
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i) == findAddedLSOLayer(layer)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * get Total location in the addLayer.
     *
     * @param totalLayer layer
     */
    public int findTotalLayerPosition(TotalLayer totalLayer) {
        // Identity search over addedLayers, returning -1 when the entry is absent.
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i) == totalLayer) {
                return i;
            }
        }
        return -1;
    }

    /**
     * unselect all layers
     */
    public void unselectedAllLayer() {
        // Only bitmap, text and picture-in-picture overlays are touched, followed by every clip.
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == Constant.LAYER_TYPE_BITMAP ||
                    addedLayers.get(i).getType() == Constant.LAYER_TYPE_TEXT
                    || addedLayers.get(i).getType() == Constant.LAYER_TYPE_PIP)
                addedLayers.get(i).getLsoLayer().setSelected(false);
        }
        for (int i = 0; i < connectLayers.size(); i++) {
            getLayerByIndex(i).setSelected(false);
        }
    }

    /**
     * lock all the layers
     */
    public void lockAllLayer() {
        // Turns off touch on every clip and on each bitmap, text and picture-in-picture overlay.
        for (int i = 0; i < connectLayers.size(); i++) {
            getLayerByIndex(i).setTouchEnable(false);
        }
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == Constant.LAYER_TYPE_BITMAP ||
                    addedLayers.get(i).getType() == Constant.LAYER_TYPE_TEXT
                    || addedLayers.get(i).getType() == Constant.LAYER_TYPE_PIP)
                addedLayers.get(i).getLsoLayer().setTouchEnable(false);
        }
    }

    /**
     * unlock all the layers
     */
    public void unLockAllLayer() {
        // Mirror of lockAllLayer: turns touch back on for the same layers.
        for (int i = 0; i < connectLayers.size(); i++) {
            getLayerByIndex(i).setTouchEnable(true);
        }
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == Constant.LAYER_TYPE_BITMAP ||
                    addedLayers.get(i).getType() == Constant.LAYER_TYPE_TEXT
                    || addedLayers.get(i).getType() == Constant.LAYER_TYPE_PIP)
                addedLayers.get(i).getLsoLayer().setTouchEnable(true);
        }
    }

    /**
     * 得到动画的数量
     */
    public int getConnectLayerAnimationCount() {
        int count = 0;
        // The null check lets this run after clean has set the list to null.
        if (connectLayers == null) {
            return count;
        }
        for (int i = 0; i < connectLayers.size(); i++) {
            count += connectLayers.get(i).getLsoAnimationGroup().size();
        }
        return count;
    }

    /**
     * 去除所有添加动画组
     */
    public void removeAllLayerAnimationGroup() {
        // Clears both the player-side animation list and the wrapper's own group list, so the
        // recorded state matches what plays.
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).getLsoConcatVideoLayer().removeAllAnimationList();
            if (connectLayers.get(i).getLsoAnimationGroup() != null) {
                connectLayers.get(i).getLsoAnimationGroup().clear();
            }
        }
    }

    /**
     * 去除转场
     */
    public void removeTransition(int index) {
        // Indexes out of range are ignored without error.
        if (index < 0) {
            return;
        }
        if (index < connectLayers.size()) {
            connectLayers.get(index).getLsoConcatVideoLayer().cancelTransition();
        }
    }

    /**
     * 去除声音,保存记录音量
     */
    float[] volume;
    /**
     * Snapshots of the volumes taken by setMute, by list index. cancelMute reads them by the same
     * indexes, so it must follow setMute with the same clips and overlays in place.
     */
    float[] layerVolume;

    public void setMute() {
        // Saves each clip's volume before setting it to 0.
        volume = new float[connectLayers.size()];
        for (int i = 0; i < connectLayers.size(); i++) {
            volume[i] = connectLayers.get(i).getLsoConcatVideoLayer().getAudioVolume();
            connectLayers.get(i).getLsoConcatVideoLayer().setAudioVolume(0f);
        }
        // Sized for all overlays. Slots of non-audio entries stay at 0 and are never read back.
        layerVolume = new float[addedLayers.size()];

        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == Constant.LAYER_TYPE_AUDIO) {
                layerVolume[i] = addedLayers.get(i).getLsoAudioLayer().getAudioVolume();
                addedLayers.get(i).getLsoAudioLayer().setAudioVolume(0f);
            } else {
                continue;
            }
        }
    }

    /**
     * 恢复静音模式
     */
    public void cancelMute() {
        // Restores the clip volumes in list order from the snapshot.
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).getLsoConcatVideoLayer()
                    .setAudioVolume(volume[i]);
        }

        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == Constant.LAYER_TYPE_AUDIO) {
                addedLayers.get(i).getLsoAudioLayer().setAudioVolume(layerVolume[i]);
            } else {
                continue;
            }
        }
    }

    /**
     * 视频分辨率修改与设置
     */
    public void setVideoSizeRatio(LSORatioType lsoRatioType,OnCreateListener onCreateListener) {
        // Stores the ratio and asks the player to rebuild the composition asynchronously; the
        // caller's listener receives the result.
        this.lsoRatioType=lsoRatioType;
        editPlayer.onCreateAsync(lsoRatioType,onCreateListener);
    }

    /**
     * set the play background picture
     *
     * @param bitmapPath background image path
     */

    public void setBitmapBackground(final String bitmapPath, boolean isAll) {
        // An empty path is ignored. isAll applies the image to every clip; otherwise only the
        // selected clip gets it.
        if(!"".equals(bitmapPath)){
            if (isAll) {
                for (int i = 0; i < connectLayers.size(); i++) {
                    connectLayers.get(i).setBackgroundPath(bitmapPath);
                }
            } else {
                getCurrentConnectLayer().setBackgroundPath(bitmapPath);
            }
        }
    }

    /**
     * Set the background color of the video
     *
     * @param color The default is black
     */
    public void setColorBackground(final int color, boolean isAll) {
        // No range check; with isAll false a clip must be selected.
        if (isAll) {
            for (int i = 0; i < connectLayers.size(); i++) {
                connectLayers.get(i).setBackgroundColor(color);
            }
        } else {
            getCurrentConnectLayer().setBackgroundColor(color);
        }
    }

    /**
     * @param strength 0 cancel  other true
     */
    public void setVirtualBackground(float strength, boolean isAll) {

        // Strength 0 cancels the blur. With isAll false a clip must be selected.
        if (isAll) {
            for (int i = 0; i < connectLayers.size(); i++) {
                connectLayers.get(i).setBackgroundBlurLevel(strength);
            }
        } else {
            getCurrentConnectLayer().setBackgroundBlurLevel(strength);
        }
    }

    /**
     * Set the background of a single video to apply to all videos
     */

    public void setVideoBackgroundApplyAll() {
        // Copies only the settings of the selected clip that differ from the defaults to all
        // clips: a colour that is not empty or black, an image path that is set, and a non-zero
        // blur.
        if(!"".equals(getCurrentConnectLayer().getBackgroundColor())){
            if (!"#000000".equalsIgnoreCase(getCurrentConnectLayer().getBackgroundColor())) {
                setColorBackground(Color.parseColor(getCurrentConnectLayer().getBackgroundColor()), true);
            }
        }
        if(!"".equals(getCurrentConnectLayer().getBackgroundPath())){
            setBitmapBackground(getCurrentConnectLayer().getBackgroundPath(), true);
        }
        if (getCurrentConnectLayer().getBackgroundBlurLevel() != 0) {
            setVirtualBackground(getCurrentConnectLayer().getBackgroundBlurLevel(), true);
        }

    }

    /**
     * Cancel background and backgroundBlur of other videos
     */

    public void cancelOtherVideoBackground() {
        // Resets every clip except the selected one: black colour and no bitmap on the player
        // layer, blur 0, then the wrapper's own cancelBackground.
        for (int i = 0; i < connectLayers.size(); i++) {
            if (i != currentPosition) {
                connectLayers.get(i).getLsoConcatVideoLayer().setBackGroundColor(Color.BLACK);
                connectLayers.get(i).getLsoConcatVideoLayer().setBackGroundBitmap(null);
                connectLayers.get(i).setBackgroundBlurLevel(0f);
                connectLayers.get(i).cancelBackground();
            }
        }
    }

    /**
     * cancel all the background
     */

    public void cancelVideoBackground() {

        // Same reset as cancelOtherVideoBackground, applied to every clip including the selected
        // one.
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).getLsoConcatVideoLayer().setBackGroundColor(Color.BLACK);
            connectLayers.get(i).getLsoConcatVideoLayer().setBackGroundBitmap(null);
            connectLayers.get(i).setBackgroundBlurLevel(0f);
            connectLayers.get(i).cancelBackground();
        }

    }

    public void resumeVideoBackground() {
        for (int i = 0; i < connectLayers.size(); i++) {
            // Restoration is left to each ConnectLayer's resumeBackground.
            connectLayers.get(i).resumeBackground();
        }
    }

        /**
         * set video speed
         *
         */

    public void setVideoSpeed(int position,float speed) {
        // Speeds below 0.1 are ignored; the index is not range-checked.
        if (speed < 0.1f) {
            return;
        }
            getConnectLayer(position).getLsoConcatVideoLayer().setVideoSpeed(speed);
            // If the clip was already cut, this marks that the cut came before the speed change.
            // loadVideoCache replays the two in that order when the flag is set.
            if(getConnectLayer(position).isHasDurationClip()){
                getConnectLayer(position).setFirstDurationClip(true);
            }
            // Changing the speed clears that clip's key frames and reports the clip as replaced so
            // views can redraw. updateInfo is not called here.
            removeVideoAllKeyFrame(position);
            if(onConnectVideoEventListener!=null){
                onConnectVideoEventListener.onReplaceVideo(position);
            }
    }

    public void setVideoSpeed(float speed){
        int pos=currentPosition;
        // Rejects "nothing selected" and non-positive speeds, then applies the 0.1 lower limit in
        // the other overload.
        if(pos==-1){
            return;
        }
        if(speed<=0){
            return;
        }
        setVideoSpeed(pos,speed);
    }

    public void loadVideoCache(final RecordPlayerOperation recordPlayerOperation,OnLoadVideoCacheListener onLoadVideoCacheListener) {

        // Needs a record with at least one clip entry. connectLayers must already hold at least as
        // many clips as the record, because both are read by the same index.
        if(recordPlayerOperation==null || editPlayer == null||recordPlayerOperation.getLayerOperations().size()==0){
            return  ;
        }

        this.onLoadVideoCacheListener=onLoadVideoCacheListener;

        for(int i=0 ;i<recordPlayerOperation.getLayerOperations().size();i++){
            RecordLayerOperation recordLayerOperation = recordPlayerOperation.getLayerOperations().get(i);
            ConnectLayer connectLayer=connectLayers.get(i);
            // Speed 1 means the clip only needs its cut. For other speeds, firstDurationClip
            // decides the order: when true the cut is applied before the speed, and when false the
            // speed is applied first.
            if(recordLayerOperation.getVariableSpeed()!=1){
                if (recordLayerOperation.isFirstDurationClip()){
                    if(recordLayerOperation.isHasDurationClip()){
                        cutoffLayerDuration(connectLayer,recordLayerOperation.getCutStartTimeUs() ,recordLayerOperation.getCutEndTimeUs(),recordLayerOperation.getDurationUs());
                        if(onLoadVideoCacheListener!=null){
                            // The third argument is the cut end minus the clip's original length.
                            // Example: a cut ending at 8 s on a 10 s source gives -2,000,000 µs.
                            onLoadVideoCacheListener.onCutoffVideo(i,recordLayerOperation.getCutStartTimeUs(),
                                    recordLayerOperation.getCutEndTimeUs()-getConnectLayer(i).getLsoConcatVideoLayer().getOriginalDurationUs());
                        }
                        // Sets the order flag again, since cutoffLayerDuration does not set it.
                        connectLayer.setFirstDurationClip(true);
                    }
                    setVideoSpeed(i,recordLayerOperation.getVariableSpeed());
                }else{
                    setVideoSpeed(i,recordLayerOperation.getVariableSpeed());
                    if(recordLayerOperation.isHasDurationClip()){
                        cutoffLayerDuration(connectLayer,recordLayerOperation.getCutStartTimeUs() ,recordLayerOperation.getCutEndTimeUs(),recordLayerOperation.getDurationUs());
                        if(onLoadVideoCacheListener!=null){
                            onLoadVideoCacheListener.onCutoffVideo(i,recordLayerOperation.getCutStartTimeUs(),
                                    recordLayerOperation.getCutEndTimeUs()-getConnectLayer(i).getLsoConcatVideoLayer().getOriginalDurationUs());
                        }

                    }
                }
            }else {
                if(recordLayerOperation.isHasDurationClip()){
                    cutoffLayerDuration(connectLayer,recordLayerOperation.getCutStartTimeUs() ,recordLayerOperation.getCutEndTimeUs(),recordLayerOperation.getDurationUs());
                    if(onLoadVideoCacheListener!=null){
                        onLoadVideoCacheListener.onCutoffVideo(i,recordLayerOperation.getCutStartTimeUs(),
                                recordLayerOperation.getCutEndTimeUs()-getConnectLayer(i).getLsoConcatVideoLayer().getOriginalDurationUs());
                    }
                    connectLayer.setFirstDurationClip(true);
                }
            }

        }


        // Load video layer record operation
        loadVideoOperation(recordPlayerOperation);

        // Load playerOperation
        loadVideoPlayerOperation(recordPlayerOperation);

        // Load async operation
        loadAsyncOperation(recordPlayerOperation,asyncOperationIndex);

    }

    /**
     * Restores each clip's look and timing synchronously. The loop runs over connectLayers, so the
     * record must have an entry for every loaded clip. A reversal can only be queued here, for
     * loadAsyncOperation to apply later.
     */
    private void loadVideoOperation(RecordPlayerOperation recordPlayerOperation){
        for(int i=0 ;i<connectLayers.size();i++){
            RecordLayerOperation recordLayerOperation = recordPlayerOperation.getLayerOperations().get(i);
            final ConnectLayer connectLayer=connectLayers.get(i);
            LSOLayer connectLayerLSOLayer = connectLayer.getLsoConcatVideoLayer();

            // Restore crop area
            if(recordLayerOperation.isHasCropped()){
                // The crop is applied to the player layer and also copied onto the wrapper so a
                // later save can record it again.
                connectLayerLSOLayer.setCropRectPercent(recordLayerOperation.getCropLeft(),recordLayerOperation.getCropTop(),
                        recordLayerOperation.getCropWidth(),recordLayerOperation.getCropHeight());
                connectLayer.setHasCropped(true);
                connectLayer.setCropLeft(recordLayerOperation.getCropLeft());
                connectLayer.setCropTop(recordLayerOperation.getCropTop());
                connectLayer.setCropWidth(recordLayerOperation.getCropWidth());
                connectLayer.setCropHeight(recordLayerOperation.getCropHeight());
            }

            if(recordLayerOperation.isHasGreenMatting()){
                connectLayerLSOLayer.setGreenMatting();
            }

            connectLayerLSOLayer.setBrightnessPercent2X(recordLayerOperation.getBrightnessPercent2X());
            connectLayerLSOLayer.setContrastFilterPercent2X(recordLayerOperation.getContrastFilterPercent2X());
            connectLayerLSOLayer.setSaturationFilterPercent2X(recordLayerOperation.getSaturationFilterPercent2X());
            connectLayerLSOLayer.setSharpFilterPercent2X(recordLayerOperation.getSharpFilterPercent2X());
            connectLayerLSOLayer.setWhiteBalanceFilterPercent2X(recordLayerOperation.getWhiteBalanceFilterPercent2X());
            connectLayerLSOLayer.setHueFilterPercent2X(recordLayerOperation.getHueFilterPercent2X());
            connectLayerLSOLayer.setExposurePercent2X(recordLayerOperation.getExposurePercent2X());
            connectLayerLSOLayer.setOpacityPercent(recordLayerOperation.getOpacityPercent());
            connectLayerLSOLayer.setBeautyLevel(recordLayerOperation.getBeauty());

            connectLayerLSOLayer.setAudioVolume(recordLayerOperation.getVolume());
            connectLayerLSOLayer.setRotation(recordLayerOperation.getRotate());

            // Size, centre and mirroring are set after rotation, straight from the recorded
            // values.
            connectLayerLSOLayer.setScaledValue(recordLayerOperation.getWidth(),recordLayerOperation.getHeight());

            connectLayerLSOLayer.setCenterPositionInView(recordLayerOperation.getCenterPosition().x,recordLayerOperation.getCenterPosition().y);

            connectLayerLSOLayer.setLayerMirror(recordLayerOperation.isHasHorizontalFlip(),recordLayerOperation.isHasVerticalFlip());

            // Ditto filter
            connectLayerLSOLayer.setFilter(VideoEditResourceUtil.getInstance(context).getFilters().get(recordLayerOperation.getFilterPosition()).getFilter());
            // The recorded value is an index into VideoEditResourceUtil's filter list and is
            // stored again on the wrapper for saving.
            connectLayer.setFilterPosition(recordLayerOperation.getFilterPosition());

            // Ditto layer animation In
            if(recordLayerOperation.getAnimationIn().getPathIndex()!=0){
                // An animation index of 0 means none was recorded. Other indexes are resolved to
                // resources through VideoEditResourceUtil.
                connectLayer.setLsoAnimationIn(VideoEditResourceUtil.getAnimationIn(context,recordLayerOperation.getAnimationIn().getPathIndex()),recordLayerOperation.getAnimationIn().getPathIndex() ,false);
            }

            // Ditto layer animation Out
            if(recordLayerOperation.getAnimationOut().getPathIndex()!=0){
                connectLayer.setLsoAnimationOut(VideoEditResourceUtil.getAnimationOut(context,recordLayerOperation.getAnimationOut().getPathIndex()),recordLayerOperation.getAnimationOut().getPathIndex() ,false);
            }

            // Ditto animation group
            if(recordLayerOperation.getAnimationGroups().size()!=0){
                for(int j=0;j<recordLayerOperation.getAnimationGroups().size();j++){
                    int index=recordLayerOperation.getAnimationGroups().get(j).getPathIndex();
                    connectLayer.setLsoAnimationGroup(VideoEditResourceUtil.getAnimationGroup(context,index),index,recordLayerOperation.getAnimationGroups().get(j).getStartTimeOfUs(),false);
                }
            }

            // Ditto background
            if (!recordLayerOperation.getBackgroundBitmapPath().isEmpty()) {
                String resource = recordLayerOperation.getBackgroundBitmapPath();
                // A background stored under /cache/bridatixBox/ is not used by its stored path. The
                // part after that marker is handed to FileUtil.copyAssets and the returned path is
                // used. For example, ".../cache/bridatixBox/bg/a.png" becomes "bg/a.png".
                if (resource.contains("/cache/bridatixBox/")) {
                    String copyResourcePath = resource.split("/cache/bridatixBox/")[1];
                    resource = FileUtil.copyAssets(context, copyResourcePath);
                }
                connectLayer.setBackgroundPath(resource);
            }
            if (recordLayerOperation.getBackgroundVirtual() != 0) {
                connectLayer.setBackgroundBlurLevel(recordLayerOperation.getBackgroundVirtual());
            }

            String color = recordLayerOperation.getBackgroundColor();

            // Black and the empty string are skipped; black is also the colour the cancel methods
            // reset to.
            if (color != null&&!color.isEmpty()&&color.charAt(0) == '#'
                    && !"#000000".equals(color)&&!"".equals(recordLayerOperation.getBackgroundColor())) {
                connectLayer.setBackgroundColor(Color.parseColor(recordLayerOperation.getBackgroundColor()));
            }

            if(recordLayerOperation.isHasReverseOrder()){
                // Reversal is asynchronous, so the clip index is queued and the reversal runs
                // later.
                asyncOperationIndexes.add(i);
            }

            // Ditto transition
            if(recordLayerOperation.isHasTransition()){
                int transitionIndex = recordLayerOperation.getTransitionIndex();
                String transitionPath = "";
                // The transition file is looked up again from its index: "basic" or "shade" in the
                // recorded path picks the set, and any other path leaves it empty. The listener
                // then gets the index, the clip position and the duration.
                if(recordLayerOperation.getTransitionPath().contains("basic")){
                    transitionPath = VideoEditResourceUtil.getBasicTransition(context,transitionIndex);
                }else if(recordLayerOperation.getTransitionPath().contains("shade")){
                    transitionPath = VideoEditResourceUtil.getShadeTransition(context,transitionIndex);
                }
                connectLayer.setTransition(transitionIndex, transitionPath,recordLayerOperation.getTransitionDuration(),false);
                if(onLoadVideoCacheListener!=null){
                    onLoadVideoCacheListener.onSetTransition(transitionIndex,i,recordLayerOperation.getTransitionDuration());
                }
            }


            // Ditto keyFrame
            if(recordLayerOperation.getKeyFrameOperations()==null||recordLayerOperation.getKeyFrameOperations().size()==0){
                // Key frames are the last step, so skipping here leaves everything else for this
                // clip already applied.
                continue;
            }
            List<RecordKeyFrameOperation> keyFrameOperation  = recordLayerOperation.getKeyFrameOperations();
            for(int j=0;j<keyFrameOperation.size();j++){
                RecordKeyFrameOperation recordKeyFrameOperation =keyFrameOperation.get(j);
                connectLayer.setKeyFrame(recordKeyFrameOperation.atTimeUs, recordKeyFrameOperation.x, recordKeyFrameOperation.y,
                        recordKeyFrameOperation.opacity, recordKeyFrameOperation.rotation,recordKeyFrameOperation.scaleWidth,recordKeyFrameOperation.scaleHeight,false);
            }

        }
    }

    /**
     * Creates subtitles, stickers, audio and watermarks synchronously. Picture-in-picture and
     * effect elements are only queued for loadAsyncPlayerOperation. Elements with a null or empty
     * type are skipped.
     */
    private void loadVideoPlayerOperation(RecordPlayerOperation recordPlayerOperation){
        if(recordPlayerOperation.getElementLayers().size()==0){
            return;
        }
        for(int i=0;i<recordPlayerOperation.getElementLayers().size();i++){
            RecordPlayerOperation.ElementLayer elementLayer = recordPlayerOperation.getElementLayers().get(i);
             if(elementLayer.getElementType()==null){
                 continue;
             }
            if( "".equalsIgnoreCase(elementLayer.getElementType())){
                continue;
            }
            LSOLayer layer=null;
            TotalLayer totalLayer =null;
            switch (elementLayer.getElementType()){
                case "subtitle":
                    if(!"".equalsIgnoreCase(elementLayer.getTextContent())){
                        // The subtitle bitmap is drawn again from the recorded text and style. The
                        // layer is then placed with the recorded rotation, centre and size,
                        // overriding the defaults set by addTextLayer.
                        CustomText customText = new CustomText();
                        customText.setContent(FileUtil.stringTranscode(elementLayer.getTextContent()));

                        customText.setTextColor(elementLayer.getTextColor());
                        customText.setTextAlpha(elementLayer.getTextTransparency());
                        customText.setBorderColor(elementLayer.getTextBorderColor());
                        customText.setBorderStrokeWidth(elementLayer.getTextBorderSize());
                        customText.setShadowColor(elementLayer.getTextShaderColor());
                        customText.setBackgroundColor(elementLayer.getTextBackgroundColor());
                        layer =
                                addTextLayer(customText.getTextBitmap(),
                                elementLayer.getStartTimeUs(),elementLayer.getDurationUs(),customText.getTextInfo(),true).getLsoLayer();
                        layer.setRotation(elementLayer.getRotate());
                        layer.setCenterPositionInView(
                                elementLayer.getCenterPosition().x,elementLayer.getCenterPosition().y);
                        layer.setScaledValue(elementLayer.getWidth(),elementLayer.getHeight());
                    }
                    break;
                case "sticker":
                    if (!"".equalsIgnoreCase(elementLayer.getPath())) {
                        Log.d(" loadVideoCache  ","  elementLayer.isGif>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+elementLayer.isGif);
                        Log.d(" loadVideoCache  ","  elementLayer.getPath()>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+elementLayer.getPath());
                        // A failed sticker is logged and skipped. A successful one gets the
                        // recorded geometry, mirroring, opacity and animations below.
                        if (elementLayer.isGif) {
                            totalLayer =addGifLayer(elementLayer.getPath(),elementLayer.isGif,
                                    elementLayer.getStartTimeUs(),elementLayer.getDurationUs(), "sticker",context.getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker));
                             layer =totalLayer == null ? null : totalLayer.getLsoLayer();
                            if(layer==null){
                                Log.e(" loadVideoCache  ","  Loading cache video error :  sticker added fail    path = "+elementLayer.getPath());
                                continue;
                            }
                        }else{
                            totalLayer=addBitmapLayer(elementLayer.getPath(),elementLayer.isGif,

                                    elementLayer.getStartTimeUs(),elementLayer.getDurationUs(), "sticker", FileUtil.stringTranscode(elementLayer.getTextContent()));
                            layer =totalLayer == null ? null : totalLayer.getLsoLayer();
                            if(layer==null){
                                Log.e(" loadVideoCache  ","  Loading cache video error :  sticker added fail   id = "+elementLayer.getPath());
                                continue;
                            }

                        }
                    }
                    layer.setCenterPositionInView(
                            elementLayer.getCenterPosition().x,elementLayer.getCenterPosition().y);
                    layer.setScaledValue(elementLayer.getWidth(),elementLayer.getHeight());

                    layer.setRotation(elementLayer.getRotate());
                    layer.setLayerMirror(elementLayer.isHasHorizontalFlip(),elementLayer.isHasVerticalFlip());
                    layer.setOpacityPercent(elementLayer.getOpacityPercent());

                    if(elementLayer.getAnimationIn().getPathIndex()!=0){
                        totalLayer.setLsoAnimationIn(VideoEditResourceUtil.getAnimationIn(context,elementLayer.getAnimationIn().getPathIndex()),elementLayer.getAnimationIn().getPathIndex() ,false);
                    }

                    // Ditto layer animation Out
                    if(elementLayer.getAnimationOut().getPathIndex()!=0){
                        totalLayer.setLsoAnimationOut(VideoEditResourceUtil.getAnimationOut(context,elementLayer.getAnimationOut().getPathIndex()),elementLayer.getAnimationOut().getPathIndex() ,false);
                    }

                    // Ditto animation group
                    if(elementLayer.getAnimationGroups().size()!=0){
                        for(int j=0;j<elementLayer.getAnimationGroups().size();j++){
                            int index=elementLayer.getAnimationGroups().get(j).getPathIndex();
                            totalLayer.setLsoAnimationGroup(VideoEditResourceUtil.getAnimationGroup(context,index),index,elementLayer.getAnimationGroups().get(j).getStartTimeOfUs(),false);
                        }
                    }

                    break;
                case "effect":
                    // effects are added asynchronously
                    asyncPlayerOperationIndexes.add(i);
                    break;
                case "pip":
                    if (!"".equalsIgnoreCase(elementLayer.getPath())) {
                        // add to asyncPlayerOperationIndexes
                        asyncPlayerOperationIndexes.add(i);
                    }
                    break;
                case "audio":
                    // add music operation
                    LSOAudioLayer lsoAudioLayer=null;
                    if (!"".equalsIgnoreCase(elementLayer.getPath())) {
                        final String path = elementLayer.getPath();
                        // The path is split on the first "music" anywhere in it. For example,
                        // ".../cache/bridatixBox/music/a.mp3" yields "/a.mp3", which is resolved
                        // through FileUtil.copyAssets under "music".
                        if (path.contains("/cache/bridatixBox/music")) {
                            String fileName = elementLayer.getPath().split("music")[1];
                            totalLayer= addAudioLayer(FileUtil.copyAssets(context, "music", fileName),
                                    elementLayer.getStartTimeUs(), FileUtil.stringTranscode(elementLayer.getTextContent()));
                            lsoAudioLayer=totalLayer
                                    .getLsoAudioLayer();
                        } else if (path.contains("/cache/bridatixBox/sound"))

                        {
                            // Sound effects come from four asset folders. The text after the cache
                            // prefix and folder name becomes the file name, so
                            // ".../sound_effect_voice/x.mp3" gives folder sound_effect_voice and
                            // "/x.mp3". A path that matches none of the four leaves both strings
                            // empty.
                            String assetDir = "";
                            String fileName = "";
                            if (path.contains("/cache/bridatixBox/sound_effect_cartoon")) {
                                assetDir = "sound_effect_cartoon";
                                fileName = elementLayer.getPath().split("/cache/bridatixBox/sound_effect_cartoon")[1];
                            } else if (path.contains("/cache/bridatixBox/sound_effect_musical")) {
                                assetDir = "sound_effect_musical";
                                fileName = elementLayer.getPath().split("/cache/bridatixBox/sound_effect_musical")[1];
                            } else if (path.contains("/cache/bridatixBox/sound_effect_spoof")) {
                                assetDir = "sound_effect_spoof";
                                fileName = elementLayer.getPath().split("/cache/bridatixBox/sound_effect_spoof")[1];
                            } else if (path.contains("/cache/bridatixBox/sound_effect_voice")) {
                                assetDir = "sound_effect_voice";
                                fileName = elementLayer.getPath().split("/cache/bridatixBox/sound_effect_voice")[1];
                            }

                            totalLayer=addAudioLayer(FileUtil.copyAssets(context, assetDir, fileName),
                                    elementLayer.getStartTimeUs(), FileUtil.stringTranscode(elementLayer.getTextContent()));
                           lsoAudioLayer=totalLayer
                                    .getLsoAudioLayer();

                        } else if (path.contains(".wav")) {
                            // Other audio paths are used as stored, but only when
                            // FileUtil.fileExists(path) returns true.
                            if (FileUtil.fileExists(path)) {
                                totalLayer=addAudioLayer(path, elementLayer.getStartTimeUs(), FileUtil.stringTranscode(elementLayer.getTextContent()));
                                lsoAudioLayer=totalLayer.getLsoAudioLayer();
                            }

                        } else {
                            if (FileUtil.fileExists(path)) {
                                  totalLayer=addAudioLayer(path, elementLayer.getStartTimeUs(), FileUtil.stringTranscode(elementLayer.getTextContent()));
                                  lsoAudioLayer=totalLayer.getLsoAudioLayer();
                            }
                        }
                        // The recorded cut and volume replace the default cut that addAudioLayer
                        // applied.
                        if(lsoAudioLayer!=null) {
                            lsoAudioLayer.setCutDurationUs(elementLayer.getCutStartTimeUs(), elementLayer.getCutEndTimeUs());
                            lsoAudioLayer.setAudioVolume(elementLayer.getVolume());
                        }
                    }
                    break;
                case "water_mark":
                    // Same restore steps as a bitmap sticker, with the overlay tagged
                    // "water_mark"; a failure is logged and the element skipped.
                    if (!elementLayer.getPath().isEmpty()) {
                        totalLayer = addBitmapLayer(elementLayer.getPath(),elementLayer.isGif,
                                elementLayer.getStartTimeUs(),elementLayer.getDurationUs(), "water_mark", FileUtil.stringTranscode(elementLayer.getTextContent()));
                               layer =totalLayer == null ? null : totalLayer.getLsoLayer();
                        if(layer==null){
                            Log.e(" loadVideoCache  "," Loading cache video error :  water  mark  added fail  ");
                            continue;
                        }
                        layer.setCenterPositionInView(
                                elementLayer.getCenterPosition().x,elementLayer.getCenterPosition().y);
                        layer.setScaledValue(elementLayer.getWidth(),elementLayer.getHeight());

                        layer.setRotation(elementLayer.getRotate());
                        layer.setLayerMirror(elementLayer.isHasHorizontalFlip(),elementLayer.isHasVerticalFlip());
                        layer.setOpacityPercent(elementLayer.getOpacityPercent());

                        if(elementLayer.getAnimationIn().getPathIndex()!=0){
                            totalLayer.setLsoAnimationIn(VideoEditResourceUtil.getAnimationIn(context,elementLayer.getAnimationIn().getPathIndex()),elementLayer.getAnimationIn().getPathIndex() ,false);
                        }

                        // Ditto layer animation Out
                        if(elementLayer.getAnimationOut().getPathIndex()!=0){
                            totalLayer.setLsoAnimationOut(VideoEditResourceUtil.getAnimationOut(context,elementLayer.getAnimationOut().getPathIndex()),elementLayer.getAnimationOut().getPathIndex() ,false);
                        }

                        // Ditto animation group
                        if(elementLayer.getAnimationGroups().size()!=0){
                            for(int j=0;j<elementLayer.getAnimationGroups().size();j++){
                                int index=elementLayer.getAnimationGroups().get(j).getPathIndex();
                                totalLayer.setLsoAnimationGroup(VideoEditResourceUtil.getAnimationGroup(context,index),index,elementLayer.getAnimationGroups().get(j).getStartTimeOfUs(),false);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Works through the queued elements one at a time: each completion bumps
     * asyncPlayerOperationIndex and calls this again. When the index reaches the queue size, or
     * the queue is empty, onLoadCacheEnd fires. An index past the size returns without a callback.
     */
    private void loadAsyncPlayerOperation(final RecordPlayerOperation recordPlayerOperation,int index){
        if(asyncPlayerOperationIndexes.size()!=0){
            if(index>asyncPlayerOperationIndexes.size()){
                return;
            }
            if(index==asyncPlayerOperationIndexes.size()){
                if (onLoadVideoCacheListener != null) {
                    onLoadVideoCacheListener.onLoadCacheEnd();
                }
                return;
            }
        }else {
            if (onLoadVideoCacheListener != null) {
                onLoadVideoCacheListener.onLoadCacheEnd();
            }
            return;
        }
        final int position=asyncPlayerOperationIndexes.get(index);
        final RecordPlayerOperation.ElementLayer elementLayer = recordPlayerOperation.getElementLayers().get(position);
        String type=elementLayer.getElementType();
        // Only "pip" and "effect" indexes are ever queued, so only those two cases are handled.
        switch (type){
            case "pip":
                if (!elementLayer.getPath().isEmpty()) {
                    try {
                        addVideoLayerAsync(elementLayer.getPath(), elementLayer.getStartTimeUs(), new OnAddedLayerAsyncListener() {
                            @Override
                            public void onProgress(int addedNumber, int totalNumber, int percent) {

                            }

                            @Override
                            public void onAddComplete(List<TotalLayer> totalLayers) {
                                TotalLayer totalLayer = totalLayers.get(0);
                                LSOLayer layer=totalLayer.getLsoLayer();
                                // Restores the crop on both the layer and the wrapper before the
                                // cut. Example cut: 1 s to 4 s gives a visible length of 3 s
                                // starting at the recorded start time.
                                if(elementLayer.isHasCropped()){
                                    totalLayer.setHasCropped(true);
                                    layer.setCropRectPercent(elementLayer.getCropLeft(),elementLayer.getCropTop(),elementLayer.getCropWidth(),elementLayer.getCropHeight());
                                    totalLayer.setCropLeft(elementLayer.getCropLeft());
                                    totalLayer.setCropTop(elementLayer.getCropTop());
                                    totalLayer.setCropWidth(elementLayer.getCropWidth());
                                    totalLayer.setCropHeight(elementLayer.getCropHeight());
                                }

                                    totalLayer.setCutDuration(elementLayer.getStartTimeUs(),(elementLayer.getCutEndTimeUs()-elementLayer.getCutStartTimeUs()) ,
                                            elementLayer.getCutStartTimeUs(), elementLayer.getCutEndTimeUs()-totalLayer.getDuration(), false);

                                layer.setFilter(VideoEditResourceUtil.getInstance(context).getFilters().get(elementLayer.getFilterPosition()).getFilter());
                                totalLayer.setFilterPosition(elementLayer.getFilterPosition());
                                layer.setBrightnessPercent2X(elementLayer.getBrightnessPercent2X());
                                layer.setContrastFilterPercent2X(elementLayer.getContrastFilterPercent2X());
                                layer.setSaturationFilterPercent2X(elementLayer.getSaturationFilterPercent2X());
                                layer.setSharpFilterPercent2X(elementLayer.getSharpFilterPercent2X());
                                layer.setWhiteBalanceFilterPercent2X(elementLayer.getWhiteBalanceFilterPercent2X());
                                layer.setHueFilterPercent2X(elementLayer.getHueFilterPercent2X());
                                layer.setExposurePercent2X(elementLayer.getExposurePercent2X());
                                layer.setOpacityPercent(elementLayer.getOpacityPercent());
                                layer.setBeautyLevel(elementLayer.getBeauty());
                                layer.setAudioVolume(elementLayer.getVolume());
                                layer.setLayerMirror(elementLayer.isHasHorizontalFlip(),elementLayer.isHasVerticalFlip());

                                layer.setRotation(elementLayer.getRotate());
                                layer.setScaledValue(elementLayer.getWidth(),elementLayer.getHeight());
                                layer.setCenterPositionInView(elementLayer.getCenterPosition().x,elementLayer.getCenterPosition().y);

                                // Ditto layer animation In
                                if(elementLayer.getAnimationIn().getPathIndex()!=0){
                                    totalLayer.setLsoAnimationIn(VideoEditResourceUtil.getAnimationIn(context,elementLayer.getAnimationIn().getPathIndex()),elementLayer.getAnimationIn().getPathIndex() ,false);
                                }
                                // Ditto layer animation Out
                                if(elementLayer.getAnimationOut().getPathIndex()!=0){
                                    totalLayer.setLsoAnimationOut(VideoEditResourceUtil.getAnimationOut(context,elementLayer.getAnimationOut().getPathIndex()),elementLayer.getAnimationOut().getPathIndex() ,false);
                                }

                                // Ditto animation group
                                if(elementLayer.getAnimationGroups().size()!=0){
                                    for(int j=0;j<elementLayer.getAnimationGroups().size();j++){
                                        int index=elementLayer.getAnimationGroups().get(j).getPathIndex();
                                        totalLayer.setLsoAnimationGroup(VideoEditResourceUtil.getAnimationGroup(context,index),index,elementLayer.getAnimationGroups().get(j).getStartTimeOfUs(),false);
                                    }
                                }


                                if(onLoadVideoCacheListener!=null){
                                    onLoadVideoCacheListener.onAddedPIP(totalLayer);
                                }
                                // The chain moves on only from this callback, or from the catch
                                // after it when the add throws.
                                loadAsyncPlayerOperation(recordPlayerOperation,++asyncPlayerOperationIndex);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadAsyncPlayerOperation(recordPlayerOperation,++asyncPlayerOperationIndex);
                    }


                }
                break;
            // Because && binds tighter than ||, the MV branch is taken when both MV paths are set,
            // or when the plain path is null or empty.
            case "effect":
                // According to mvEffectColorPath value to determine MV effect or add effect
                if (elementLayer.getMvEffectColorPath() != null && !"".equalsIgnoreCase(elementLayer.getMvEffectColorPath())
                        && elementLayer.getMvEffectMaskPath() != null && !"".equalsIgnoreCase(elementLayer.getMvEffectMaskPath())
                        || elementLayer.getPath()==null || "".equalsIgnoreCase(elementLayer.getPath())) {
                    // add mv Effect operation

                    final String colorPath=elementLayer.getMvEffectColorPath();
                    final String maskPath=elementLayer.getMvEffectMaskPath();
                    try {
                        LSOAsset asset = new LSOAsset(colorPath,maskPath);

                        editPlayer.addVideoEffectAsync(asset, elementLayer.getStartTimeUs(), false, new OnAddAssetProgressListener() {
                            @Override
                            public void onAddAssetProgress(int addedNumber, int totalNumber, int percent) {

                            }

                            @Override
                            public void onAddAssetCompleted(List<LSOLayer> layers, boolean success) {
                                if (layers == null) {
                                    return;
                                }
                                mvEffect=layers.get(0);
                                if(mvEffect==null){
                                    return;
                                }
                                // The recorded start and duration replace the defaults.
                                // addLSOMvEffectComplete then registers the layer and clears the
                                // MV fields before the chain moves on.
                                mvEffect.setStartTimeOfComp(elementLayer.getStartTimeUs());
                                mvEffect.setDisplayDurationUs(elementLayer.getDurationUs());
                                mvColorPath=colorPath;
                                mvMaskPath=maskPath;
                                addLSOMvEffectComplete();
                                loadAsyncPlayerOperation(recordPlayerOperation,++asyncPlayerOperationIndex);

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        loadAsyncPlayerOperation(recordPlayerOperation,++asyncPlayerOperationIndex);
                    }
                } else {
                    // add effect operation
                    String path = elementLayer.getPath();
                    Log.d("path","path>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+path);
                    if(path!=null&&!"".equalsIgnoreCase(path)&&!path.isEmpty()){
                       // A normal effect goes on the clip whose span contains its start time. It
                       // is previewed and committed synchronously, and the chain moves on whether
                       // or not a path was present.
                       int layerPosition= calculatePositionByTime(elementLayer.getStartTimeUs());
                        addLSOEffectPreview( layerPosition,path,elementLayer.getStartTimeUs(),elementLayer.getDurationUs(),false);
                        addLSOEffectComplete(layerPosition);
                    }
                    loadAsyncPlayerOperation(recordPlayerOperation,++asyncPlayerOperationIndex);
                }
                break;
        }
    }

    /**
     * Runs the queued reversals one by one. When they are done, or when there are none, it hands
     * over to the overlay chain, so reversals always finish before picture-in-picture clips and
     * effects load.
     */
    private void loadAsyncOperation(final RecordPlayerOperation recordPlayerOperation,int index){
        if(asyncOperationIndexes.size()!=0){
            if(index>asyncOperationIndexes.size()){
                return;
            }
            if(index==asyncOperationIndexes.size()){
                loadAsyncPlayerOperation(recordPlayerOperation,asyncPlayerOperationIndex);
                return;
            }
        }else {
            loadAsyncPlayerOperation(recordPlayerOperation,asyncPlayerOperationIndex);
            return;
        }
        final int position=asyncOperationIndexes.get(index);
        final RecordLayerOperation layerOperation=recordPlayerOperation.getLayerOperations().get(position);
        if(layerOperation.isHasReverseOrder()){
            // Only clips recorded as reversed are queued, so this check always passes. The next
            // step starts when the reversal reports completion, whatever its success flag.
            reverseVideo(position, true, new OnReverseVideoProgressListener() {
                @Override
                public void onProgress(int percent) {

                }

                @Override
                public void onCompleted(boolean success) {
                    if(onLoadVideoCacheListener!=null){
                        onLoadVideoCacheListener.onVideoReverse(position);
                    }
                    loadAsyncOperation(recordPlayerOperation,++asyncOperationIndex);
                }
            });
        }
    }

    /**
     * Each clip and overlay gets its list index as its order, and the composition size is stored
     * with them. fastjson turns the whole record into a JSON string.
     */
    public String recordAllOperation() {
        RecordPlayerOperation recordPlayerOperation= new RecordPlayerOperation();
        recordPlayerOperation.setWidth(editPlayer.getCompWidth());
        recordPlayerOperation.setHeight(editPlayer.getCompHeight());
        List<RecordLayerOperation> layerOperations=new ArrayList<>();
        List<RecordPlayerOperation.ElementLayer> elementLayers=new ArrayList<>();

        if(connectLayers.size()!=0){
            for(int i=0;i<connectLayers.size();i++){
                RecordLayerOperation layerOperation = saveOperation(connectLayers.get(i));
                layerOperation.setOrder(i);
                layerOperations.add(layerOperation);
            }
        }
        if(addedLayers.size()!=0){
            for(int i=0;i<addedLayers.size();i++){
                RecordPlayerOperation.ElementLayer elementLayer = savePlayerOperation(recordPlayerOperation,addedLayers.get(i));
                if(elementLayer!=null){
                    elementLayer.setOrder(i);
                    elementLayers.add(elementLayer);
                }
            }
        }
        recordPlayerOperation.setLayerOperations(layerOperations);
        recordPlayerOperation.setElementLayers(elementLayers);
        return JSON.toJSONString(recordPlayerOperation);
    }

    /**
     * The element type is taken from each layer's tag, for example "sticker", "water_mark", "pip",
     * "audio", "subtitle" or "effect", which is exactly what the replay switch branches on. A type
     * not handled here yields an element with no type, which replay skips.
     */
    private RecordPlayerOperation.ElementLayer savePlayerOperation(RecordPlayerOperation recordPlayerOperation, TotalLayer totalLayer) {
        RecordPlayerOperation.ElementLayer elementLayer = recordPlayerOperation.new ElementLayer();
        if(totalLayer==null){
            return null;
        }
        switch (totalLayer.getType()){
            case Constant.LAYER_TYPE_BITMAP:{
                LSOLayer layer=totalLayer.getLsoLayer();
                elementLayer.setElementType(layer.getTag());
                elementLayer.setPath(totalLayer.getPath());
                elementLayer.setTextContent(totalLayer.getDescription());
                elementLayer.setPath(totalLayer.getPath());

                elementLayer.setAnimationIn(totalLayer.getAnimationIn());
                elementLayer.setAnimationOut(totalLayer.getAnimationOut());
                elementLayer.setAnimationGroups(totalLayer.getAnimationGroups());
                elementLayer.setOpacityPercent(layer.getOpacityPercent());

                elementLayer.setCenterPosition(new PointF(layer.getCenterPositionInView().x,layer.getCenterPositionInView().y));
                elementLayer.setWidth(layer.getLayerWidth());
                elementLayer.setHeight(layer.getLayerHeight());
                elementLayer.setRotate(layer.getRotation());
                elementLayer.setStartTimeUs(layer.getStartTimeOfComp());
                elementLayer.setDurationUs(layer.getDisplayDurationUs());

                elementLayer.setHasHorizontalFlip(layer.isMirrorX());
                elementLayer.setHasVerticalFlip(layer.isMirrorY());
            }
            break;

            case Constant.LAYER_TYPE_AUDIO:{
                LSOAudioLayer audioLayer=totalLayer.getLsoAudioLayer();
                elementLayer.setElementType(audioLayer.getTag());
                elementLayer.setPath(totalLayer.getPath());
                elementLayer.setTextContent(totalLayer.getDescription());
                elementLayer.setVolume(audioLayer.getAudioVolume());
                elementLayer.setStartTimeUs(audioLayer.getStartTimeOfComp());
                elementLayer.setDurationUs(audioLayer.getDisplayDurationUs());
                elementLayer.setCutStartTimeUs(audioLayer.getCutStartTimeUs());
                elementLayer.setCutEndTimeUs(audioLayer.getCutEndTimeUs());
            }
            break;

            case Constant.LAYER_TYPE_EFFECT:{
               // An MV effect saves its colour and mask paths plus the wrapper's start and
               // duration; a normal effect saves its file path instead. The empty path on MV
               // entries is what sends them to the MV branch on replay.
               if(totalLayer.isMvEffect()){
                   LSOLayer layer=totalLayer.getInfluenceLayer();
                   elementLayer.setTextContent(totalLayer.getDescription());
                   elementLayer.setElementType(layer.getTag());

                   elementLayer.setMvEffectColorPath(totalLayer.getColorPath());
                   elementLayer.setMvEffectMaskPath(totalLayer.getMaskPath());
                   elementLayer.setStartTimeUs(totalLayer.getStartTime());
                   elementLayer.setDurationUs(totalLayer.getDuration());
               }else{
                   elementLayer.setTextContent(totalLayer.getDescription());
                   elementLayer.setElementType(totalLayer.getLsoEffect().getTag());
                   elementLayer.setPath(totalLayer.getPath());
                   elementLayer.setStartTimeUs(totalLayer.getStartTime());
                   elementLayer.setDurationUs(totalLayer.getDuration());
               }

            }
            break;

            case Constant.LAYER_TYPE_PIP:{
                LSOLayer layer=totalLayer.getLsoLayer();
                elementLayer.setElementType(layer.getTag());
                elementLayer.setPath(totalLayer.getPath());
                elementLayer.setTextContent(totalLayer.getDescription());

                elementLayer.setFilterPosition(totalLayer.getFilterPosition());

                elementLayer.setBrightnessPercent2X(layer.getBrightnessPercent2X());
                elementLayer.setContrastFilterPercent2X(layer.getContrastFilterPercent2X());
                elementLayer.setSaturationFilterPercent2X(layer.getSaturationFilterPercent2X());
                elementLayer.setSharpFilterPercent2X(layer.getSharpFilterPercent2X());
                elementLayer.setWhiteBalanceFilterPercent2X(layer.getWhiteBalanceFilterPercent2X());
                elementLayer.setHueFilterPercent2X(layer.getHueFilterPercent2X());
                elementLayer.setExposurePercent2X(layer.getExposurePercent2X());
                elementLayer.setOpacityPercent(layer.getOpacityPercent());
                elementLayer.setBeauty(layer.getBeautyLevel());
                elementLayer.setVolume(layer.getAudioVolume());

                elementLayer.setHasHorizontalFlip(layer.isMirrorX());
                elementLayer.setHasVerticalFlip(layer.isMirrorY());

                elementLayer.setAnimationIn(totalLayer.getAnimationIn());
                elementLayer.setAnimationOut(totalLayer.getAnimationOut());
                elementLayer.setAnimationGroups(totalLayer.getAnimationGroups());
                elementLayer.setOpacityPercent(layer.getOpacityPercent());

                elementLayer.setCenterPosition(new PointF(layer.getCenterPositionInView().x,layer.getCenterPositionInView().y));
                elementLayer.setWidth(layer.getLayerWidth());
                elementLayer.setHeight(layer.getLayerHeight());
                elementLayer.setRotate(layer.getRotation());
                elementLayer.setStartTimeUs(layer.getStartTimeOfComp());
                elementLayer.setDurationUs(layer.getDisplayDurationUs());
                elementLayer.setCutStartTimeUs(layer.getCutStartTimeUs());
                elementLayer.setCutEndTimeUs(layer.getCutEndTimeUs());

                if(totalLayer.isHasCropped()){
                    elementLayer.setHasCropped(true);
                    elementLayer.setCropLeft(totalLayer.getCropLeft());
                    elementLayer.setCropTop(totalLayer.getCropTop());
                    elementLayer.setCropWidth(totalLayer.getCropWidth());
                    elementLayer.setCropHeight(totalLayer.getCropHeight());
                }
            }
            break;

            case Constant.LAYER_TYPE_TEXT:{
                LSOLayer layer=totalLayer.getLsoLayer();
                elementLayer.setElementType(layer.getTag());
                elementLayer.setPath(totalLayer.getPath());

                // The text and its style come from the TextInfo stored on the layer, so replay can
                // draw the bitmap again instead of saving it.
                TextInfo textInfo = (TextInfo) layer.getUserObject();
                elementLayer.setTextContent(textInfo.getContent());
                elementLayer.setTextColor(textInfo.getTextColor());
                elementLayer.setTextTransparency(textInfo.getTextAlpha());
                elementLayer.setTextShaderColor(textInfo.getShadowColor());
                elementLayer.setTextBorderColor(textInfo.getBorderColor());
                elementLayer.setTextBorderSize(textInfo.getBorderStrokeWidth());
                elementLayer.setTextBackgroundColor(textInfo.getBackgroundColor());

                elementLayer.setOpacityPercent(layer.getOpacityPercent());
                elementLayer.setCenterPosition(new PointF(layer.getCenterPositionInView().x,layer.getCenterPositionInView().y));
                elementLayer.setWidth(layer.getLayerWidth());
                elementLayer.setHeight(layer.getLayerHeight());
                elementLayer.setRotate(layer.getRotation());
                elementLayer.setStartTimeUs(layer.getStartTimeOfComp());
                elementLayer.setDurationUs(layer.getDisplayDurationUs());

            }
            break;
        }
        return elementLayer;
    }

    /**
     * The record is created before the null check, and a null wrapper gives null.
     */
    private RecordLayerOperation saveOperation(ConnectLayer connectLayer) {
        RecordLayerOperation layerOperation = new RecordLayerOperation();
        if(connectLayer==null){
            return null;
        }
        LSOLayer layer=connectLayer.getLsoConcatVideoLayer();

        layerOperation.setHasGreenMatting(layer.isGreenMatting());
        layerOperation.setPath(connectLayer.getPath());

        layerOperation.setFilterPosition(connectLayer.getFilterPosition());
        layerOperation.setBrightnessPercent2X(layer.getBrightnessPercent2X());
        layerOperation.setContrastFilterPercent2X(layer.getContrastFilterPercent2X());
        layerOperation.setSaturationFilterPercent2X(layer.getSaturationFilterPercent2X());
        layerOperation.setSharpFilterPercent2X(layer.getSharpFilterPercent2X());
        layerOperation.setWhiteBalanceFilterPercent2X(layer.getWhiteBalanceFilterPercent2X());
        layerOperation.setHueFilterPercent2X(layer.getHueFilterPercent2X());
        layerOperation.setExposurePercent2X(layer.getExposurePercent2X());
        layerOperation.setOpacityPercent(layer.getOpacityPercent());
        layerOperation.setBeauty(layer.getBeautyLevel());
        layerOperation.setVolume(layer.getAudioVolume());

        layerOperation.setAnimationIn(connectLayer.getAnimationIn());
        layerOperation.setAnimationOut(connectLayer.getAnimationOut());
        layerOperation.setAnimationGroups(connectLayer.getAnimationGroups());

        layerOperation.setRotate(layer.getRotation());
        layerOperation.setWidth(layer.getLayerWidth());
        layerOperation.setHeight(layer.getLayerHeight());
        layerOperation.setCenterPosition(new PointF(layer.getCenterPositionInView().x,layer.getCenterPositionInView().y));

        layerOperation.setHasHorizontalFlip(layer.isMirrorX());
        layerOperation.setHasVerticalFlip(layer.isMirrorY());

        layerOperation.setCutStartTimeUs(connectLayer.getCutStarTimeUs());
        layerOperation.setCutEndTimeUs(connectLayer.getCutEndTimeUs());
        layerOperation.setStartTimeUs(layer.getStartTimeOfComp());
        layerOperation.setDurationUs(layer.getDisplayDurationUs());
        layerOperation.setVariableSpeed(layer.getVideoSpeed());

        layerOperation.setHasReverseOrder(layer.isVideoReverse());

        layerOperation.setBackgroundBitmapPath(connectLayer.getBackgroundPath());

        layerOperation.setBackgroundColor(connectLayer.getBackgroundColor());
        layerOperation.setBackgroundVirtual(connectLayer.getBackgroundBlurLevel());

        layerOperation.setHasDurationClip(connectLayer.isHasDurationClip());
        layerOperation.setFirstDurationClip(connectLayer.isFirstDurationClip());

        if(connectLayer.getTransitionPathIndex()!=0){
            layerOperation.setTransitionIndex(connectLayer.getTransitionPathIndex());
            layerOperation.setTransitionPath(connectLayer.getTransitionPath());
            // Transition length is the clip duration minus the transition start time; for example,
            // 6 s and 5 s give 1 s. An index of 0 means no transition is recorded.
            layerOperation.setTransitionDuration(connectLayer.getDuration()-connectLayer.getLsoConcatVideoLayer().getTransitionStartTimeOfComp());
            layerOperation.setHasTransition(true);
        }

        List<RecordKeyFrameOperation> keyFrameOperations=new ArrayList<>();
        // For each position key frame, scale is read from the scale line at the same time, while
        // rotation and opacity are read by the same list index. The rotation and opacity lists
        // must therefore stay index-aligned with the coordinate list.
        List<LSCoordinatePointLine.CoordinatePoint> keyFrame= connectLayer.lsCoordinatePointLine.getCoordinatePointList();
        if(keyFrame.size()!=0){
            for(int i=0 ;i <keyFrame.size();i++){
                RecordKeyFrameOperation recordKeyFrameOperation=new RecordKeyFrameOperation();
                recordKeyFrameOperation.setX(keyFrame.get(i).x);
                recordKeyFrameOperation.setY(keyFrame.get(i).y);
                recordKeyFrameOperation.setAtTimeUs(keyFrame.get(i).atTimeUs);
                recordKeyFrameOperation.setScaleWidth(connectLayer.lsScaleValueLine.getScaleWidth(keyFrame.get(i).atTimeUs));
                recordKeyFrameOperation.setScaleHeight(connectLayer.lsScaleValueLine.getScaleHeight(keyFrame.get(i).atTimeUs));
                recordKeyFrameOperation.setRotation(connectLayer.lsRotationLine.getRotationValueList().get(i).rotation);
                recordKeyFrameOperation.setOpacity(connectLayer.lsOpacityLine.getOpacityValueList().get(i).opacity);
                keyFrameOperations.add(recordKeyFrameOperation);
            }
        }
        if(connectLayer.isHasCropped()){
            layerOperation.setHasCropped(true);
            layerOperation.setCropLeft(connectLayer.getCropLeft());
            layerOperation.setCropTop(connectLayer.getCropTop());
            layerOperation.setCropWidth(connectLayer.getCropWidth());
            layerOperation.setCropHeight(connectLayer.getCropHeight());
        }
        layerOperation.setKeyFrameOperations(keyFrameOperations);
        return layerOperation;
    }

    /**
     * Reverse the current video
     *
     * @param isReverse true is reverse ,false is stop reverse
     */
    public void reverseVideo(boolean isReverse,final OnReverseVideoProgressListener onReverseVideoProgressListener) {

        // Reverses or un-reverses the selected clip, which must exist.
        reverseVideo(currentPosition, isReverse, onReverseVideoProgressListener);

    }

    public void reverseVideo(final int position,boolean isReverse,final OnReverseVideoProgressListener onReverseVideoProgressListener) {
        // The player reverses the clip's layer asynchronously, and progress and completion are
        // passed to the caller's listener unchanged.
        getConnectLayer(position).getLsoConcatVideoLayer().setVideoReverseAsync(isReverse, new OnVideoReverseListener() {
            @Override
            public void reverseProgress(int percent) {
                if(onReverseVideoProgressListener!=null){
                    onReverseVideoProgressListener.onProgress(percent);
                }
            }

            @Override
            public void onCompleted(boolean isSuccess) {
                if(onReverseVideoProgressListener!=null){
                    onReverseVideoProgressListener.onCompleted(isSuccess);
                }
            }
        });
    }

    /**
     * set current layer listener.
     *
     * @param onCurrentLayerChangeListener listener
     */
    public void setOnCurrentLayerChangeListener(OnCurrentLayerChangeListener onCurrentLayerChangeListener) {
        // The order of the two index arguments depends on which method fires the callback; see
        // checkLayer and autoChangeCurrentPosition.
        this.onCurrentLayerChangeListener = onCurrentLayerChangeListener;
    }

    public void setOnAddedLayerListener(OnAddedLayerListener onAddedLayerListener) {
        this.onAddedLayerListener = onAddedLayerListener;
    }

    public void setOnConnectVideoEventListener(OnConnectVideoEventListener onConnectVideoEventListener) {
        this.onConnectVideoEventListener = onConnectVideoEventListener;
    }

    public void setOnPassKeyFrameListener(CommonLayer.OnPassKeyFrameListener onPassKeyFrameListener){
        this.onPassKeyFrameListener=onPassKeyFrameListener;
    }

    public void setOnKeyFrameListener(CommonLayer.OnKeyFrameListener onKeyFrameListener){
         this.onKeyFrameListener=onKeyFrameListener;
    }

    /**
     *  keyframe
     */
    public void setKeyFrameManual(long currentTimeUs){
        // Manually insert key frames
         if(getCurrentConnectLayer()==null){
             return;
         }
         // Nothing is added when the playhead already sits on a key frame. The composition time is
         // converted to clip time before the key frame is set.
         if(getCurrentConnectLayer().inKeyFrame){
             return;
         }
         currentTimeUs= calculateRelativeTime(currentTimeUs);
         // setKeyFrame
         getCurrentConnectLayer().setKeyFrame(currentTimeUs);
    }

    public void setKeyFrameAuto(long currentTimeUs){
        if(getCurrentConnectLayer()==null){
            return;
        }
        // Auto key framing only updates clips that already have at least one key frame.
        if(!getCurrentConnectLayer().hasKeyFrame){
            return;
        }
        currentTimeUs= calculateRelativeTime(currentTimeUs);
        getCurrentConnectLayer().setKeyFrame(currentTimeUs);
    }

    /**
     * Needs a selected clip with key frames. The time is converted to clip time first.
     */
    public void setValueAtTimeUs(long currentTimeUs){
        if(getCurrentConnectLayer()==null){
            return;
        }
        if(getCurrentConnectLayer().hasKeyFrame==false){
            return;
        }
        currentTimeUs= calculateRelativeTime(currentTimeUs);
        getCurrentConnectLayer().setValueAtTimeUs(currentTimeUs);
    }

    /**
     * Same guards and time conversion as setValueAtTimeUs, then the wrapper searches for a key
     * frame.
     */
    public void findKeyFrame(long currentTimeUs){
        if(getCurrentConnectLayer()==null){
            return;
        }
        if(getCurrentConnectLayer().hasKeyFrame==false){
            return;
        }
        currentTimeUs= calculateRelativeTime(currentTimeUs);
        getCurrentConnectLayer().findKeyFrame(currentTimeUs);
    }

    /**
     * Removes a key frame only while the playhead is on one.
     */
    public void removeKeyFrame(int index){
        if( getCurrentConnectLayer()==null){
            return;
        }
        if(getCurrentConnectLayer().hasKeyFrame==false){
            return;
        }
        if(getCurrentConnectLayer().inKeyFrame){
            getCurrentConnectLayer().removeKeyFrame(index);
        }

    }

    public void removeVideoAllKeyFrame(int position){

        // Delete all keyframes of the video at the given position.
        for(int  i=0;i<connectLayers.size();i++){
            // Only the clip at that index is cleared, and only if it has key frames, so
            // out-of-range positions do nothing.
            if(connectLayers.get(i).hasKeyFrame){
                 if(i==position){
                     connectLayers.get(i).deleteAllKeyFrame();
                 }
            }
        }

    }

    /**
     * Clears every clip whether or not it has key frames.
     */
    public void removeAllKeyFrame(){

        // Delete all keyframes of every connected video.
        for(int  i=0;i<connectLayers.size();i++){
          connectLayers.get(i).deleteAllKeyFrame();
        }

    }

    /**
     * Needs a selected clip; the update itself is done by the wrapper.
     */
    public void updateKeyFrame(){
        if( getCurrentConnectLayer()==null){
             return ;
         }
        getCurrentConnectLayer().updateKeyFrame();
    }

    /**
     * Aspect ratio scaling
     * @param layerSize video size
     * @param compSize reference size
     */
    public LSOSize scaleSizeToReferenceSize(LSOSize layerSize,LSOSize compSize){
        // Both sizes are cut to whole pixels before the ratios are taken. Ratios within 0.01 of
        // each other take the reference size as it is.
        int layerW=(int)layerSize.width;
        int layerH=(int)layerSize.height;

        int referenceW=(int)compSize.width;
        int referenceH=(int)compSize.height;

        float layerRatio=((float)layerW/layerH);
        float referenceRatio=(float)referenceW/referenceH;

        int w=0;
        int h=0;

        if(Math.abs(layerRatio-referenceRatio)<=0.01f){
            w=referenceW;
            h=referenceH;
        }else if(layerRatio<1){
            h=referenceH;
            w=(int)(layerW*h/(float)layerH);
        }else if(layerRatio==1){
            if(referenceW>referenceH){
                h=referenceH;
                w=h;
            }else {
                w=referenceW;
                h=w;
            }
        }else {
            w=referenceW;
            h=(int)(layerH*w/(float)layerW);
        }
        return new LSOSize(w,h);
    }


    /**
     * Fixes the width and scales the height by the same factor, so 200x100 at width 300 becomes
     * 300x150. A non-positive width leaves the height at 0.
     */
    public LSOSize stickerScaleSize(LSOSize layerSize,int  newWidth){
        LSOSize scaleSize=new LSOSize(newWidth,0);
        if (newWidth > 0) {
            float scale = newWidth * 1.0f / layerSize.width;
            scaleSize.height = scale * layerSize.height;
        }
        return scaleSize;
    }

    /**
     * Fits the content inside 80% of the reference with its aspect ratio kept. A reference wider
     * than the content is bound by height; otherwise it is bound by width. Example: reference
     * 1080x1920, content 1920x1080 gives width 864, factor 0.45, height 486.
     */
    public LSOSize pipScaleSize(LSOSize referenceSize, LSOSize contentSize){
        LSOSize scaleSize=new LSOSize(0,0);
        if(referenceSize.ratio>contentSize.ratio){
            scaleSize.height=referenceSize.height*0.8f;
            float scale=scaleSize.height/contentSize.height;
            scaleSize.width=contentSize.width*scale;

        }else if(referenceSize.ratio<contentSize.ratio){
            scaleSize.width=referenceSize.width*0.8f;
            float scale=scaleSize.width/contentSize.width;
            scaleSize.height=contentSize.height*scale;

        }else{
            scaleSize.width=referenceSize.width*0.8f;
           scaleSize.height=referenceSize.height*0.8f;
        }

        return scaleSize;
    }

    /**
     * ratio is worked out once in the constructor, so setting width or height later does not
     * update it. A height of 0 makes it infinite or NaN.
     */
    public class LSOSize {
        public float width;
        public float height;
        public float ratio;

        public LSOSize(float width, float height) {
            this.width = width;
            this.height = height;
            ratio = width / height;
        }
    }

    public interface OnCurrentLayerChangeListener {
        /**
         * isUser is true when the selection came from checkLayer and false when
         * autoChangeCurrentPosition followed the playhead.
         */
        void onCurrentLayerChange(int oldPosition, int position,boolean isUser);
    }

    public interface OnAddedLayerListener {
        void onAddLayer(TotalLayer totalLayer, String tag);

        void onDeleteAddedLayer(TotalLayer totalLayer);

    }

    /**
     * onInsertVideo fires before an insert changes the list, and onAddVideo fires after, with the
     * new indexes. onReplaceVideo also fires after a speed change, and onDeleteVideo after the
     * clip has left the list.
     */
    public interface OnConnectVideoEventListener {

        void onAddVideo(int[] position);

        void onInsertVideo(int position);

        void onReplaceVideo(int position);

        void onDeleteVideo(int position);
    }

    public interface OnConnectVideoListener{
//                    the number of assets added
        void onProgress(int addedNumber,int totalNumber,int percent);

//        after adding the success task completes
        void onComplete(List<LSOLayer> layers);
    }

    /**
     * onAddComplete receives a one-element list holding the new picture-in-picture entry.
     */
    public interface OnAddedLayerAsyncListener{
        //                    the number of assets added
        void onProgress(int addedNumber,int totalNumber,int percent);

//        after adding the success task completes
        void onAddComplete(List<TotalLayer> totalLayers);
    }

    /**
     * onComplete receives the player's layers while the MV layer is still only a preview.
     */
    public interface OnAddedMvLayerProgressListener {
        void onProgress(int addedNumber,int totalNumber,int percent);
//        after adding the success task completes
        void onComplete(List<LSOLayer> layers);
    }

    /**
     * Callback of progress and result of reverse video
     */
    public interface OnReverseVideoProgressListener {
        void onProgress(int percent);

        void onCompleted(boolean isSuccess);
    }

    /**
     * Called while loadVideoCache replays a record. onLoadCacheEnd comes last, after all reversals
     * and queued overlay steps have finished.
     */
    public interface OnLoadVideoCacheListener {

        void onAddedPIP(TotalLayer totalLayer);

        /**
         * cutEndOffsetUs receives the cut end minus the clip's original duration.
         */
        void onCutoffVideo(int position,long cutStartTimeUs ,long cutEndOffsetUs);

        /**
         * Arguments are the transition index, the clip position and the recorded duration.
         */
        void onSetTransition(int transitionIndex,int position,long duration);

        void onVideoReverse(int position);

        void onLoadCacheEnd();
    }
}
