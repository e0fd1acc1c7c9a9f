/*
 * Carries what a template list needs to show and fetch one entry, plus its pixel size for choosing
 * the orientation.
 */
package com.galvavex.videoeditor.date.jsonentity;

/**
 * One template (or effect) of a template search: title, cover and the zip to download.
 */
public class TemplateEntity {
    private String title;
    private String cover_url;
    private String material_url;
    private int width;
    private int height;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getMaterial_url() {
        return material_url;
    }

    public void setMaterial_url(String material_url) {
        this.material_url = material_url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    //横屏模板
    public boolean isLandscape() {
        // True only when the template is strictly wider than tall. 1920x1080 gives true, a square
        // 1080x1080 gives false, and a missing size of 0x0 also gives false.
        return width > height;
    }
}
