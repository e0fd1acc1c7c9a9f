package com.bridatix.common.bean;

/**
 * 曲线变速的一个节点: node 为时长百分比位置, speed 为该处的速度
 */
public class SpeedBean {
    public int id;
    public int node;
    public double speed;
}
