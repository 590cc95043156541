package media.player.core;

import com.mg.dspsc.player.MusicPlayer;

/**
 * One shared player for previewing a chosen audio file: each play stops the previous one.
 */
public class MediaPlayer {

    private static final MusicPlayer player = new MusicPlayer();

    private MediaPlayer() {
    }

    public static void play(String url) {
        player.play(url);
    }
}
