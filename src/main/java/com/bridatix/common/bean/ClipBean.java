/*
 * Fixes the icon id and title of a clip menu entry at construction; only isEdit can change later,
 * either through the public field or through setEdit.
 */
package com.bridatix.common.bean;

/**
 * 剪辑菜单项: 图标、标题, isEdit 为 false 时菜单项置灰不可点
 */
public class ClipBean {
    private int iconID;
    private String titleName;
    public boolean isEdit;

    public ClipBean(int iconID, String titleName, boolean isEdit) {
        this.iconID = iconID;
        this.titleName = titleName;
        this.isEdit = isEdit;
    }

    public int getIconID() {
        return iconID;
    }

    public String getTitleName() {
        return titleName;
    }

    /**
     * Has the same effect as assigning isEdit directly; there is no getter, so readers use the
     * field.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
