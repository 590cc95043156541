/*
 * Serializable account quota record built from public string fields; Gson SerializedName maps
 * lowercase JSON keys such as ainum and ailimit to camelCase fields, while unannotated fields use
 * their own names as keys.
 */
package com.mg.dspsc.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConsumeInfo implements Serializable {
    public String userid;
    public String status;
    public String deladsnew;
    public String coins;
    public String isinsvip;
    public String vipendtime;
    public String svipendtime;

    @SerializedName("originalnum")
    public String originalNum;
    @SerializedName("originallimit")
    public String originalLimit;
    @SerializedName("ainum")
    public String aiWriteNum;
    @SerializedName("ailimit")
    public String aiWriteLimit;
    @SerializedName("seniornum")
    public String seniorNum;
    @SerializedName("seniorlimit")
    public String seniorLimit;
    public String isshowtext;

    public String freetextnum;
    public String freetextsize;
    public String viptextnum;
    public String viptextsize;
    public String sviptextnumMonth;
    public String viptextnumMonth;
    public String viplimit;
    public String sviplimit;

    public String coinsupdateindex;
    public String time;
    /**
     * A nested list of the same type, so one record can carry further ConsumeInfo entries; every
     * value here, counts and end times included, is a string that callers must parse.
     */
    public List<ConsumeInfo> textlength;
    public String descinfo;

    public String vipStatus;
    public String vipDays;
    public String svipDays;
    public String upsvipmonths;
}
