package com.mg.dspsc.network.bean;

/**
 * A dubbing made from text: {srtUrl (its subtitles), ossMp3Url (its audio)}.
 */
public class TTSBean {
    private String srtUrl;
    private String ossMp3Url;

    public String getSrtUrl() {
        return srtUrl;
    }

    public String getOssMp3Url() {
        return ossMp3Url;
    }
}
