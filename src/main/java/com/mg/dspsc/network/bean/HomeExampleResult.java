package com.mg.dspsc.network.bean;

import java.util.List;

/**
 * The example videos of one category: {cat_id, cat_name, list}.
 */
public class HomeExampleResult {
    private String cat_id;
    private String cat_name;
    private List<HomeExampleBean> list;

    public String getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public List<HomeExampleBean> getList() {
        return list;
    }
}
