package com.mg.dspsc.network.bean;

/**
 * A video of the material library or the album: {id, videoName, coverUrl, videoUrl (once
 * uploaded), localUrl (the file on the device)}.
 */
public class VideoMaterialBean {
    private int id;
    private String videoName;
    private String coverUrl;
    private String videoUrl;
    private String localUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
