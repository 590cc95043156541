package com.mg.dspsc.network.bean;

import java.util.List;

/**
 * The VIP centre's products: {status, descinfo, data: [product]}.
 */
public class VipProductRsp {
    private List<VipProducts> data;

    public List<VipProducts> getData() {
        return data;
    }
}
