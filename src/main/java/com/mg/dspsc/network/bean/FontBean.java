package com.mg.dspsc.network.bean;

/**
 * A subtitle font: {name, code, fontUrl (under the list's prefixUrl)}.
 */
public class FontBean {
    private String name;
    private String code;
    private String fontUrl;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getFontUrl() {
        return fontUrl;
    }
}
