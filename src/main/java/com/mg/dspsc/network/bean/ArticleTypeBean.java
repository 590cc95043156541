/*
 * Carries a name and its word list across screens; the only constructor reads a Parcel, so within
 * this class instances come from CREATOR.
 */
package com.mg.dspsc.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A kind of article for the rewrite settings: {name, list: [its words]}. Passed to the settings
 * screen as an extra.
 */
public class ArticleTypeBean implements Parcelable {
    private String name;
    private List<String> list;

    protected ArticleTypeBean(Parcel in) {
        name = in.readString();
        // createStringArrayList pairs with writeStringList, and a null list written comes back
        // null.
        list = in.createStringArrayList();
    }

    public static final Creator<ArticleTypeBean> CREATOR = new Creator<ArticleTypeBean>() {
        @Override
        public ArticleTypeBean createFromParcel(Parcel in) {
            return new ArticleTypeBean(in);
        }

        @Override
        public ArticleTypeBean[] newArray(int size) {
            return new ArticleTypeBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public List<String> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name first and then the list, matching the order the Parcel constructor reads them.
        dest.writeString(name);
        dest.writeStringList(list);
    }
}
