// Stand-in for XUI's BannerItem (com.xuexiang.xui.widget.banner.widget.banner), which no registry
// serves: one banner page, an image address.
package com.xuexiang.xui.widget.banner.widget.banner;

public class BannerItem {

    public String imgUrl;
}
