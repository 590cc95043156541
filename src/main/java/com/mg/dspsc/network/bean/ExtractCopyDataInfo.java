package com.mg.dspsc.network.bean;

/**
 * The media behind a short-video link, for copy extraction: {code ("0" = found), message,
 * data: {type (1 video, 2 pictures), playAddr}}.
 */
public class ExtractCopyDataInfo {
    private String code;
    private String message;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int type;
        private String playAddr;

        public int getType() {
            return type;
        }

        public String getPlayAddr() {
            return playAddr;
        }
    }
}
