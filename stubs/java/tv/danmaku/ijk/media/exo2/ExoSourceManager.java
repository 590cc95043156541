package tv.danmaku.ijk.media.exo2;

/**
 * Stand-in for GSYVideoPlayer's ExoPlayer source settings (tv.danmaku.ijk.media.exo2), which no
 * registry here serves.
 */
public final class ExoSourceManager {

    private static boolean skipSSLChain;

    private ExoSourceManager() {
    }

    public static void setSkipSSLChain(boolean skip) {
        skipSSLChain = skip;
    }

    public static boolean isSkipSSLChain() {
        return skipSSLChain;
    }
}
