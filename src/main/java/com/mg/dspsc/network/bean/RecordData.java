package com.mg.dspsc.network.bean;

/**
 * The dubbing task started for a video's audio: {taskId}.
 */
public class RecordData {
    private String taskId;

    public String getTaskId() {
        return taskId;
    }
}
