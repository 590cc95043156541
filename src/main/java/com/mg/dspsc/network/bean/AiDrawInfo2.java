/*
 * A plain holder that also crosses screens as a Parcelable: the Parcel constructor reads the five
 * strings in exactly the order writeToParcel writes them, so a new field has to be added at the
 * same position in both. style_id and resolution have no setters, and in this class they are set
 * only by the Parcel constructor.
 */
package com.mg.dspsc.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A drawing: its picture, prompt, style and size; an example of the drawing screens or the result
 * of one. Passed between screens as an extra.
 */
public class AiDrawInfo2 implements Parcelable {
    private String id;
    private String pic_url;
    private String prompt;
    private String style_id;
    private String resolution;

    public AiDrawInfo2() {
    }

    /**
     * The reads must follow writeToParcel's order; a swap would shift every later field into the
     * wrong slot.
     */
    protected AiDrawInfo2(Parcel in) {
        id = in.readString();
        pic_url = in.readString();
        prompt = in.readString();
        style_id = in.readString();
        resolution = in.readString();
    }

    /**
     * Android looks up this field by its exact name when it rebuilds the object from an extra.
     */
    public static final Creator<AiDrawInfo2> CREATOR = new Creator<AiDrawInfo2>() {
        @Override
        public AiDrawInfo2 createFromParcel(Parcel in) {
            return new AiDrawInfo2(in);
        }

        @Override
        public AiDrawInfo2[] newArray(int size) {
            return new AiDrawInfo2[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getStyle_id() {
        return style_id;
    }

    public String getResolution() {
        return resolution;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pic_url);
        dest.writeString(prompt);
        dest.writeString(style_id);
        dest.writeString(resolution);
    }
}
