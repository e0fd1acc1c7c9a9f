package com.galvavex.videoeditor;

import com.bridatix.common.bean.Constant;

/**
 * MyApplication as a new process starts it. Robolectric keeps the app's statics from one test to the
 * next in one JVM, so MyApplication's screen-height scaling of Constant.PERBITMAP_SIZE would compound;
 * each test's application starts again from the value a new process has (robolectric.properties).
 */
public class FreshProcessApplication extends MyApplication {

    private static final int FIRST_PERBITMAP_SIZE = Constant.PERBITMAP_SIZE;

    @Override
    public void onCreate() {
        Constant.PERBITMAP_SIZE = FIRST_PERBITMAP_SIZE;
        super.onCreate();
    }
}
