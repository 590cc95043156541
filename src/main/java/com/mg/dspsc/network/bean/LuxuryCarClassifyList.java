package com.mg.dspsc.network.bean;

import java.util.List;

/**
 * The classes of luxury-car templates: {record: [class]}.
 */
public class LuxuryCarClassifyList {
    private List<LuxuryCarClassify> record;

    public List<LuxuryCarClassify> getRecord() {
        return record;
    }
}
