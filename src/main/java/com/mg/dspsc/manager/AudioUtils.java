package com.mg.dspsc.manager;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

/**
 * One shared MediaPlayer for previews (a new play stops the previous one) and the duration of a
 * media file in milliseconds.
 */
public class AudioUtils {

    private static MediaPlayer mediaPlayer;

    private AudioUtils() {
    }

    /**
     * Plays path; prepared is told when it can start (the callers start it there), completion when
     * it ends. A file that cannot be opened releases the player at once.
     */
    public static synchronized void play(String path, MediaPlayer.OnPreparedListener preparedListener,
                                         MediaPlayer.OnCompletionListener completionListener) {
        stop();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(preparedListener);
            player.setOnCompletionListener(completionListener);
            mediaPlayer = player;
            player.prepareAsync();
        } catch (Exception e) {
            player.release();
            mediaPlayer = null;
        }
    }

    /**
     * Same as play, for a local file or a link.
     */
    public static void prepareAudio(String path, MediaPlayer.OnPreparedListener preparedListener,
                                    MediaPlayer.OnCompletionListener completionListener) {
        play(path, preparedListener, completionListener);
    }

    /**
     * Stops and releases the player, if any.
     */
    public static synchronized void stop() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static void releaseAudio() {
        stop();
    }

    public static void clearAudioCache() {
        stop();
    }

    /**
     * Duration in ms, 0 when the file has none or cannot be read.
     */
    public static Long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0L : Long.parseLong(duration);
        } catch (Exception e) {
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static long getAudioDuration(String path) {
        return getDuration(path);
    }
}
