package com.shuyu.gsyvideoplayer.player;

/**
 * Stand-in for GSYVideoPlayer's engine factory (com.shuyu.gsyvideoplayer), which no registry here
 * serves: makes engines of the chosen class.
 */
public final class PlayerFactory {

    private static Class<? extends IPlayerManager> playManager = SystemPlayerManager.class;

    private PlayerFactory() {
    }

    public static void setPlayManager(Class<? extends IPlayerManager> managerClass) {
        playManager = managerClass;
    }

    public static IPlayerManager getPlayManager() {
        try {
            return playManager.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + playManager.getName(), e);
        }
    }
}
