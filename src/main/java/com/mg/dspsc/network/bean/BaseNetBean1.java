/*
 * Generic response envelope mapped through Gson SerializedName: the JSON keys status and data fill
 * the fields of the same name, while descinfo lands in describeInfo.
 */
package com.mg.dspsc.network.bean;

import com.google.gson.annotations.SerializedName;

public class BaseNetBean1<T> {

    @SerializedName("status")
    private String status;

    @SerializedName("data")
    private T data;

    /**
     * The annotation, not the field name, sets the JSON key; without it Gson would look for
     * describeInfo instead.
     */
    @SerializedName("descinfo")
    private String describeInfo;


    public T getData() {
        return data;
    }

    public String getDescribeInfo() {
        return describeInfo;
    }

    public String getStatus() {
        return status;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDescribeInfo(String describeInfo) {
        this.describeInfo = describeInfo;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
