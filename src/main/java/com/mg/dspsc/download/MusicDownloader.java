package com.mg.dspsc.download;

/**
 * The music download queue under the name the music screens use; the same queue as
 * {@link MusicDownloadManager}, whose getInstance returns this class.
 */
public class MusicDownloader extends MusicDownloadManager {
    MusicDownloader() {
    }
}
