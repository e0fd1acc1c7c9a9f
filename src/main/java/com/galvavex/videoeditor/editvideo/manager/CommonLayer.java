/*
 * Wraps one engine LSOLayer together with its editing state: records for the in, out and group
 * animations, crop values, the chosen filter position and keyframes. Keyframes live in four
 * parallel curves (position, scale, rotation, opacity) that stay index-aligned, because
 * setKeyFrame adds to all four at one time, and removeKeyFrame and deleteAllKeyFrame remove from
 * all four. During playback, findKeyFrame marks whether the current time is on a keyframe,
 * updateKeyFrame rewrites that keyframe from the layer, and setValueAtTimeUs pushes interpolated
 * values back onto the layer. order identifies the layer in both listener callbacks.
 */
package com.galvavex.videoeditor.editvideo.manager;

import com.lansosdk.box.LSOLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 主轨视频（ConnectLayer）和添加的元素（TotalLayer）共有的部分：
 * 图层本身、入场/出场/组合动画、裁剪区域和滤镜序号
 */
public class CommonLayer {

    protected LSOLayer lsoConcatVideoLayer;
    /**
     * Passed to both listeners as the layer position; ConnectLayer keeps it equal to its position.
     */
    protected int order;

    //动画：路径只在设置时用，草稿里保存序号、开始时间和时长
    private RecordAnimationOperation animationIn = new RecordAnimationOperation();
    private RecordAnimationOperation animationOut = new RecordAnimationOperation();
    /**
     * Parallel to lsoAnimationGroup: setLsoAnimationGroup appends to both lists, and
     * removeAllGroupAnimation clears both.
     */
    private List<RecordAnimationOperation> animationGroups = new ArrayList<>();
    private String animationInPath;
    private String animationOutPath;
    private List<String> lsoAnimationGroup = new ArrayList<>();
    /**
     * Duration shared by every group animation. New records copy it, and setAnimationGroupDuration
     * rewrites all existing ones.
     */
    private long animationGroupDuration;

    //裁剪
    private boolean hasCropped = false;
    private float cropLeft;
    private float cropTop;
    private float cropWidth;
    private float cropHeight;

    /**
     * Index into the filter list shown by FilterDialog.
     */
    private int filterPosition = 0;

    //关键帧
    public boolean hasKeyFrame = false;
    public boolean inKeyFrame = false;
    /**
     * Index of the keyframe the playhead is on, or -1 when it is on none; updateKeyFrame edits
     * this entry.
     */
    protected int inKeyFrameIndex = -1;
    public LSCoordinatePointLine lsCoordinatePointLine = new LSCoordinatePointLine();
    public LSScaleValueLine lsScaleValueLine = new LSScaleValueLine();
    public LSRotationLine lsRotationLine = new LSRotationLine();
    public LSOpacityLine lsOpacityLine = new LSOpacityLine();
    private OnKeyFrameListener onKeyFrameListener;
    private OnPassKeyFrameListener onPassKeyFrameListener;

    /**
     * 两个关键帧之间最少相隔的时间，播放到关键帧前后这段时间内算作在关键帧上
     */
    private static final long KEY_FRAME_TOLERANCE_US = 100 * 1000;

    public CommonLayer(LSOLayer lsoLayer, int order) {
        this.lsoConcatVideoLayer = lsoLayer;
        this.order = order;
    }

    public LSOLayer getLsoConcatVideoLayer() {
        return lsoConcatVideoLayer;
    }

    /**
     * @return 图层显示的时长
     */
    public long getDuration() {
        return lsoConcatVideoLayer.getDisplayDurationUs();
    }

    /**
     * @return 入场动画的路径，没有时为 null
     */
    public String getLsoAnimationIn() {
        return animationInPath;
    }

    public void setLsoAnimationIn(String path, int index, boolean isPreview) {
        animationInPath = path;
        animationIn.setPathIndex(index);
        // A duration the user already chose is kept when the in animation is swapped. Only a zero
        // duration gets the one-second (1,000,000 µs) default.
        if (animationIn.getDurationUs() == 0) {
            animationIn.setDurationUs(1000 * 1000);
        }
    }

    public String getLsoAnimationOut() {
        return animationOutPath;
    }

    public void setLsoAnimationOut(String path, int index, boolean isPreview) {
        animationOutPath = path;
        animationOut.setPathIndex(index);
        // Same rule as for the in animation: a nonzero out duration survives choosing a different
        // out animation.
        if (animationOut.getDurationUs() == 0) {
            animationOut.setDurationUs(1000 * 1000);
        }
    }

    public List<String> getLsoAnimationGroup() {
        return lsoAnimationGroup;
    }

    public void setLsoAnimationGroup(String path, int index, long startTimeUs, boolean isPreview) {
        // Appends instead of replacing, so several group animations can stack; each new record
        // takes the current shared group duration.
        lsoAnimationGroup.add(path);
        animationGroups.add(new RecordAnimationOperation(index, startTimeUs, animationGroupDuration));
    }

