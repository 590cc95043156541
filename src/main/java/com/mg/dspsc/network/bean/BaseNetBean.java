package com.mg.dspsc.network.bean;

/**
 * Envelope {code, message, data}; code 200 is success.
 */
public class BaseNetBean<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
