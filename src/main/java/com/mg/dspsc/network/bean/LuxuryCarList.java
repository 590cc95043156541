package com.mg.dspsc.network.bean;

import java.util.List;

/**
 * One page of luxury-car templates: {recordList: [template]}.
 */
public class LuxuryCarList {
    private List<LuxuryCar> recordList;

    public List<LuxuryCar> getRecordList() {
        return recordList;
    }
}
