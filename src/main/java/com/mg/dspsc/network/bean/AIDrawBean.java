package com.mg.dspsc.network.bean;

/**
 * The answer of a drawing: {code (0 = done), message, data: {results: picture URL}}.
 */
public class AIDrawBean {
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
        private String results;

        public String getResults() {
            return results;
        }
    }
}
