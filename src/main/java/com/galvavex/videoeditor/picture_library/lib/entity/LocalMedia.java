/*
 * A serializable record of one chosen media file that converts to and from MediaEntityBean. The
 * constructor sets path, realPath, duration and mimeType; from() also copies size. The compress,
 * cut, original and androidQToPath fields have no setters here, so they stay null or false.
 */
package com.galvavex.videoeditor.picture_library.lib.entity;

import com.bridatix.common.bean.MediaEntityBean;

import java.io.Serializable;

/**
 * 相册选中的一个媒体文件. 本相册不压缩、不裁剪, 所以 compress/cut/original 各项保持未设置,
 * path 与 realPath 都是文件路径.
 */
public class LocalMedia implements Serializable {
    private String path;
    private String realPath;
    private String compressPath;
    private String cutPath;
    private String originalPath;
    private String androidQToPath;
    private String mimeType;
    private long duration;
    private long size;
    private boolean compressed;
    private boolean isCut;
    private boolean isOriginal;

    public LocalMedia() {
    }

    public LocalMedia(String path, long duration, String mimeType) {
        this.path = path;
        // realPath is copied from path only here; a later setPath changes path alone.
        this.realPath = path;
        this.duration = duration;
        this.mimeType = mimeType;
    }

    /**
     * 由 LocalMediaLoader 查到的媒体生成
     */
    public static LocalMedia from(MediaEntityBean bean) {
        // The bean's type string is passed in as the MIME type. Size is copied separately because
        // the constructor does not take it.
        LocalMedia media = new LocalMedia(bean.path, bean.duration, bean.type);
        media.size = bean.size;
        return media;
    }

    /**
     * 转回 LocalMediaLoader 使用的媒体, 供编辑界面读取
     */
    public MediaEntityBean toMediaEntityBean() {
        MediaEntityBean bean = new MediaEntityBean();
        bean.path = path;
        // The name is the part after the last '/'. "a/b/c.mp4" gives "c.mp4", and a path with no
        // slash is kept whole, since lastIndexOf returns -1.
        bean.name = path == null ? null : path.substring(path.lastIndexOf('/') + 1);
        // A null MIME type becomes "", which PictureMimeType treats as an image.
        bean.type = mimeType == null ? "" : mimeType;
        bean.duration = duration;
        bean.size = size;
        return bean;
    }

    public String getPath() {
        return path;
    }

    /**
     * realPath is not changed.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getRealPath() {
        return realPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getAndroidQToPath() {
        return androidQToPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isCut() {
        return isCut;
    }

    public boolean isOriginal() {
        return isOriginal;
    }
}
