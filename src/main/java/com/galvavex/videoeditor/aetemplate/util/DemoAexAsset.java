/*
 * Serializable holder of per-template data: six file paths, a template name and an int inputType,
 * read and written through plain getters and setters. The constructor takes an Android Context and
 * the inputType and starts every path as null, so callers fill in the paths afterwards through the
 * setters. The Context is kept out of serialization, because Context does not implement
 * Serializable and would otherwise stop instances from being serialized.
 */
package com.galvavex.videoeditor.aetemplate.util;

import android.content.Context;

import java.io.Serializable;

public class DemoAexAsset implements Serializable {
    /**
     * Named int codes offered to callers; the class itself never reads them.
     */
    public static final int AE_DEMO_NONE = 101;
    public static final int AE_DEMO_TRANSPARENCY = 200;
    public static final int AE_DEMO_STATIC = 201;
    public static final int AE_DEMO_ZOOM = 202;
    public static final int AE_DEMO_ROTATE = 203;
    public static final int AE_DEMO_MOVE = 204;
    public static final int AE_DEMO_ALL_OPERATE = 205;
    public static final int AE_DEMO_August_Landscape = 207;
    /**
     * The initial 0 is always replaced by the constructor argument.
     */
    public int inputType = 0;
    public String previewPath;
    public String videoPath;
    public String mvColorPath;
    public String mvMaskPath;
    public String jsonPath;
    public String audioPath;
    public String aeName;

    /**
     * Being transient, Java serialization skips this field, so a deserialized copy has a null
     * context.
     */
    transient Context context;

    /**
     * Every path starts as null, and aeName is left at its default null, until a setter runs.
     */
    public DemoAexAsset(Context context, int inputType) {
        this.context = context;
        this.inputType = inputType;
        previewPath = null;
        videoPath = null;
        mvColorPath = null;
        mvMaskPath = null;
        jsonPath = null;
        audioPath = null;
    }

    /**
     * These accessors do no checks, and the fields are public as well, so either route may leave a
     * path null.
     */
    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String path) {
        previewPath = path;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public String getMvColorPath() {
        return mvColorPath;
    }

    public void setMvColorPath(String path) {
        mvColorPath = path;
    }

    public String getMvMaskPath() {
        return mvMaskPath;
    }

    public void setMvMaskPath(String path) {
        mvMaskPath = path;
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public void setJsonPath(String path) {
        jsonPath = path;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String path) {
        audioPath = path;
    }


    public String getAeName() {
        return aeName;
    }

    /**
     * Stores the template name.
     */
    public void setAeName(String aeName) {
        this.aeName = aeName;
    }

    private boolean testJson() {
        return false;
    }
}
