package com.mg.dspsc.network.bean;

/**
 * A subtitle-removal task: {id, taskName, status (0 queued, 1 generating, 2 failed, 3 done),
 * resultUrl (the video without subtitles)}.
 */
public class WorkVideoRemoveSubtitlesBean {
    private String id;
    private String taskName;
    private int status;
    private String resultUrl;

    public String getId() {
        return id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getStatus() {
        return status;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    /** Still queued or being made. */
    public boolean isNotGenerating() {
        return status == 0 || status == 1;
    }

    public boolean isError() {
        return status == 2;
    }
}
