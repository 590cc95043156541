package com.mg.dspsc.network.bean;

import java.io.File;

/**
 * A local audio or video file: its title, artist, path, duration (ms) and when it was made.
 */
public class Mp3Info {
    private String title;
    private String url;
    private long duration;
    private String artist;
    private String createTime;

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

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /** The file's name, e.g. "song.mp3". */
    public String getFileName() {
        return url == null ? null : new File(url).getName();
    }
}
