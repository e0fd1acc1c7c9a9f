/*
 * Plain data holder for one adjustment item, read and written through getters and setters, except
 * isSelected, which is a public field so callers can flip selection without a setter.
 */
package com.bridatix.common.bean;

/**
 * 调节项目类
 */

public class AdjustBean {
    private int num;
    private int iconTure;
    private int iconFalse;
    private String titleName;
    /**
     * Starts at 1.0f; the no-argument constructor keeps this value, and the four-argument
     * constructor replaces it with the passed value.
     */
    private float progress = 1.0f;
    public boolean isSelected = false;

    public AdjustBean() {

    }

    /**
     * Leaves num at 0 because it is not a parameter; call setNum afterwards if a slot number is
     * needed.
     */
    public AdjustBean(int iconTure, int iconFalse, String titleName, float progress) {
        this.iconTure = iconTure;
        this.iconFalse = iconFalse;
        this.titleName = titleName;
        this.progress = progress;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getIconTure() {
        return iconTure;
    }

    public void setIconTure(int iconTure) {
        this.iconTure = iconTure;
    }

    public int getIconFalse() {
        return iconFalse;
    }

    public void setIconFalse(int iconFalse) {
        this.iconFalse = iconFalse;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
