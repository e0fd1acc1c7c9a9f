// Stand-in for LanSoSDK's LSOVLogLayer (the SDK is no served package); written from the project's
// callers: the layer of one VLog slot, keeping its volume and look settings; no image work.
package com.lansosdk.box;

import com.lansosdk.LanSongFilter.LanSongFilter;

/**
 * Each setter stores its value as given and the getter, where there is one, returns it;
 * removeAllFilter clears the filter and puts the nine adjustments back to 1.0 but leaves the audio
 * volume unchanged.
 */
public class LSOVLogLayer {

    private float audioVolume = 1.0f;
    private float brightness = 1.0f;
    private float contrast = 1.0f;
    private float saturation = 1.0f;
    private float sharp = 1.0f;
    private float whiteBalance = 1.0f;
    private float hue = 1.0f;
    private float exposure = 1.0f;
    private float vignette = 1.0f;
    private float ifFilter = 1.0f;
    private LanSongFilter filter;

    public float getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(float volume) {
        this.audioVolume = volume;
    }

    public float getBrightnessPercent() {
        return brightness;
    }

    public void setBrightnessPercent2X(float v) {
        brightness = v;
    }

    public float getContrastFilterPercent() {
        return contrast;
    }

    public void setContrastFilterPercent2X(float v) {
        contrast = v;
    }

    public float getSaturationFilterPercent() {
        return saturation;
    }

    public void setSaturationFilterPercent2X(float v) {
        saturation = v;
    }

    public float getSharpFilterPercent() {
        return sharp;
    }

    public void setSharpFilterPercent2X(float v) {
        sharp = v;
    }

    public float getWhiteBalanceFilterPercent() {
        return whiteBalance;
    }

    public void setWhiteBalanceFilterPercent2X(float v) {
        whiteBalance = v;
    }

    public float getHueFilterPercent() {
        return hue;
    }

    public void setHueFilterPercent2X(float v) {
        hue = v;
    }

    public float getExposurePercent() {
        return exposure;
    }

    public void setExposurePercent2X(float v) {
        exposure = v;
    }

    public void setVignetteFilterPercent2X(float v) {
        vignette = v;
    }

    public float getIFFilterPercent() {
        return ifFilter;
    }

    public void setIFFilterPercent2X(float v) {
        ifFilter = v;
    }

    public LanSongFilter getFilter() {
        return filter;
    }

    public void setFilter(LanSongFilter filter) {
        this.filter = filter;
    }

    /** back to no filter and every adjustment at its middle value */
    public void removeAllFilter() {
        filter = null;
        brightness = contrast = saturation = sharp = whiteBalance = hue = exposure = vignette = ifFilter = 1.0f;
    }
}
