/*
 * Runs the update path for an APK. downloadApk enqueues the file with DownloadManager and saves
 * its id in the "update" preferences. UpdateBroadcastReceiver compares each finished download
 * against getDownloadId. installApp then turns that id into a URI and opens a view intent for the
 * package.
 */
package com.galvavex.videoeditor.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/**
 * 用系统 DownloadManager 下载新版本 apk, 下载完成后调起安装.
 */
public class UpdateUtil {
    private static final String SP_NAME = "update";
    private static final String KEY_DOWNLOAD_ID = "download_id";

    public static long downloadApk(Activity activity, String url, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file always gets the fixed name update.apk in the app's external files Downloads
        // folder.
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = dm.enqueue(request);
        // Saving the id lets the receiver pick out this download among all completion broadcasts,
        // even in a later process; each new call overwrites the previous id.
        activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_DOWNLOAD_ID, id).apply();
        return id;
    }

    public static long getDownloadId(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(KEY_DOWNLOAD_ID, -1);
    }

    public static void installApp(Context context, long downloadId) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = dm.getUriForDownloadedFile(downloadId);
        // DownloadManager returns null when the download did not succeed or the id is unknown, so
        // a toast is shown instead of an install.
        if (uri == null) {
            Toasts.showShort(context, "下载失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows starting from a non-activity context, and the read grant lets the
        // receiving app open the URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
