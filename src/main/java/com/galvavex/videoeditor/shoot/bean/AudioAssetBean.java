package com.galvavex.videoeditor.shoot.bean;

/**
 * One music asset; duration is in seconds: the editor's AudioAssetBean under the name the shoot
 * screens read.
 */
public class AudioAssetBean extends com.galvavex.videoeditor.editvideo.model.net.bean.AudioAssetBean {
}
