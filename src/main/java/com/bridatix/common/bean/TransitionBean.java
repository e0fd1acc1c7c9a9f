/*
 * Menu entry with a display name, a resource id and a selection flag that is false until set.
 */
package com.bridatix.common.bean;

/**
 * 转场/动画菜单项
 */
public class TransitionBean {
    public String name;
    public int resId;
    public boolean isSelect = false;

    public TransitionBean(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }
}
