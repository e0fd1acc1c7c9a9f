/*
 * Public mutable fields with no logic. Every int starts at 0 and every boolean at false, which
 * means the theme defaults apply until a field is set. Of these, the grid adapter reads only
 * pictureCheckedStyle, using it as the check badge background when it is non-zero.
 */
package com.galvavex.videoeditor.picture_library.lib.style;

/**
 * 相册界面的动态样式: 颜色值为 0 或资源 id 为 0 时用主题里的默认值.
 */
public class PictureParameterStyle {
    public boolean isChangeStatusBarFontColor;
    public boolean isOpenCompletedNumStyle;
    public boolean isOpenCheckNumStyle;
    public int pictureStatusBarColor;
    public int pictureTitleBarBackgroundColor;
    public int pictureTitleUpResId;
    public int pictureTitleDownResId;
    public int pictureFolderCheckedDotStyle;
    public int pictureLeftBackIcon;
    public int pictureTitleTextColor;
    public int pictureCancelTextColor;
    public int pictureCheckedStyle;
    public int pictureBottomBgColor;
    public int pictureCheckNumBgStyle;
    public int picturePreviewTextColor;
    public int pictureUnPreviewTextColor;
    public int pictureCompleteTextColor;
    public int pictureUnCompleteTextColor;
    public int picturePreviewBottomBgColor;
    public int pictureExternalPreviewDeleteStyle;
    public int pictureOriginalControlStyle;
    public int pictureOriginalFontColor;
    /**
     * 外部预览时是否隐藏删除按钮
     */
    public boolean pictureExternalPreviewGonePreviewDelete;
    public int pictureNavBarColor;
}
