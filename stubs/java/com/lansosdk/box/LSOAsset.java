// Stand-in for LanSoSDK's LSOAsset (the SDK is no served package); written from the project's
// callers. An asset is a file whose real facts (kind, size, duration) are read through MediaInfo;
// an MV asset is a colour video with its mask video.
package com.lansosdk.box;

import com.lansosdk.videoeditor.MediaInfo;

public class LSOAsset {

    /** how long a still picture lasts when it is added without a duration */
    public static final long IMAGE_DEFAULT_DURATION_US = 3000000L;

    private final String path;
    private String maskPath;
    private final MediaInfo info;
    private boolean gif;

    /**
     * @throws LSOFileNotSupportException when the file is missing or is not a video, audio or picture
     */
    public LSOAsset(String path) throws LSOFileNotSupportException {
        this.path = path;
        this.info = new MediaInfo(path);
        if (!info.prepare()) {
            throw new LSOFileNotSupportException("file not supported: " + path);
        }
        gif = info.isImage() && path.toLowerCase().endsWith(".gif");
    }

    /** an MV asset: a colour video and the mask video that goes with it */
    public LSOAsset(String colorPath, String maskPath) throws LSOFileNotSupportException {
        this(colorPath);
        if (!MediaInfo.checkFile(maskPath)) {
            throw new LSOFileNotSupportException("mask file not found: " + maskPath);
        }
        this.maskPath = maskPath;
    }

    public String getPath() {
        return path;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public MediaInfo getMediaInfo() {
        return info;
    }

    public int getWidth() {
        return info.getWidth();
    }

    public int getHeight() {
        return info.getHeight();
    }

    /** the file's duration; a picture's default duration for a still picture */
    public long getDurationUs() {
        if (info.hasVideo() || info.hasAudio()) {
            return info.getDurationUs();
        }
        return IMAGE_DEFAULT_DURATION_US;
    }

    public boolean isVideo() {
        return info.hasVideo() && maskPath == null;
    }

    public boolean isBitmap() {
        return info.isImage() && !gif;
    }

    public boolean isGif() {
        return gif;
    }

    public boolean isMV() {
        return maskPath != null;
    }

    public boolean isAudio() {
        return info.hasAudio() && !info.hasVideo();
    }

    public boolean hasAudio() {
        return info.hasAudio();
    }

    @Override
    public String toString() {
        return "LSOAsset[" + path + (maskPath != null ? " mask " + maskPath : "") + "]";
    }
}
