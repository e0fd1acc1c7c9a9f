/*
 * Holds a single VIP level id, with a getter and setter.
 */
package com.galvavex.videoeditor.date.entity;

public class VipGoodsEntity {

    private int vip_level_id;

    public int getVip_level_id() {
        return vip_level_id;
    }

    public void setVip_level_id(int vip_level_id) {
        this.vip_level_id = vip_level_id;
    }
}
