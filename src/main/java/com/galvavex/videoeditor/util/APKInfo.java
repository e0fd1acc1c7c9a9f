/*
 * Holder for one app market entry: a display name, a package name and an icon value.
 */
package com.galvavex.videoeditor.util;

/**
 * 应用市场信息
 */
public class APKInfo {
    private String name;
    private String packname;
    /**
     * A plain int that stays 0 until setAppIcon is called.
     */
    private int appIcon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(int appIcon) {
        this.appIcon = appIcon;
    }
}
