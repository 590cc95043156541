package com.mg.dspsc.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An example video, or (in the example tabs) an example category: {id, name, cat_id,
 * resource_name, video_url, example_text}. Passed to the player screen as an extra.
 */
public class HomeExampleBean implements Parcelable {
    private String id;
    private String name;
    private String cat_id;
    private String resource_name;
    private String video_url;
    /** The text the example was made from; the "make the same" button starts with it. */
    private String example_text;

    public HomeExampleBean() {
    }

    protected HomeExampleBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        cat_id = in.readString();
        resource_name = in.readString();
        video_url = in.readString();
        example_text = in.readString();
    }

    public static final Creator<HomeExampleBean> CREATOR = new Creator<HomeExampleBean>() {
        @Override
        public HomeExampleBean createFromParcel(Parcel in) {
            return new HomeExampleBean(in);
        }

        @Override
        public HomeExampleBean[] newArray(int size) {
            return new HomeExampleBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getResource_name() {
        return resource_name;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getExample_text() {
        return example_text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cat_id);
        dest.writeString(resource_name);
        dest.writeString(video_url);
        dest.writeString(example_text);
    }
}
