/*
 * Describes one downloadable media file: where to fetch it, what to call it and what type it is.
 */
package com.galvavex.videoeditor.date.jsonentity;

/**
 * One media file of a category; length is in seconds.
 */
public class CatEntity {
    private String url;
    private String title;
    /**
     * This is an int, so an absent key leaves 0, and a reader cannot tell a missing length from a
     * zero one.
     */
    private int length;
    private String file_name;
    /**
     * Kept as the text that was sent; null here means the answer had no type.
     */
    private String mime_type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getMime_type() {
        return mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }
}
