package com.mg.dspsc.network.bean;

/**
 * A category of the role and tool list: {type, name}.
 */
public class ToolsTypeBean {
    public String type;
    public String name;
}
