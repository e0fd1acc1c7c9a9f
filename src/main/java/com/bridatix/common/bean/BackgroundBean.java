/*
 * Describes one background choice, identified either by a drawable resource id or by a file path,
 * together with its list position, a selection flag, and flags for local and download state.
 */
package com.bridatix.common.bean;

public class BackgroundBean {

    public String title;//标题
    public int position;//位置
    public int iconID;//图片ID
    public String path;//图片路径

    public String resPath;
    public boolean selected = false;
    public boolean hasLocal = false;
    public boolean hasDownLoading = false;



    public BackgroundBean() {

    }


    /**
     * Built-in form: path stays null here, so getPath() returning null separates these items from
     * file-based ones.
     */
    public BackgroundBean(int iconID, int position) {
        this.iconID = iconID;
        this.position = position;
    }

    /**
     * File form: iconID stays 0 here and title stays null until set.
     */
    public BackgroundBean(String path, int position) {
        this.position = position;
        this.path = path;
    }

    public int getIconID() {
        return iconID;
    }

    public int getPosition() {
        return position;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public String getPath() {
        return path;
    }

    /**
     * Prints every field, including the public flags and resPath, for logging.
     */
    @Override
    public String
    toString() {
        return "BackgroundBean{" +
                "title='" + title + '\'' +
                ", position=" + position +
                ", iconID=" + iconID +
                ", path='" + path + '\'' +
                ", selected=" + selected +
                ", resPath='" + resPath + '\'' +
                ", hasLocal=" + hasLocal +
                ", hasDownLoading=" + hasDownLoading +
                '}';
    }
}