    public long getAnimationInDuration() {
        return animationIn.getDurationUs();
    }

    public void setAnimationInDuration(long durationUs, boolean isPreview) {
        animationIn.setDurationUs(durationUs);
    }

    public long getAnimationOutDuration() {
        return animationOut.getDurationUs();
    }

    public void setAnimationOutDuration(long durationUs, boolean isPreview) {
        animationOut.setDurationUs(durationUs);
    }

    public long getAnimationGroupDuration() {
        return animationGroupDuration;
    }

    public void setAnimationGroupDuration(long durationUs, boolean isPreview) {
        animationGroupDuration = durationUs;
        // Every existing record takes the new value. For example, two groups at 500,000 µs both
        // become 2,000,000 after a call with 2,000,000.
        for (RecordAnimationOperation group : animationGroups) {
            group.setDurationUs(durationUs);
        }
    }

    public int getAnimationInIndex() {
        return animationIn.getPathIndex();
    }

    public void setAnimationInIndex(int index) {
        animationIn.setPathIndex(index);
    }

    public int getAnimationOutIndex() {
        return animationOut.getPathIndex();
    }

    public void setAnimationOutIndex(int index) {
        animationOut.setPathIndex(index);
    }

    public void removeAnimationIn() {
        animationInPath = null;
        // A new record replaces the old one, so the index and duration go back to the record's
        // defaults.
        animationIn = new RecordAnimationOperation();
    }

    public void removeAnimationOut() {
        animationOutPath = null;
        animationOut = new RecordAnimationOperation();
    }

    public void removeAllGroupAnimation() {
        // Clears both parallel lists together so that they keep the same length.
        lsoAnimationGroup.clear();
        animationGroups.clear();
    }

    public RecordAnimationOperation getAnimationIn() {
        return animationIn;
    }

    public RecordAnimationOperation getAnimationOut() {
        return animationOut;
    }

    public List<RecordAnimationOperation> getAnimationGroups() {
        return animationGroups;
    }

    public boolean isHasCropped() {
        return hasCropped;
    }

    public void setHasCropped(boolean hasCropped) {
        this.hasCropped = hasCropped;
    }

    public float getCropLeft() {
        return cropLeft;
    }

    public void setCropLeft(float cropLeft) {
        this.cropLeft = cropLeft;
    }

    public float getCropTop() {
        return cropTop;
    }

    public void setCropTop(float cropTop) {
        this.cropTop = cropTop;
    }

    public float getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(float cropWidth) {
        this.cropWidth = cropWidth;
    }

    public float getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(float cropHeight) {
        this.cropHeight = cropHeight;
    }

    public int getFilterPosition() {
        return filterPosition;
    }

    public void setFilterPosition(int filterPosition) {
        this.filterPosition = filterPosition;
    }

    //---------------------------------关键帧---------------------------------

    public void setOnKeyFrameListener(OnKeyFrameListener onKeyFrameListener) {
        this.onKeyFrameListener = onKeyFrameListener;
    }

    public void setOnPassKeyFrameListener(OnPassKeyFrameListener onPassKeyFrameListener) {
        this.onPassKeyFrameListener = onPassKeyFrameListener;
    }

    public boolean isHasKeyFrame() {
        return hasKeyFrame;
    }

    /**
     * 用图层当前的位置、缩放、角度和透明度在 timeUs（本段视频内的时间）添加关键帧
     */
    public void setKeyFrame(long timeUs) {
        LSOLayer layer = lsoConcatVideoLayer;
        // Records the layer's current center, opacity, rotation, width and height, with notify set
        // to true so the add listener fires.
        setKeyFrame(timeUs, layer.getCenterPositionInView().x, layer.getCenterPositionInView().y,
                layer.getOpacityPercent(), layer.getRotation(), layer.getLayerWidth(), layer.getLayerHeight(), true);
    }

    public void setKeyFrame(long timeUs, float x, float y, float opacity, float rotation,
                            float scaleWidth, float scaleHeight, boolean notify) {
        // Each curve inserts in time order and replaces an entry that has the same time. Because
        // all four curves hold the same times, the index is the same in each; only the position
        // curve's index is kept.
        int index = lsCoordinatePointLine.addPoint(x, y, timeUs);
        lsScaleValueLine.addValue(scaleWidth, scaleHeight, timeUs);
        lsRotationLine.addValue(rotation, timeUs);
        lsOpacityLine.addValue(opacity, timeUs);
        // A new keyframe also becomes the current one, so updateKeyFrame edits it until
        // findKeyFrame runs again.
        hasKeyFrame = true;
        inKeyFrame = true;
        inKeyFrameIndex = index;
        if (notify && onKeyFrameListener != null) {
            onKeyFrameListener.OnKeyFrameAdd(order, index, timeUs);
        }
    }

