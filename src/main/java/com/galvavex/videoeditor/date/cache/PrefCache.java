package com.galvavex.videoeditor.date.cache;

import com.galvavex.videoeditor.LSOApplication;
import com.galvavex.videoeditor.util.SPs;

/**
 * Static wrapper over SPs that always passes the application context, so callers need no Context
 * of their own.
 */
public class  PrefCache {

    public static void putData(String key, Object object) {
        SPs.put(LSOApplication.getAppContext(), key, object);
    }

    public static Object getData(String key, Object defaultObject) {
        return SPs.get(LSOApplication.getAppContext(), key, defaultObject);
    }

    public static void removeData(String key) {
        SPs.remove(LSOApplication.getAppContext(), key);
    }

    public static void clearData() {
        SPs.clear(LSOApplication.getAppContext());
    }

    /**
     * Unlike the other members, this one needs an instance.
     */
    public boolean contains(String key) {
        return SPs.contains(LSOApplication.getAppContext(), key);
    }

}
