package com.mg.dspsc.network.bean;

import java.util.ArrayList;

/**
 * Envelope {code, message, data} whose data is a plain list.
 */
public class BaseNetListBean2<T> {
    private int code;
    private String message;
    private ArrayList<T> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<T> getData() {
        return data;
    }
}
