/*
 * Two animation resource ids, both 0 until set.
 */
package com.galvavex.videoeditor.picture_library.lib.style;

/**
 * 相册启动/退出动画, 为 0 时用系统默认动画
 */
public class PictureWindowAnimationStyle {
    public int activityEnterAnimation;
    public int activityExitAnimation;
}
