// Stand-in for GSYVideoPlayer's PlayerFactory (com.shuyu.gsyvideoplayer.player), which no registry
// serves: the process-wide choice of player class that new playbacks are made with.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {

    private static Class<? extends SystemPlayerManager> sPlayManager = SystemPlayerManager.class;

    public static void setPlayManager(Class<? extends SystemPlayerManager> playManager) {
        sPlayManager = playManager;
    }

    public static SystemPlayerManager getPlayManager() {
        try {
            return sPlayManager.newInstance();
        } catch (ReflectiveOperationException e) {
            return new SystemPlayerManager();
        }
    }
}
