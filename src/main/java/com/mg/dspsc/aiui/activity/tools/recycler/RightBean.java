/*
 * Parcelable row item for RightListAdapter, holding title, subtitle, summary, a selected flag and
 * an icon name, plus public description, note and extraLabel fields. writeToParcel and the Parcel
 * constructor move the five private fields in one fixed order, and CREATOR rebuilds instances from
 * a Parcel.
 */
package com.mg.dspsc.aiui.activity.tools.recycler;

import android.os.Parcel;
import android.os.Parcelable;

public class RightBean implements Parcelable {
    private String title;
    private String subtitle;
    private String summary;
    /**
     * RightListAdapter treats true as a title row and false as an item row.
     */
    private boolean selected;

    /**
     * Name of a mipmap resource, looked up by RightListAdapter at bind time.
     */
    private String icon;

    public RightBean(String title) {
        this.title = title;
    }

    public  String description;
    public String note;
    public String extraLabel;


    public String getSubtitle() {
        return subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }



    public static final Creator<RightBean> CREATOR = new Creator<RightBean>() {
        @Override
        public RightBean createFromParcel(Parcel in) {
            return new RightBean(in);
        }

        @Override
        public RightBean[] newArray(int size) {
            return new RightBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(summary);
        // The flag is stored as one byte, 1 or 0, and is read back with any nonzero value meaning
        // true.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(icon);
    }

    /**
     * Fields are read in the same order writeToParcel wrote them; reordering either side would
     * shift values into the wrong fields.
     */
    protected RightBean(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        summary = in.readString();
        selected = in.readByte() != 0;
        icon = in.readString();
    }
}
