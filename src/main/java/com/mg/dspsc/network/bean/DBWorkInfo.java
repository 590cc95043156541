package com.mg.dspsc.network.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.mg.dspsc.utils.CommonConfig;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A video work: what the backend made for it (texts, image and audio URLs) and how it is put
 * together locally (voice, music, subtitles, ratio), saved in the table WorkInfo. Its files live
 * in a folder of the works cache named by its creation time.
 */
@Entity(tableName = "WorkInfo")
public class DBWorkInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @PrimaryKey(autoGenerate = true)
    public int workID;
    public long timeStamp = System.currentTimeMillis();
    public String field;
    public String keyField;
    /** The pictures' URLs as a list's text, e.g. "[http://a, http://b]". */
    public String imagesUrl;
    public String imageLocal;
    public String videoLocal;
    public String mp3Url;
    public String srtUrl;
    public String txt;
    public String mainIdea;
    public String title;
    public String userId;
    public String status;
    public String imageSavePath;
    public String ttsSavePath;
    public String anchorId;
    public String anchorName;
    public String anchorSpeed;
    public String anchorVolume;
    public String bgmPath;
    public String bgmVolume;
    public float videoRatio;
    public String resolution;
    public String videoSubtitle;
    public String videoSubtitlePosition;
    public String videoSubtitleColor;
    public String videoSubtitleSize;
    public String mp4CachePath;
    public String mp4ExportPath;
    public int frameRate;
    public int type;
    public String error;
    public String bgmTemplate;

    public String getTitle() {
        return title;
    }

    /** The pictures' URLs read from imagesUrl. */
    public List<String> getImages() {
        List<String> images = new ArrayList<>();
        if (imagesUrl == null) {
            return images;
        }
        String list = imagesUrl.trim();
        if (list.startsWith("[") && list.endsWith("]")) {
            list = list.substring(1, list.length() - 1);
        }
        for (String url : Arrays.asList(list.split(","))) {
            if (!url.trim().isEmpty()) {
                images.add(url.trim());
            }
        }
        return images;
    }

    public void setImages(List<String> images) {
        imagesUrl = images.toString();
    }

    /** This work's folder in the works cache. */
    public String getWorksCacheDirPath() {
        return CommonConfig.getWorksCachePath() + timeStamp + "/";
    }

    /** The composed video. */
    public String getWorksCachePath() {
        return getWorksCacheDirPath() + "work.mp4";
    }

    /** The video before its music is mixed in. */
    public String getWorksCacheTransferPath() {
        return getWorksCacheDirPath() + "transfer.mp4";
    }

    /** The video with subtitles, before its backdrop. */
    public String getWorksCacheSrtMp4Path() {
        return getWorksCacheDirPath() + "srt.mp4";
    }

    /** The video on its backdrop. */
    public String getWorksCacheVideoBackdropMp4Path() {
        return getWorksCacheDirPath() + "backdrop.mp4";
    }

    /** Where an export of this work goes, named by its title and creation time. */
    public String getWorksPath() {
        return CommonConfig.getWorksPath() + (title == null ? "" : title) + timeStamp + ".mp4";
    }

    /** The folder of the pictures, each saved under its index as name. */
    public String getSaveImagePath() {
        return getWorksCacheDirPath() + "images";
    }

    public List<String> getSaveImagePathAsList() {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < getImages().size(); i++) {
            paths.add(getSaveImagePath() + "/" + i);
        }
        return paths;
    }

    /** The first picture: saved locally, else its URL; null without pictures. */
    public String getCoverUrl() {
        List<String> saved = getSaveImagePathAsList();
        if (!saved.isEmpty() && new File(saved.get(0)).exists()) {
            return saved.get(0);
        }
        List<String> images = getImages();
        return images.isEmpty() ? null : images.get(0);
    }
}
