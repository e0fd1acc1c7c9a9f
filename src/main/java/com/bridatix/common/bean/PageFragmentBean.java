/*
 * Mutable data for one page: its text, image and page paths, its position, and a selection flag
 * that starts false.
 */
package com.bridatix.common.bean;

/**
 * 翻页视频中的一页
 */
public class PageFragmentBean {
    public String title;
    public String content;
    public String contentImagePath;
    public String pagePath;
    public int positionId;
    public boolean selected = false;
}
