/*
 * Extends CommonLayer for one clip on the main track, adding its source path, position, duration
 * cut, transition values, background and a previewed effect. The background setters both store the
 * value and apply it to the engine layer. This lets cancelBackground clear the layer while keeping
 * the stored values, and lets resumeBackground reapply them.
 */
package com.galvavex.videoeditor.editvideo.manager;

import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.bridatix.common.bean.Constant;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOLayer;

/**
 * 主轨上拼接的一段视频（或图片）：时长裁剪、转场、背景、特效和关键帧
 */
public class ConnectLayer extends CommonLayer {

    private String path;
    private int position;

    //裁剪
    private boolean hasDurationClip = false;
    private boolean firstDurationClip = false;//先裁剪后变速

    //转场
    private int transitionPathIndex = 0;
    /**
     * An index of 0 means no transition; cancelTransition restores these starting values, and
     * changeTransitionDuration does nothing while the index is 0.
     */
    private String transitionPath = "";
    private long transitionDurationUs = 0;

    //背景
    private String backgroundPath = "";
    /**
     * Stored as "#RRGGBB" text so that resumeBackground can turn it back into a color with
     * Color.parseColor.
     */
    private String backgroundColor = "#000000";
    private float backgroundBlurLevel = 0;

    //特效（预览中，还没有确定添加）
    private LSOEffect tempLsoEffect;
    private String tempEffectPath;

    public ConnectLayer(LSOLayer lsoLayer, int position) {
        super(lsoLayer, position);
        this.position = position;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosition(int position) {
        // Keeps order equal to the position, so listener callbacks report the clip's current place
        // after reordering.
        this.position = position;
        this.order = position;
    }

    /**
     * 缩略图条的宽度：每秒 Constant.PERBITMAP_SIZE 像素
     */
    public float getThumbnailsWidth() {
        // Converts microseconds to seconds and multiplies by PERBITMAP_SIZE. For example, a
        // 2,500,000 µs clip gives 2.5 × PERBITMAP_SIZE pixels.
        return getDuration() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
    }

    public long getStartTimeUs() {
        return lsoConcatVideoLayer.getStartTimeOfComp();
    }

    public long getCutStarTimeUs() {
        return lsoConcatVideoLayer.getCutStartTimeUs();
    }

    public long getCutEndTimeUs() {
        return lsoConcatVideoLayer.getCutEndTimeUs();
    }

    /**
     * 裁剪时长，开始和结束限制在素材的原始时长内
     *
     * @param cutStartTimeUs 裁剪开始
     * @param cutEndTimeUs   裁剪结束
     * @param durationUs     裁剪后的时长
     */
    public void cutoffDurationTimeUs(long cutStartTimeUs, long cutEndTimeUs, long durationUs) {
        long original = lsoConcatVideoLayer.getOriginalDurationUs();
        // Keeps the cut inside the source. A negative start becomes 0, and an end of 0 or less, or
        // past the original duration, becomes that duration; for example, with a 10,000,000 µs
        // source, (-5, 0) cuts from 0 to 10,000,000.
        long start = Math.max(0, cutStartTimeUs);
        long end = cutEndTimeUs <= 0 || cutEndTimeUs > original ? original : cutEndTimeUs;
        // An empty or reversed range leaves both the layer and hasDurationClip unchanged.
        if (end <= start) {
            return;
        }
        lsoConcatVideoLayer.setCutDurationUs(start, end);
        hasDurationClip = true;
    }

    public boolean isHasDurationClip() {
        return hasDurationClip;
    }

    public boolean isFirstDurationClip() {
        return firstDurationClip;
    }

    public void setFirstDurationClip(boolean firstDurationClip) {
        this.firstDurationClip = firstDurationClip;
    }

    //---------------------------------转场---------------------------------

    public void setTransition(int index, String path, long durationUs, boolean isPreview) {
        transitionPathIndex = index;
        transitionPath = path;
        transitionDurationUs = durationUs;
    }

    public void cancelTransition() {
        transitionPathIndex = 0;
        transitionPath = "";
        transitionDurationUs = 0;
        lsoConcatVideoLayer.cancelTransition();
    }

    public void changeTransitionDuration(long durationUs, boolean isPreview) {
        // Only stores the current transition again with the new duration, so when no transition is
        // selected the call is ignored.
        if (transitionPathIndex != 0) {
            setTransition(transitionPathIndex, transitionPath, durationUs, isPreview);
        }
    }

    public long getTransitionDurationUs() {
        return transitionDurationUs;
    }

    public String getTransitionPath() {
        return transitionPath;
    }

    public int getTransitionPathIndex() {
        return transitionPathIndex;
    }

    //---------------------------------背景---------------------------------

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        // Null is stored as an empty path, which this method and resumeBackground both treat as
        // "no image".
        this.backgroundPath = backgroundPath == null ? "" : backgroundPath;
        if (!"".equals(this.backgroundPath)) {
            lsoConcatVideoLayer.setBackGroundBitmap(BitmapFactory.decodeFile(this.backgroundPath));
        }
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        // Keeps only the RGB bits: for example, 0xFF336699 is stored as "#336699". Because alpha
        // is dropped, resumeBackground restores the color as fully opaque.
        this.backgroundColor = String.format("#%06X", 0xFFFFFF & color);
        lsoConcatVideoLayer.setBackGroundColor(color);
    }

