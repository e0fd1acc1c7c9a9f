package com.galvavex.videoeditor.date.entity;

/**
 * 分类详情请求: the category id, sent as the catid query value (CommonApi.getCatGet), so toString
 * gives the id.
 */
public class Catid {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
