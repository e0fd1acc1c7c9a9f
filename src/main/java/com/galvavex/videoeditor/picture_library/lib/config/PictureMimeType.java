/*
 * Holds the integer codes used for chooseMode and maps MIME strings to them by prefix; the of*
 * methods return the same constants.
 */
package com.galvavex.videoeditor.picture_library.lib.config;

/**
 * 相册可选的媒体类型, 以及 mimeType ("video/mp4", "image/jpeg" ...) 到类型的换算.
 */
public final class PictureMimeType {
    public final static int TYPE_ALL = 0;
    public final static int TYPE_IMAGE = 1;
    public final static int TYPE_VIDEO = 2;
    public final static int TYPE_AUDIO = 3;

    public static int ofAll() {
        return TYPE_ALL;
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }

    public static int ofAudio() {
        return TYPE_AUDIO;
    }

    /**
     * @param mimeType 如 "video/mp4"
     * @return 2 视频, 3 音频, 其它都按图片 1
     */
    public static int getMimeType(String mimeType) {
        // Prefix matching is case-sensitive: "audio/mpeg" gives 3, while "Video/mp4",
        // "application/pdf" and "" all give 1.
        if (mimeType == null) {
            return TYPE_IMAGE;
        }
        if (mimeType.startsWith("video")) {
            return TYPE_VIDEO;
        }
        if (mimeType.startsWith("audio")) {
            return TYPE_AUDIO;
        }
        return TYPE_IMAGE;
    }

    public static boolean isVideo(String mimeType) {
        return getMimeType(mimeType) == TYPE_VIDEO;
    }

    public static boolean isGif(String mimeType) {
        // Only the exact lowercase string matches, so "image/GIF" returns false.
        return mimeType != null && mimeType.equals("image/gif");
    }
}
