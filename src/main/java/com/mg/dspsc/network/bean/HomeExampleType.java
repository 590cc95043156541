package com.mg.dspsc.network.bean;

/**
 * A category of the home page's example videos: {id, name, sortNO}.
 */
public class HomeExampleType {
    private String id;
    private String name;
    private Integer sortNO;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getSortNO() {
        return sortNO;
    }
}
