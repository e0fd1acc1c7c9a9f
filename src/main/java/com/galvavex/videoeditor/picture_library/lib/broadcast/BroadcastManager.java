/*
 * Registers receivers for a set of action names and sends broadcasts limited to this app's
 * package, all through the application context. One shared instance is created on the first
 * getInstance call; context arguments passed to later calls are ignored.
 */
package com.galvavex.videoeditor.picture_library.lib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

/**
 * 应用内广播: 相册预览删除等事件发给注册了该 action 的界面
 */
public class BroadcastManager {
    private static BroadcastManager instance;
    private final Context context;

    private BroadcastManager(Context context) {
        // Keeping the application context means the long-lived instance holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static BroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // From API 33 the receiver is registered as not exported, so other apps cannot deliver to
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException. It
            // is logged and ignored, so calling this twice is harmless.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void sendBroadcast(String action, Bundle extras) {
        Intent intent = new Intent(action);
        // Setting the package restricts delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
