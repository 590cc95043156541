package com.mg.dspsc.network.bean;

import com.mg.dspsc.utils.StringUtil;

import java.io.Serializable;

/**
 * A video task of the backend: {id, taskName, status (0 queued, 1 generating, 2 failed, 3 done),
 * result (the video URL), message (why it failed), videoWidth, videoHeight, canEdit}; for a
 * preview, serverPath is the picture made. Passed to the work screen as an extra. A row of the works
 * list may also stand for a work kept on the device (localWork).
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
    private DBWorkInfo localWork;

    /**
     * A works-list row for a work kept on the device: named by its title, else its main idea, else
     * its text; done once composed ("9", its video as result), failed when damaged ("8") or when
     * composing it failed, otherwise still being made.
     */
    public static WorkTaskBean3 of(DBWorkInfo work) {
        WorkTaskBean3 row = new WorkTaskBean3();
        row.localWork = work;
        row.id = String.valueOf(work.workID);
        row.taskName = StringUtil.isNotEmpty(work.title) ? work.title : StringUtil.isNotEmpty(work.mainIdea) ? work.mainIdea : work.txt;
        row.status = "9".equals(work.status) ? 3 : "8".equals(work.status) || StringUtil.isNotEmpty(work.error) ? 2 : 1;
        row.result = work.mp4CachePath;
        row.message = work.error;
        return row;
    }

    /** The work kept on the device this row stands for; null for a server task. */
    public DBWorkInfo getLocalWork() {
        return localWork;
    }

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
    public boolean isGenerating() {
        return status == 0 || status == 1;
    }

    public boolean isError() {
        return status == 2;
    }
}
