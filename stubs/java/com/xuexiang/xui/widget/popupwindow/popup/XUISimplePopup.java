// Stand-in for XUI's XUISimplePopup (com.xuexiang.xui.widget.popupwindow.popup), which no registry
// serves. The app only declares a field of this type and calls nothing on it.
package com.xuexiang.xui.widget.popupwindow.popup;

public class XUISimplePopup {
}
