/*
 * Request filter of three ints. An unset field stays 0 and, being primitive, is still written into
 * the JSON rather than left out.
 */
package com.galvavex.videoeditor.date.entity;

/**
 * 模板搜索请求体: category, template type and list style.
 */
public class Templatetitleid {
    private int cat_id;
    private int type;
    private int style;

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
