package com.mg.dspsc.network.bean;

/**
 * The video behind a short-video link, without watermark: {code, message, data: {type, url,
 * size (MB, "0.0" when nothing was found)}}.
 */
public class VideoParseInfo {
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
        private String type;
        private String url;
        private String size;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getSize() {
            return size;
        }
    }
}
