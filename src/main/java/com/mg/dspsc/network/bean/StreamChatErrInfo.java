package com.mg.dspsc.network.bean;

import java.util.List;

/**
 * A stream answer that is not a chunk: {code, message, data: {results: [text]}}.
 */
public class StreamChatErrInfo {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<String> results;

        public List<String> getResults() {
            return results;
        }
    }
}
