/*
 * Pairs a resource id with an operation name for one bottom menu entry; both are given at
 * construction.
 */
package com.bridatix.common.bean;

/**
 * 编辑页底部操作菜单项
 */
public class VideoOperateBean {
    public int resId;
    public String operateName;

    public VideoOperateBean(int resId, String operateName) {
        this.resId = resId;
        this.operateName = operateName;
    }
}