    public float getBackgroundBlurLevel() {
        return backgroundBlurLevel;
    }

    public void setBackgroundBlurLevel(float backgroundBlurLevel) {
        this.backgroundBlurLevel = backgroundBlurLevel;
        lsoConcatVideoLayer.setBackGroundBlurLevel(backgroundBlurLevel);
    }

    /**
     * 暂时去掉图层上的背景，记录保留，resumeBackground 时再设置回去
     */
    public void cancelBackground() {
        // Changes only the engine layer; backgroundColor, backgroundPath and backgroundBlurLevel
        // still hold the values that resumeBackground restores.
        lsoConcatVideoLayer.setBackGroundColor(Color.BLACK);
        lsoConcatVideoLayer.setBackGroundBitmap(null);
        lsoConcatVideoLayer.setBackGroundBlurLevel(0);
    }

    public void resumeBackground() {
        lsoConcatVideoLayer.setBackGroundColor(Color.parseColor(backgroundColor));
        // The image is decoded from its file again on each resume.
        if (!"".equals(backgroundPath)) {
            lsoConcatVideoLayer.setBackGroundBitmap(BitmapFactory.decodeFile(backgroundPath));
        }
        lsoConcatVideoLayer.setBackGroundBlurLevel(backgroundBlurLevel);
    }

    //---------------------------------特效---------------------------------

    /**
     * 在这段视频上预览一个特效
     *
     * @return 0 成功，-1 失败
     */
    public int setLsoEffect(String resource, long startTimeUs, long durationTimeUs, boolean isAdd) {
        // Only one previewed effect is held at a time, so any earlier one is dropped first.
        if (tempLsoEffect != null) {
            removeEffect();
        }
        try {
            LSOEffect effect = new LSOEffect(resource);
            // Converts a composition time into a time within this clip. For example, a clip
            // starting at 3,000,000 and an effect at 2,000,000 give -1,000,000, which is raised to
            // 0.
            long start = startTimeUs - lsoConcatVideoLayer.getStartTimeOfComp();
            effect.setStartTimeOfComp(Math.max(0, start));
            // A duration of 0 or less means the rest of the clip after the start. For example, a
            // start of 1,000,000 in a 5,000,000 µs clip gives 4,000,000.
            effect.setDisplayDurationUs(durationTimeUs > 0 ? durationTimeUs : getDuration() - Math.max(0, start));
            tempLsoEffect = effect;
            tempEffectPath = resource;
            return 0;
        } catch (Exception e) {
            // If this fails, the earlier preview has already been cleared, so no effect is left
            // held.
            e.printStackTrace();
            return -1;
        }
    }

    public LSOEffect getTempLsoEffect() {
        return tempLsoEffect;
    }

    public String getTempEffectPath() {
        return tempEffectPath;
    }

    /**
     * 确定添加：特效交给 TotalLayer 管理，这里不再持有
     */
    public void completeAddEffect() {
        tempLsoEffect = null;
        tempEffectPath = null;
    }

    public void removeEffect() {
        tempLsoEffect = null;
        tempEffectPath = null;
    }
}
