package com.mg.dspsc.network.bean;

/**
 * A class of luxury-car templates: {typeCode, typeName}.
 */
public class LuxuryCarClassify {
    private String typeCode;
    private String typeName;

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }
}
