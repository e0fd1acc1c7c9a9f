package com.galvavex.videoeditor.shoot.util;

/**
 * 拍摄界面的提示框 (SDK 报错时显示错误信息): the editor's DemoUtil.showDialog under the name the shoot
 * screens import.
 */
public class DemoUtil extends com.galvavex.videoeditor.editvideo.util.DemoUtil {
}
