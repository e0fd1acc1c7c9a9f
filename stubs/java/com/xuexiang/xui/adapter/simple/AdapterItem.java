// Stand-in for XUI's AdapterItem (com.xuexiang.xui.adapter.simple), which no registry serves:
// a menu entry of a title and an icon.
package com.xuexiang.xui.adapter.simple;

public class AdapterItem {

    private final CharSequence title;
    private final int icon;

    public AdapterItem(CharSequence title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
