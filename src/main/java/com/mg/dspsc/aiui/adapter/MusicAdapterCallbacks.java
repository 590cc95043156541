package com.mg.dspsc.aiui.adapter;

import com.mg.dspsc.network.bean.BgMusicItem;

/**
 * Callbacks from a music list to its host.
 */
public class MusicAdapterCallbacks {

    public interface MusicItemListener {

        /**
         * A track was chosen as the background music.
         */
        void onMusicSelected(BgMusicItem musicItem);

        /**
         * A track should be played; firstTime is true for a fresh tap on the track.
         */
        void playMusic(BgMusicItem item, boolean firstTime);
    }
}
