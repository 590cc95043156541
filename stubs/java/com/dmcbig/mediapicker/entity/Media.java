package com.dmcbig.mediapicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * Stand-in for the media entry of dmcbig MediaPicker (com.dmcbig.mediapicker), which no registry
 * here serves. One picked file: path, display name, extension, time added (seconds), MediaStore
 * media type (1 image, 3 video), size in bytes, id, parent folder and duration (ms, videos).
 */
public class Media implements Parcelable {

    public String path;
    public String name;
    public String extension;
    public long time;
    public int mediaType;
    public long size;
    public int id;
    public String parentDir;
    public long duration;

    public Media(String path, String name, long time, int mediaType, long size, int id, String parentDir) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.mediaType = mediaType;
        this.size = size;
        this.id = id;
        this.parentDir = parentDir;
        this.extension = extensionOf(name);
    }

    /** An entry for a path or URL alone; name and size come from the file when it exists. */
    public Media(String path) {
        this.path = path;
        File file = path == null ? null : new File(path);
        this.name = file == null ? null : file.getName();
        this.extension = extensionOf(name);
        this.size = file != null && file.isFile() ? file.length() : 0;
        this.time = file != null && file.isFile() ? file.lastModified() / 1000 : 0;
        this.parentDir = file == null || file.getParentFile() == null ? null : file.getParentFile().getName();
        this.id = -1;
    }

    protected Media(Parcel in) {
        path = in.readString();
        name = in.readString();
        extension = in.readString();
        time = in.readLong();
        mediaType = in.readInt();
        size = in.readLong();
        id = in.readInt();
        parentDir = in.readString();
        duration = in.readLong();
    }

    /** A separate entry with the same values. */
    public Media copy() {
        Media media = new Media(path, name, time, mediaType, size, id, parentDir);
        media.extension = extension;
        media.duration = duration;
        return media;
    }

    private static String extensionOf(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(extension);
        dest.writeLong(time);
        dest.writeInt(mediaType);
        dest.writeLong(size);
        dest.writeInt(id);
        dest.writeString(parentDir);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
