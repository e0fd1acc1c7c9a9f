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
    protected int order;

    //动画：路径只在设置时用，草稿里保存序号、开始时间和时长
    private RecordAnimationOperation animationIn = new RecordAnimationOperation();
    private RecordAnimationOperation animationOut = new RecordAnimationOperation();
    private List<RecordAnimationOperation> animationGroups = new ArrayList<>();
    private String animationInPath;
    private String animationOutPath;
    private List<String> lsoAnimationGroup = new ArrayList<>();
    private long animationGroupDuration;

    //裁剪
    private boolean hasCropped = false;
    private float cropLeft;
    private float cropTop;
    private float cropWidth;
    private float cropHeight;

    private int filterPosition = 0;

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
        if (animationOut.getDurationUs() == 0) {
            animationOut.setDurationUs(1000 * 1000);
        }
    }

    public List<String> getLsoAnimationGroup() {
        return lsoAnimationGroup;
    }

    public void setLsoAnimationGroup(String path, int index, long startTimeUs, boolean isPreview) {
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
        animationIn = new RecordAnimationOperation();
    }

    public void removeAnimationOut() {
        animationOutPath = null;
        animationOut = new RecordAnimationOperation();
    }

    public void removeAllGroupAnimation() {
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

    /**
     * 关键帧的添加、删除回调（layerPosition 为主轨视频的序号，key 为关键帧序号）
     */
    public interface OnKeyFrameListener {
        void OnKeyFrameAdd(int layerPosition, int key, long timeUs);

        void OnKeyFrameDelete(int layerPosition, int key, long timeUs);

        void OnKeyFrameDeleteAll();
    }

    /**
     * 播放经过关键帧时回调：isForward 为是否在关键帧上，position 为关键帧序号，key 为主轨视频序号
     */
    public interface OnPassKeyFrameListener {
        void OnPassKeyFrame(boolean isForward, int position, int key);
    }
}
