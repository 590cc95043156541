/*
 * Wraps one MediaPlayer at a time. play() releases the previous player, builds a new one and
 * prepares it asynchronously, and its callbacks start playback and pass state on to the listener.
 * Each callback compares its player with the current field, so events from a replaced player are
 * dropped.
 */
package com.mg.dspsc.player;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one audio file or URL at a time and reports its state to a PlayListener.
 */
public class MusicPlayer {

    public interface PlayListener {
        void onPrepared();

        void onCompletion();

        void onStart();

        void onStop();
    }

    private MediaPlayer mediaPlayer;
    private PlayListener playListener;

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Stops whatever is playing and plays path (a local file or a URL) once prepared.
     */
    public void play(String path) {
        release();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        player.setOnPreparedListener(mp -> {
            // A player already replaced by a later play() can still deliver this callback, and
            // this check keeps it from starting or notifying.
            if (mp != mediaPlayer) return;
            if (playListener != null) playListener.onPrepared();
            mp.start();
            if (playListener != null) playListener.onStart();
        });
        player.setOnCompletionListener(mp -> {
            if (mp != mediaPlayer) return;
            if (playListener != null) playListener.onCompletion();
        });
        // Returning true marks the error as handled, so no completion callback follows. The
        // listener hears onStop only if this is still the current player.
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) stop();
            return true;
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // A failed setDataSource leaves mediaPlayer set but unprepared; stop() swallows the
            // state error and still reports onStop.
            stop();
        }
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            if (playListener != null) playListener.onStop();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            // Clearing the field first makes any later callback from this player fail the identity
            // check in play().
            mediaPlayer = null;
            try {
                player.reset();
            } catch (IllegalStateException ignored) {
            }
            player.release();
        }
    }
}
