/*
 * Holds the title, two detail lines and icon id shown on one home banner slide.
 */
package com.bridatix.common.bean;

/**
 * 首页轮播图
 */
public class BannerBean {
    public String title;
    public String detail1;
    public String detail2;
    public int iconId;
}
