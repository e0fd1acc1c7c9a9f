/*
 * Listens for DownloadManager completion broadcasts and passes the id to the callback only when it
 * equals the download id that UpdateUtil saved.
 */
package com.galvavex.videoeditor.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 系统下载完成广播: 把下载 id 交给回调去安装.
 */
public class UpdateBroadcastReceiver extends BroadcastReceiver {
    private final DownloadCompleteCallBack mCallBack;

    public UpdateBroadcastReceiver(DownloadCompleteCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // -1 is the default on both sides, so a broadcast without an id never matches, even
            // when no id has been saved.
            if (id != -1 && id == UpdateUtil.getDownloadId(context) && mCallBack != null) {
                mCallBack.canInstall(id);
            }
        }
    }

    public interface DownloadCompleteCallBack {
        void canInstall(long id);
    }
}
