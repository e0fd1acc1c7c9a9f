package com.galvavex.videoeditor.date.entity;

/**
 * 媒资搜索请求体: the category whose media files are listed.
 */
public class CatEEntity {
    private int cat_id;

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }
}
