package com.mg.dspsc.network.bean;

/**
 * A change of the user's points: {id, title (what for), points, flag ("add" or "expend"),
 * createTime}.
 */
public class Record {
    private String id;
    private String title;
    private double points;
    private String flag;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getPoints() {
        return points;
    }

    public String getFlag() {
        return flag;
    }

    public String getCreateTime() {
        return createTime;
    }
}
