package com.mg.dspsc.download;

/**
 * One music download: what (id, name, url, size in MB, score), where to (savePath; path is the
 * file the player converts), where it came from, and how far it is.
 */
public class MusicMessage {
    public enum State {
        Waiting, Downloading, Paused, Failed, Finished
    }

    /** Raw: a bundled file; Net: downloaded. */
    public enum MessageSource {
        Raw, Net
    }

    public String id;
    public String name;
    public String url;
    public String size;
    public int score;
    public String savePath;
    public String path;
    public MessageSource type = MessageSource.Net;
    public volatile State status = State.Waiting;
    public volatile long currentSize;
    public volatile long totalSize;
}
