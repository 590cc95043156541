/*
 * Serves as one mutable record for many kinds of list entries: each constructor sets only a few
 * fields and leaves the rest at their defaults. It crosses screens as a Parcelable, where
 * writeToParcel writes every field in a fixed order and the parcel constructor reads them back in
 * that same order. CREATOR rebuilds both the bean itself and the beans in its nested list, and the
 * watermark layer in mTextBean is parcelled recursively.
 */
package com.mg.dspsc.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A general-purpose list entry of the app's menus, options and styles: an id, a title, texts, an
 * icon, and for text layers their look (colours, font, spacing, margins). Passed between screens
 * as an extra.
 */
public class TextBean implements Parcelable {
    public int id;
    public String title;
    public String content;
    public String text;
    public int imgId;
    public int imgId2;
    public String imgUrl;
    /** Width x height, e.g. "720x1280". */
    public String resolution;
    /** Width / height, e.g. 9f / 16f; -1 for the original ratio. */
    public float radio;
    public boolean selected;
    /** Raw resource of a bundled font. */
    public int ttfId;
    public List<TextBean> list;
    /** A moment of a video (ms), e.g. a thumbnail's. */
    public float time;
    /** The watermark layer drawn over this one. */
    public TextBean mTextBean;

    public String colorStr;
    public String fontColorStr;
    public String fontPath;
    public int fontSize;
    /** Letter spacing, -1 for the font's own. */
    public int fontInterval = -1;
    /** Line spacing, -1 for the font's own. */
    public int lineInterval = -1;
    /**
     * Starts fully opaque at 1f. This default, like the -1 spacings, holds only for beans built by
     * a public constructor, because the parcel constructor overwrites it with the value it reads.
     */
    public float alpha = 1f;
    public int top;
    public int left;
    public int right;
    public int frameRate;

    public TextBean() {
    }

    public TextBean(String title) {
        this.title = title;
    }

    public TextBean(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public TextBean(String title, int imgId) {
        this.title = title;
        this.imgId = imgId;
    }

    public TextBean(int id, String title, int imgId) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
    }

    public TextBean(int id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
    }

    /**
     * Title comes first here, and the boolean sets the entry's selected state at creation, which
     * sets this overload apart from the (int, String) one.
     */
    public TextBean(String title, int id, boolean selected) {
        this.title = title;
        this.id = id;
        this.selected = selected;
    }

    public TextBean(int id, String title, int imgId, int imgId2) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
        this.imgId2 = imgId2;
    }

    /**
     * Sets the same four fields as the (int, String, String, int) constructor, but takes title and
     * content first.
     */
    public TextBean(String title, String content, int id, int imgId) {
        this.title = title;
        this.content = content;
        this.id = id;
        this.imgId = imgId;
    }

    public TextBean(int id, String title, String content, int imgId) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.imgId = imgId;
    }

    public TextBean(int id, String title, int imgId, float radio, String resolution) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
        this.radio = radio;
        this.resolution = resolution;
    }

    public TextBean(int id, String title, String text, String content, List<TextBean> list) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.content = content;
        this.list = list;
    }

    /**
     * Must read exactly the fields writeToParcel writes, in its order; a field added on only one
     * side shifts every later read.
     */
    protected TextBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        text = in.readString();
        imgId = in.readInt();
        imgId2 = in.readInt();
        imgUrl = in.readString();
        resolution = in.readString();
        radio = in.readFloat();
        // A boolean travels as a byte: 1 for true and 0 for false, matching writeToParcel.
        selected = in.readByte() != 0;
        ttfId = in.readInt();
        // Builds the nested list with this class's CREATOR; a list written as null comes back
        // null.
        list = in.createTypedArrayList(CREATOR);
        time = in.readFloat();
        // Reads the watermark layer with this class's loader so the nested TextBean can be
        // rebuilt; it is null if none was written.
        mTextBean = in.readParcelable(TextBean.class.getClassLoader());
        colorStr = in.readString();
        fontColorStr = in.readString();
        fontPath = in.readString();
        fontSize = in.readInt();
        fontInterval = in.readInt();
        lineInterval = in.readInt();
        alpha = in.readFloat();
        top = in.readInt();
        left = in.readInt();
        right = in.readInt();
        frameRate = in.readInt();
    }

    public static final Creator<TextBean> CREATOR = new Creator<TextBean>() {
        @Override
        public TextBean createFromParcel(Parcel in) {
            return new TextBean(in);
        }

        @Override
        public TextBean[] newArray(int size) {
            return new TextBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(text);
        dest.writeInt(imgId);
        dest.writeInt(imgId2);
        dest.writeString(imgUrl);
        dest.writeString(resolution);
        dest.writeFloat(radio);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(ttfId);
        // Each element is written through its own writeToParcel, so lists can nest inside lists.
        dest.writeTypedList(list);
        dest.writeFloat(time);
        dest.writeParcelable(mTextBean, flags);
        dest.writeString(colorStr);
        dest.writeString(fontColorStr);
        dest.writeString(fontPath);
        dest.writeInt(fontSize);
        dest.writeInt(fontInterval);
        dest.writeInt(lineInterval);
        dest.writeFloat(alpha);
        dest.writeInt(top);
        dest.writeInt(left);
        dest.writeInt(right);
        dest.writeInt(frameRate);
    }
}
