package com.mg.dspsc.network.bean;

/**
 * A kind of material: {id, name}.
 */
public class MaterialTypeBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
