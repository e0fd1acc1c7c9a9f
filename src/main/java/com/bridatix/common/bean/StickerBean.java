/*
 * Public-field holder for one sticker; id starts at -1 and isGif at false.
 */
package com.bridatix.common.bean;

public class StickerBean {
    public String path;
    public String name;
    public int id=-1;
    public boolean isGif = false;
    public String wlpath;
    public String fielname;
    public String mime_type;
}
