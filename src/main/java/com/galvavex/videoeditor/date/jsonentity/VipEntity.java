/*
 * One VIP entry that links an item id to a VIP level id, with a keep type, a keep value, a team
 * flag and a limit number. The ints are 0 and the flag is false until set, and the flag's getter
 * is named getIs_team rather than isIs_team.
 */
package com.galvavex.videoeditor.date.jsonentity;

public class VipEntity {
    private int id;
    private int item_id;
    private int vip_level_id;
    /**
     * Free text; its allowed values are not checked here.
     */
    private String keep_type;
    private int keep_value;
    private boolean is_team;
    private int limit_number;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setVip_level_id(int vip_level_id) {
        this.vip_level_id = vip_level_id;
    }

    public int getVip_level_id() {
        return vip_level_id;
    }

    public void setKeep_type(String keep_type) {
        this.keep_type = keep_type;
    }

    public String getKeep_type() {
        return keep_type;
    }

    public void setKeep_value(int keep_value) {
        this.keep_value = keep_value;
    }

    public int getKeep_value() {
        return keep_value;
    }

    public void setIs_team(boolean is_team) {
        this.is_team = is_team;
    }

    public boolean getIs_team() {
        return is_team;
    }

    public void setLimit_number(int limit_number) {
        this.limit_number = limit_number;
    }

    public int getLimit_number() {
        return limit_number;
    }
}