    /**
     * 查找 timeUs 是否在某个关键帧上，并回调给界面
     */
    public void findKeyFrame(long timeUs) {
        int index = -1;
        // Takes the first keyframe within KEY_FRAME_TOLERANCE_US of timeUs. For example, with
        // keyframes at 0 and 1,000,000, a time of 950,000 is 50,000 away from the second and gives
        // index 1, while 500,000 gives -1.
        for (int i = 0; i < lsCoordinatePointLine.getCoordinatePointList().size(); i++) {
            if (Math.abs(lsCoordinatePointLine.getCoordinatePointList().get(i).atTimeUs - timeUs) <= KEY_FRAME_TOLERANCE_US) {
                index = i;
                break;
            }
        }
        inKeyFrame = index != -1;
        inKeyFrameIndex = index;
        // Fires on every call, whether or not the time is on a keyframe, so the listener can also
        // clear its on-keyframe state.
        if (onPassKeyFrameListener != null) {
            onPassKeyFrameListener.OnPassKeyFrame(inKeyFrame, index, order);
        }
    }

    public void removeKeyFrame(int index) {
        // An out-of-range index is ignored, and no callback fires.
        if (index < 0 || index >= lsCoordinatePointLine.getCoordinatePointList().size()) {
            return;
        }
        // Removes the same index from all four curves to keep them aligned; the removed time is
        // passed to the delete callback.
        long timeUs = lsCoordinatePointLine.getCoordinatePointList().remove(index).atTimeUs;
        lsScaleValueLine.getScaleValueList().remove(index);
        lsRotationLine.getRotationValueList().remove(index);
        lsOpacityLine.getOpacityValueList().remove(index);
        // Becomes false when the last keyframe is removed, and setValueAtTimeUs then stops
        // changing the layer.
        hasKeyFrame = lsCoordinatePointLine.getCoordinatePointList().size() != 0;
        inKeyFrame = false;
        inKeyFrameIndex = -1;
        if (onKeyFrameListener != null) {
            onKeyFrameListener.OnKeyFrameDelete(order, index, timeUs);
        }
    }

    public void deleteAllKeyFrame() {
        lsCoordinatePointLine.getCoordinatePointList().clear();
        lsScaleValueLine.getScaleValueList().clear();
        lsRotationLine.getRotationValueList().clear();
        lsOpacityLine.getOpacityValueList().clear();
        hasKeyFrame = false;
        inKeyFrame = false;
        inKeyFrameIndex = -1;
        if (onKeyFrameListener != null) {
            onKeyFrameListener.OnKeyFrameDeleteAll();
        }
    }

    /**
     * 在关键帧上移动了图层后，用新的值更新这个关键帧
     */
    public void updateKeyFrame() {
        // Does nothing unless setKeyFrame or findKeyFrame left a valid current keyframe.
        if (!inKeyFrame || inKeyFrameIndex < 0
                || inKeyFrameIndex >= lsCoordinatePointLine.getCoordinatePointList().size()) {
            return;
        }
        LSOLayer layer = lsoConcatVideoLayer;
        // Reuses the stored keyframe time, so each curve replaces its entry instead of inserting a
        // new one. notify is false, so an edit does not fire the add listener.
        setKeyFrame(lsCoordinatePointLine.getCoordinatePointList().get(inKeyFrameIndex).atTimeUs,
                layer.getCenterPositionInView().x, layer.getCenterPositionInView().y,
                layer.getOpacityPercent(), layer.getRotation(), layer.getLayerWidth(), layer.getLayerHeight(), false);
    }

    /**
     * 按关键帧插值出 timeUs（本段视频内的时间）的位置、缩放、角度和透明度，设置到图层上
     */
    public void setValueAtTimeUs(long timeUs) {
        // Also protects the curve getters, which read the first entry and would throw on empty
        // lists.
        if (!hasKeyFrame) {
            return;
        }
        LSOLayer layer = lsoConcatVideoLayer;
        layer.setCenterPositionInView(lsCoordinatePointLine.getX(timeUs), lsCoordinatePointLine.getY(timeUs));
        layer.setScaledValue(lsScaleValueLine.getScaleWidth(timeUs), lsScaleValueLine.getScaleHeight(timeUs));
        layer.setRotation(lsRotationLine.getRotation(timeUs));
        layer.setOpacityPercent(lsOpacityLine.getOpacity(timeUs));
    }

    /**
     * 关键帧的添加、删除回调（layerPosition 为主轨视频的序号，keyFrameIndex 为关键帧序号）
     */
    public interface OnKeyFrameListener {
        void OnKeyFrameAdd(int layerPosition, int keyFrameIndex, long timeUs);

        void OnKeyFrameDelete(int layerPosition, int keyFrameIndex, long timeUs);

        void OnKeyFrameDeleteAll();
    }

    /**
     * 播放经过关键帧时回调：inKeyFrame 为是否在关键帧上，keyFrameIndex 为关键帧序号，layerPosition 为主轨视频序号
     */
    public interface OnPassKeyFrameListener {
        void OnPassKeyFrame(boolean inKeyFrame, int keyFrameIndex, int layerPosition);
    }
}
