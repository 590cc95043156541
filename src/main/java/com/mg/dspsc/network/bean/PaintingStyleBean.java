/*
 * Carries a painting style between components as a Parcelable: the protected constructor, which
 * CREATOR calls, rebuilds a bean from a parcel that writeToParcel filled. Both must handle the
 * five fields in the same order: id, code, styleId, styleName, icon. The two public constructors
 * build beans in code, and icon is the only field that can change afterwards.
 */
package com.mg.dspsc.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A painting style: {id, code (the style's words for the drawing prompt), styleId, styleName, icon}.
 * Passed between screens as an extra and sent along with generation requests.
 */
public class PaintingStyleBean implements Parcelable {
    private int id;
    private String code;
    private String styleId;
    private String styleName;
    private String icon;

    /**
     * Leaves code, styleId and icon null, so such a bean parcels them as null strings.
     */
    public PaintingStyleBean(int id, String styleName) {
        this.id = id;
        this.styleName = styleName;
    }

    public PaintingStyleBean(int id, String code, String styleId, String styleName, String icon) {
        this.id = id;
        this.code = code;
        this.styleId = styleId;
        this.styleName = styleName;
        this.icon = icon;
    }

    /**
     * Reads in the order writeToParcel writes, so a new field has to go in at the same spot on
     * both sides.
     */
    protected PaintingStyleBean(Parcel in) {
        id = in.readInt();
        code = in.readString();
        styleId = in.readString();
        styleName = in.readString();
        icon = in.readString();
    }

    public static final Creator<PaintingStyleBean> CREATOR = new Creator<PaintingStyleBean>() {
        @Override
        public PaintingStyleBean createFromParcel(Parcel in) {
            return new PaintingStyleBean(in);
        }

        @Override
        public PaintingStyleBean[] newArray(int size) {
            return new PaintingStyleBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getStyleId() {
        return styleId;
    }

    public String getStyleName() {
        return styleName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(code);
        dest.writeString(styleId);
        dest.writeString(styleName);
        dest.writeString(icon);
    }
}
