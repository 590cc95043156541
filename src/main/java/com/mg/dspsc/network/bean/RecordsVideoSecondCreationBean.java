package com.mg.dspsc.network.bean;

/**
 * A second-creation task: {id, taskName, status (0 queued, 1 generating, 2 failed, 3 done),
 * result (the video URL)}.
 */
public class RecordsVideoSecondCreationBean {
    private String id;
    private String taskName;
    private int status;
    private String result;

    public String getId() {
        return id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getResult() {
        return result;
    }

    /** Still queued or being made. */
    public boolean isNotGenerating() {
        return status == 0 || status == 1;
    }

    public boolean isError() {
        return status == 2;
    }

    public boolean isSuccess() {
        return status == 3;
    }
}
