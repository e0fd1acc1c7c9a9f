/*
 * Carries one media entry queried from the gallery: file metadata, selection state, an optional
 * Bitmap and an optional trimmed range. Every field is public and is read or written directly.
 */
package com.bridatix.common.bean;

import android.graphics.Bitmap;

/**
 * 表示从相册查询来的媒体文件
 */
public class MediaEntityBean {
    public String path;
    public String name;
    public String resolution;
    public String url;//地址路径
    public long size = 0;// 字节
    public long date = 0;//日期
    public long duration = 0;
    public boolean selected = false;
    /**
     * Starts at -1, which lies outside any valid list index.
     */
    public int selectedPosition = -1;
    public boolean added = false;
    public String type = "";//表示类型，image,video,audio
    public boolean hasLocal = false;
    public boolean hasDownLoading = false;
    /**
     * Holds a decoded Bitmap in memory, so many instances kept in a list add up in heap use.
     */
    public Bitmap bitmap;
    public boolean hasCutDuration = false;
    public float cutStartTime = 0;
    public float cutEndTime = 0;
    public String author;
    public long id;
    public int bfzt = 1;//0没有上传，开始上传，-1无网络无法上传，上传失败，1上传成功


    public MediaEntityBean() {

    }

    /**
     * type stays "" and the cut and flag fields keep their defaults; set them after construction.
     */
    public MediaEntityBean(String path, String name, String resolution,long size, long date, long duration,String url) {
        this.path = path;
        this.name = name;
        this.resolution = resolution;
        this.size = size;
        this.date = date;
        this.duration = duration;
        this.url = url;
    }

    @Override
    public String toString() {
        return "MediaEntityBean{" +
                "path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", duration=" + duration +
                ", type='" + type + '\'' +
                '}';
    }
}
