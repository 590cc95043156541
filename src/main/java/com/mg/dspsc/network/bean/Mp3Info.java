package com.mg.dspsc.network.bean;

import java.io.File;

/**
 * A local audio or video file: its title, path and duration (ms).
 */
public class Mp3Info {
    private String title;
    private String url;
    private long duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** The file's name, e.g. "song.mp3". */
    public String getFileName() {
        return url == null ? null : new File(url).getName();
    }
}
