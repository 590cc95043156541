package com.mg.dspsc.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What a video task was made from, to edit and remake it: {taskId, text, style, ratio, images
 * (picture URLs), audioUrl}.
 */
public class VideoEditBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String taskId;
    private String text;
    private String style;
    private int ratio;
    private List<String> images;
    private String audioUrl;

    public String getTaskId() {
        return taskId;
    }

    public String getText() {
        return text;
    }

    public String getStyle() {
        return style;
    }

    public int getRatio() {
        return ratio;
    }

    public List<String> getImages() {
        return images;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}
