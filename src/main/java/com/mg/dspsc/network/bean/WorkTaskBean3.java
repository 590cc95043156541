package com.mg.dspsc.network.bean;

import java.io.Serializable;

/**
 * A video task of the backend: {id, taskName, status (0 queued, 1 generating, 2 failed, 3 done),
 * result (the video URL), message (why it failed), videoWidth, videoHeight, canEdit}; for a
 * preview, serverPath is the picture made. Passed to the work screen as an extra.
 */
public class WorkTaskBean3 implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String taskName;
    private int status;
    private String result;
    private String message;
    private int videoWidth;
    private int videoHeight;
    private boolean canEdit;
    private String serverPath;

    public String getId() {
        return id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /** 0 queued, 1 generating, 2 failed, 3 done. */
    public int getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public boolean getCanEdit() {
        return canEdit;
    }

    public String getServerPath() {
        return serverPath;
    }

    /** Still queued or being made. */
    public boolean isNotGenerating() {
        return status == 0 || status == 1;
    }

    public boolean isError() {
        return status == 2;
    }
}
