package com.mg.dspsc.network.bean;

/**
 * Envelope {code, message, data} whose data is one page of records ({@link BaseDataResultBean}).
 */
public class BaseNetListBean<T> {
    private int code;
    private String message;
    private BaseDataResultBean<T> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public BaseDataResultBean<T> getData() {
        return data;
    }
}
