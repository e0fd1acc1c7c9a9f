/*
 * Wraps one SDK timeline object (a visual LSOLayer, an LSOAudioLayer, an LSOAudio, an LSOEffect,
 * or the LSOLayer of an MV effect) behind a single set of timing getters and setters. The
 * constructor chosen fixes type, and for effects isMvEffect, and every timing method switches on
 * that type to forward to the object that constructor stored, so the object behind the chosen
 * branch must be non-null. The cached timing fields only hold the last value a getter read and are
 * returned unchanged when type matches no case. Audio and effect wrappers pass no layer and order
 * -1 to CommonLayer.
 */
package com.galvavex.videoeditor.editvideo.manager;

import com.bridatix.common.bean.Constant;
import com.lansosdk.box.LSOAudio;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOLayer;

/**
 * 不管影响逻辑的layer（MV特效）还是受影响的layer就称为totallayer
 */
public class TotalLayer extends CommonLayer {

    /**
     * No constructor sets more than one of lsoLayer, lsoAudio, lsoAudioLayer and lsoEffect; the
     * others stay null, which is why every timing method must branch on type before touching them.
     */
    private LSOLayer lsoLayer;
    private LSOAudio lsoAudio;
    private LSOAudioLayer lsoAudioLayer;
    /**
     * For type 1003 in MV mode, the timing getters and setters read this layer, so it must not be
     * null there.
     */
    private LSOLayer influenceLayer;//影响逻辑的layer(MV特效)
    private LSOEffect lsoEffect;
    private int type;
    private String description;

    private String colorPath;//MV特效的彩色表描述文件路径
    private String maskPath;//MV特效的黑白图路径

    private String path;//图片或视频或音乐的路径

    private boolean isGif = false;
    private boolean isMvEffect = false;

    /**
     * These hold the value most recently computed by the matching getter, not independent state;
     * the setters write straight to the SDK object and never update them.
     */
    private long startTime;
    private long durationTime;
    private long cutStartTime;
    private long cutEndTime;
    private float widthRatio;//保存layer的宽度和视频的宽度比
    private float heightRatio;//保存layer的高度和视频的高度比

    /**
     * Audio clip wrapper: the timing methods use the LSO_AUDIO branch, which reads the player
     * start time and cut bounds from the LSOAudio.
     */
    public TotalLayer(LSOAudio lsOAudio, String path) {
        super(null, -1);
        this.lsoAudio = lsOAudio;
        this.type = Constant.LSO_AUDIO;
        this.path = path;
    }

    public TotalLayer(LSOAudioLayer lsoAudioLayer, String path) {
        super(null, -1);
        this.lsoAudioLayer = lsoAudioLayer;
        this.type = Constant.LAYER_TYPE_AUDIO;
        this.path = path;
    }


    /**
     * Non-MV effect: timing goes through lsoEffect; influenceLayer is kept, but the timing methods
     * read it only when isMvEffect is true.
     */
    public TotalLayer(LSOEffect lsoEffect, LSOLayer influenceLayer) {
        super(null, -1);
        this.lsoEffect = lsoEffect;
        this.influenceLayer = influenceLayer;
        this.type = Constant.LAYER_TYPE_EFFECT;
        this.isMvEffect = false;
    }

    /**
     * MV effect: no LSOEffect exists, so every EFFECT branch reads and writes influenceLayer
     * instead.
     */
    public TotalLayer(LSOLayer influenceLayer) {
        super(null, -1);
        this.influenceLayer = influenceLayer;
        this.type = Constant.LAYER_TYPE_EFFECT;
        this.isMvEffect = true;
    }

    /**
     * Since only lsoLayer is set, type must be BITMAP, PIP or TEXT for the timing methods to work;
     * for AUDIO, EFFECT or LSO_AUDIO they would reach a null field.
     */
    public TotalLayer(LSOLayer lsoLayer, int type, int order) {
        super(lsoLayer, order);
        this.lsoLayer = lsoLayer;
        this.type = type;
    }

