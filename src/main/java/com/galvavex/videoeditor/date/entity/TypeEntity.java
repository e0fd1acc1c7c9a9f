/*
 * A single int filter; if it is never set, it is written as 0 rather than omitted.
 */
package com.galvavex.videoeditor.date.entity;

/**
 * 分类搜索请求体: the category type.
 */
public class TypeEntity {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
