package com.mg.dspsc.network.bean;

import java.util.List;

/**
 * Envelope {code, message, data} whose data is a plain list.
 */
public class BaseNetListBean2<T> {
    private int code;
    private String message;
    private List<T> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }
}
