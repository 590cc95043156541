package com.mg.dspsc.network.bean;

import java.io.Serializable;

/**
 * A product of the VIP centre: {productid, productname (".life" in it = lifetime), title,
 * realprice, firstpromoteprice, issubscribe (1 = renews automatically), duration (days), quantity,
 * sellquantity (points of a fuel pack), note}.
 */
public class VipProducts implements Serializable {
    private static final long serialVersionUID = 1L;
    private String productid;
    private String productname;
    private String title;
    private String realprice;
    private String firstpromoteprice;
    private Integer issubscribe;
    private int duration;
    private int quantity;
    private String sellquantity;
    private String note;

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    public String getTitle() {
        return title;
    }

    public String getRealprice() {
        return realprice;
    }

    public String getFirstpromoteprice() {
        return firstpromoteprice;
    }

    public Integer getIssubscribe() {
        return issubscribe;
    }

    public int getDuration() {
        return duration;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSellquantity() {
        return sellquantity;
    }

    public String getNote() {
        return note;
    }
}
