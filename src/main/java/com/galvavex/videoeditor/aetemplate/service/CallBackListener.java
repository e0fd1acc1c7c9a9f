/*
 * Callback that receives a position, an int result code and a ZIPBean.
 */
package com.galvavex.videoeditor.aetemplate.service;

import com.galvavex.videoeditor.aetemplate.util.ZIPBean;

public interface CallBackListener {
    void CallBack(int position, int respons, ZIPBean zipBean);
}
