/*
 * Room entity for the MaterialBean table that also implements Serializable, mixing ColumnInfo
 * columns with unannotated public string fields that Room persists under their own names.
 * getVideoURL picks one playable source from three fields, getDuration trims a suffix, and equals
 * and hashCode compare only id, type, title, videoURL and sampleurl. toString prints the annotated
 * columns and leaves the unannotated fields out.
 */
package com.mg.dspsc.network.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.mg.dspsc.utils.StringUtil;

import java.io.Serializable;
import java.util.Objects;

@Entity(tableName = "MaterialBean")
public class DBMaterialBean implements Serializable {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "recordID")
    public int id;
    @ColumnInfo(name = "type")
    public String type;
    @ColumnInfo(name = "title")
    public String title;
    @ColumnInfo(name = "videourl")
    public String videoURL;
    /**
     * Column and field spelled corverurl, separate from cover_url below, which is its own column.
     */
    @ColumnInfo(name = "corverurl")
    public String corverurl;
    @ColumnInfo(name = "duration")
    public String duration;
    @ColumnInfo(name = "sampleurl")
    public String sampleurl;

    @ColumnInfo(name = "fontsize")
    public String fontsize;
    /**
     * From here to work_path the fields carry no ColumnInfo, so Room names their columns after the
     * fields.
     */
    public String appid;
    public String cover_url;
    public String valid;
    public String name;
    public String template_url;
    public String video_size;
    public String video_num;
    public String specs;
    public String sort_no;
    public String note;
    public String work_path;
    /**
     * Defaults to the creation time in milliseconds; Room overwrites it with the stored value when
     * it loads a row.
     */
    @ColumnInfo(name = "timeStamp")
    public long timeStamp = System.currentTimeMillis();

    @ColumnInfo(name = "localPath")
    public String localPath;

    public String getCorverurl() {
        return corverurl;
    }

    public String getDuration() {
        // Removes every occurrence of .000, so 15.000 becomes 15; duration must be non-null
        // because replace is called on it directly.
        return duration.replace(".000", "");
    }


    public String getFontsize() {
        return fontsize;
    }

    public int getId() {
        return id;
    }


    public String getLocalPath() {
        return localPath;
    }


    public String getSampleurl() {
        return sampleurl;
    }


    public long getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getVideoURL() {
        if (null != videoURL && (videoURL.startsWith("http://") || videoURL.startsWith("https://"))) {
            return videoURL;
        }
        if (!StringUtil.isEmpty(localPath) && !localPath.endsWith("mp4")) {
            return localPath;
        }
        return sampleurl;
    }

    public void setCorverurl(String corverurl) {
        this.corverurl = corverurl;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFontsize(String fontsize) {
        this.fontsize = fontsize;
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }


    public void setSampleurl(String sampleurl) {
        this.sampleurl = sampleurl;
    }


    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    @Override
    public String toString() {
        return "DBMaterialBean{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", videourl='" + videoURL + '\'' +
                ", corverurl='" + corverurl + '\'' +
                ", duration='" + duration + '\'' +
                ", sampleurl='" + sampleurl + '\'' +
                ", fontsize='" + fontsize + '\'' +
                ", timeStamp=" + timeStamp +
                ", localPath='" + localPath + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DBMaterialBean that = (DBMaterialBean) o;
        // Two beans with the same id, type, title, videoURL and sampleurl are equal even if
        // localPath, duration or cover differ; hashCode hashes the same five fields, so equal
        // beans always share a hash, which sets and maps depend on.
        return id == that.id && Objects.equals(type, that.type) && Objects.equals(title, that.title) && Objects.equals(videoURL, that.videoURL) && Objects.equals(sampleurl, that.sampleurl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type, title, videoURL, sampleurl);
    }
}
