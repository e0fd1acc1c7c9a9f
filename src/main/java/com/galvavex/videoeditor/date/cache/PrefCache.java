/*
 * Thin static wrapper that routes every preference read, write, remove and clear through SPs,
 * always passing the application context from MyApplication so callers need no Context. contains
 * is an instance method, so it needs an object.
 */
package com.galvavex.videoeditor.date.cache;

import com.galvavex.videoeditor.MyApplication;
import com.galvavex.videoeditor.util.SPs;

public class  PrefCache {

    public static void putData(String key, Object object) {
        SPs.put(MyApplication.getAppContext(), key, object);
    }

    public static Object getData(String key, Object defaultObject) {
        return SPs.get(MyApplication.getAppContext(), key, defaultObject);
    }

    public static void removeData(String key) {
        SPs.remove(MyApplication.getAppContext(), key);
    }

    public static void clearData() {
        SPs.clear(MyApplication.getAppContext());
    }

    public boolean contains(String key) {
        return SPs.contains(MyApplication.getAppContext(), key);
    }

}
