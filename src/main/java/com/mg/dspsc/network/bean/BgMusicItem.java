package com.mg.dspsc.network.bean;

import java.io.Serializable;

/**
 * An online background music: {id, name, url, score, size (MB)}; progress is the download state
 * shown on its button.
 */
public class BgMusicItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String url;
    public String score;
    public String size;
    public transient String progress;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getScore() {
        return score;
    }

    public String getSize() {
        return size;
    }
}
