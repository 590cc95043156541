package com.mg.dspsc.network.bean;

import com.mg.dspsc.utils.CommonConfig;

import java.util.Objects;

/**
 * A video backdrop: {name, uniqueNo, url (its picture or video)}; localPath is where it is kept
 * once chosen. Two entries are the same backdrop when their uniqueNo matches.
 */
public class VideoBackdropBean {
    private String name;
    private String uniqueNo;
    private String url;
    private String localPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUniqueNo() {
        return uniqueNo;
    }

    public void setUniqueNo(String uniqueNo) {
        this.uniqueNo = uniqueNo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** The backdrop's file in the backdrop cache: uniqueNo_name plus the url's extension. */
    public String getUniqueNoAndNameExtensionPath() {
        String extension = "";
        if (url != null) {
            String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
            int dot = path.lastIndexOf('.');
            if (dot > path.lastIndexOf('/')) {
                extension = path.substring(dot);
            }
        }
        return CommonConfig.getCacheTempImageBackgroundVideoPath() + uniqueNo + "_" + name + extension;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof VideoBackdropBean && Objects.equals(uniqueNo, ((VideoBackdropBean) o).uniqueNo);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(uniqueNo);
    }
}
