package com.mg.dspsc.network.bean;

/**
 * A category of drawing samples: {id, type_name}.
 */
public class SampleModelPaintTypeBean {
    private String id;
    private String type_name;

    public String getId() {
        return id;
    }

    public String getType_name() {
        return type_name;
    }
}
