/*
 * Plain value of a title, a content text and a drawable resource id, all set by the constructor.
 */
package com.galvavex.videoeditor.bean;

/**
 * 引导页的一页
 */
public class GuidanceBean {
    public String title;
    public String content;
    public int drawableId;

    public GuidanceBean(String title, String content, int drawableId) {
        this.title = title;
        this.content = content;
        this.drawableId = drawableId;
    }
}
