/*
 * Generic envelope with an int code, a message and a payload of type T.
 */
package com.mg.dspsc.network.bean;

public class BaseNetBean2<T> {

    private int code;

    /**
     * Reached through getData and setData rather than accessors named after items, so the field
     * name and accessor names differ.
     */
    private T items;

    private String message;


    public int getCode() {
        return code;
    }

    public T getData() {
        return items;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.items = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