    public TotalLayer(LSOLayer lsoLayer, int type, String path, int order) {
        super(lsoLayer, order);
        this.lsoLayer = lsoLayer;
        this.type = type;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getColorPath() {
        return colorPath;
    }

    public void setColorPath(String colorPath) {
        this.colorPath = colorPath;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    public boolean isMvEffect() {
        return isMvEffect;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LSOLayer getLsoLayer() {
        return lsoLayer;
    }

    public LSOAudioLayer getLsoAudioLayer() {
        return lsoAudioLayer;
    }

    public LSOEffect getLsoEffect() {
        return lsoEffect;
    }

    public LSOAudio getLsoAudio() {
        return lsoAudio;
    }

    public int getType() {
        return type;
    }

    public LSOLayer getInfluenceLayer() {
        return influenceLayer;
    }

    public long getStartTime() {
        switch (type) {
            case Constant.LAYER_TYPE_BITMAP:
            case Constant.LAYER_TYPE_PIP:
            case Constant.LAYER_TYPE_TEXT:
                startTime = lsoLayer.getStartTimeOfComp();
                break;
            case Constant.LAYER_TYPE_AUDIO:
                startTime = lsoAudioLayer.getStartTimeOfComp();
                break;
            case Constant.LAYER_TYPE_EFFECT:
                if (isMvEffect){
                    startTime = influenceLayer.getStartTimeOfComp();
                }else {
                    startTime = lsoEffect.getStartTimeOfComp();
                }
                break;
            case Constant.LSO_AUDIO:
                startTime = lsoAudio.getStartTimeFromPlayer();
                break;
        }
        // When type matched no case, the previous cached value is returned, which is 0 if no
        // earlier call set it.
        return startTime;
    }

    @Override
    public long getDuration() {
        switch (type) {
            case Constant.LAYER_TYPE_BITMAP:
            case Constant.LAYER_TYPE_PIP:
            case Constant.LAYER_TYPE_TEXT:
                durationTime = lsoLayer.getDisplayDurationUs();
                break;
            case Constant.LAYER_TYPE_EFFECT:
                if (isMvEffect){
                    durationTime = influenceLayer.getDisplayDurationUs();
                }else {
                    durationTime = lsoEffect.getDisplayDurationUs();
                }
                break;
            case Constant.LAYER_TYPE_AUDIO:
                durationTime = lsoAudioLayer.getDisplayDurationUs();
                break;
            case Constant.LSO_AUDIO:
                // An LSOAudio is given no display duration here, so its length is the cut span,
                // e.g. a cut from 2,000,000 to 5,000,000 gives 3,000,000.
                durationTime = lsoAudio.getCutEndUs() - lsoAudio.getCutStartUs();
                break;
        }
        return durationTime;
    }

    public long getCutStartTime() {
        switch (type) {
            case Constant.LAYER_TYPE_BITMAP:
            case Constant.LAYER_TYPE_PIP:
            case Constant.LAYER_TYPE_TEXT:
                cutStartTime = lsoLayer.getCutStartTimeUs();
                break;
            case Constant.LAYER_TYPE_AUDIO:
                cutStartTime = lsoAudioLayer.getCutStartTimeUs();
                break;
            // Effects have no source cut here, so their cut start is simply their start on the
            // composition timeline.
            case Constant.LAYER_TYPE_EFFECT:
                if (isMvEffect){
                    cutStartTime = influenceLayer.getStartTimeOfComp();
                }else {
                    cutStartTime = lsoEffect.getStartTimeOfComp();
                }
                break;
            case Constant.LSO_AUDIO:
                cutStartTime = lsoAudio.getCutStartUs();
                break;
        }
        return cutStartTime;
    }

    public long getCutEndTime() {
        switch (type) {
            case Constant.LAYER_TYPE_BITMAP:
            case Constant.LAYER_TYPE_PIP:
            case Constant.LAYER_TYPE_TEXT:
                cutEndTime = lsoLayer.getCutEndTimeUs();
                break;
            case Constant.LAYER_TYPE_AUDIO:
                cutEndTime = lsoAudioLayer.getCutEndTimeUs();
                break;
            case Constant.LAYER_TYPE_EFFECT:
                if (isMvEffect){
                    // For effects the cut end is the end of the on-timeline window, e.g. a start
                    // of 1,000,000 plus a display duration of 2,000,000 gives 3,000,000.
                    cutEndTime = influenceLayer.getStartTimeOfComp() + influenceLayer.getDisplayDurationUs();
                }else {
                    cutEndTime = lsoEffect.getStartTimeOfComp()+ lsoEffect.getDisplayDurationUs();
                }
                break;
            case Constant.LSO_AUDIO:
                cutEndTime = lsoAudio.getCutEndUs();
                break;
        }
        return cutEndTime;
    }

    /**
     * Moves the start first, then applies the rest by type: BITMAP and TEXT take timeInterval as
     * display length plus the looping flag; PIP and AUDIO treat cutBeginTime and cutEndTime as
     * offsets added to the current cut bounds and ignore timeInterval; EFFECT takes only
     * timeInterval; LSO_AUDIO gets only the new start.
     */
    public void setCutDuration(long startTime, long timeInterval, long cutBeginTime, long cutEndTime, boolean isLooping) {
        setStartTime(startTime);
        switch (type) {
            case Constant.LAYER_TYPE_BITMAP:
            case Constant.LAYER_TYPE_TEXT:
                lsoLayer.setDisplayDurationUs(timeInterval);
                lsoLayer.setLooping(isLooping);
                break;
            case Constant.LAYER_TYPE_PIP:
                // Offsets are relative, e.g. a current cut of 1,000,000 to 4,000,000 with
                // cutBeginTime -1,500,000 and cutEndTime 500,000 gives -500,000, clamped to 0, and
                // 4,500,000; only the start is clamped, and isLooping is not applied for PIP.
                long mCutBeginTime = lsoLayer.getCutStartTimeUs() + cutBeginTime;
                long mCutEndTime = lsoLayer.getCutEndTimeUs() + cutEndTime;
                long startTimee = mCutBeginTime > 0 ? mCutBeginTime : 0;
                lsoLayer.setCutDurationUs(startTimee, mCutEndTime);
                break;
            case Constant.LAYER_TYPE_AUDIO:
                // Same relative, start-clamped cut as PIP, but the audio layer also receives the
                // looping flag.
                long cutStartTimeUs = lsoAudioLayer.getCutStartTimeUs() + cutBeginTime;
                long cutEndTimeUs = lsoAudioLayer.getCutEndTimeUs() + cutEndTime;
                long stime = cutStartTimeUs > 0 ? cutStartTimeUs : 0;
                lsoAudioLayer.setCutDurationUs(stime, cutEndTimeUs);
                lsoAudioLayer.setLooping(isLooping);
                break;
            case Constant.LAYER_TYPE_EFFECT:
                if (isMvEffect){
                    influenceLayer.setDisplayDurationUs(timeInterval);
                }else {
                    lsoEffect.setDisplayDurationUs(timeInterval);
                }
                break;
        }
    }

    /**
     * Writes the new start to the object chosen by type; for LSO_AUDIO this is the start on the
     * player timeline, and a type matching no case leaves everything unchanged.
     */
    public void setStartTime(long startTime) {
        switch (type) {
            case Constant.LAYER_TYPE_BITMAP:
            case Constant.LAYER_TYPE_PIP:
            case Constant.LAYER_TYPE_TEXT:
                lsoLayer.setStartTimeOfComp(startTime);
                break;
            case Constant.LAYER_TYPE_AUDIO:
                lsoAudioLayer.setStartTimeOfComp(startTime);
                break;
            case Constant.LAYER_TYPE_EFFECT:
                if (isMvEffect){
                    influenceLayer.setStartTimeOfComp(startTime);
                }else {
                    lsoEffect.setStartTimeOfComp(startTime);
                }
                break;
            case Constant.LSO_AUDIO:
                lsoAudio.setStartTimeFromPlayer(startTime);
                break;
        }
    }

    /**
     * Only visual layers and effects get a display duration here; for AUDIO and LSO_AUDIO the call
     * does nothing, so their length changes only through setCutDuration's cut offsets.
     */
    public void setDurationTime(long dur){
        switch (type) {
            case Constant.LAYER_TYPE_BITMAP:
            case Constant.LAYER_TYPE_PIP:
            case Constant.LAYER_TYPE_TEXT:
                lsoLayer.setDisplayDurationUs(dur);
                break;
            case Constant.LAYER_TYPE_EFFECT:
                if (isMvEffect){
                    influenceLayer.setDisplayDurationUs(dur);
                }else {
                    lsoEffect.setDisplayDurationUs(dur);
                }
                break;
        }
    }
}
