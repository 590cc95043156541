/*
 * Holds one shot's texts and picture URL as mutable strings set through setters, and moves the
 * shot between screens as a Parcelable. writeToParcel and the parcel constructor pair up field by
 * field, and CREATOR calls that constructor to rebuild single beans and arrays.
 */
package com.mg.dspsc.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One shot of a storyboard: the words spoken, the picture prompt, the roles in it and, once drawn,
 * its picture. Passed between screens as an extra.
 */
public class StoryboardBean implements Parcelable {
    private String screenWords;
    private String screenPrompt;
    private String roleDesc;
    private String roleDesclist;
    private String picUrl;

    /**
     * Starts with every field null; callers fill it through the setters.
     */
    public StoryboardBean() {
    }

    /**
     * Field order must mirror writeToParcel: screenWords, screenPrompt, roleDesc, roleDesclist,
     * picUrl. Because all five are strings, a swap would not fail; it would silently put values in
     * the wrong fields.
     */
    protected StoryboardBean(Parcel in) {
        screenWords = in.readString();
        screenPrompt = in.readString();
        roleDesc = in.readString();
        roleDesclist = in.readString();
        picUrl = in.readString();
    }

    public static final Creator<StoryboardBean> CREATOR = new Creator<StoryboardBean>() {
        @Override
        public StoryboardBean createFromParcel(Parcel in) {
            return new StoryboardBean(in);
        }

        @Override
        public StoryboardBean[] newArray(int size) {
            return new StoryboardBean[size];
        }
    };

    public String getScreenWords() {
        return screenWords;
    }

    public void setScreenWords(String screenWords) {
        this.screenWords = screenWords;
    }

    public String getScreenPrompt() {
        return screenPrompt;
    }

    public void setScreenPrompt(String screenPrompt) {
        this.screenPrompt = screenPrompt;
    }

    public String getRoleDesc() {
        return roleDesc;
    }

    public void setRoleDesc(String roleDesc) {
        this.roleDesc = roleDesc;
    }

    public String getRoleDesclist() {
        return roleDesclist;
    }

    public void setRoleDesclist(String roleDesclist) {
        this.roleDesclist = roleDesclist;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null field is written as a null string and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(screenWords);
        dest.writeString(screenPrompt);
        dest.writeString(roleDesc);
        dest.writeString(roleDesclist);
        dest.writeString(picUrl);
    }
}
