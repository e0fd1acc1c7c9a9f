/*
 * Describes one foreground effect asset: display info, file paths for each type, and download and
 * selection flags that all start false.
 */
package com.bridatix.common.bean;

/**
 * 拍摄特效 (前景) 素材
 */
public class SpecailBean {
    /**
     * 1 图片前景, 2 MV 前景 (彩色+遮罩视频), 6 音乐
     */
    public int type;
    public String title;
    public String group;
    public String path;
    public String previewPath;
    public String mvPath;
    public String colorMvPath;
    public String maskMvPath;
    public boolean hasLocal = false;
    public boolean hasDownLoading = false;
    public boolean selected = false;
}
