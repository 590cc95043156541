/*
 * Holds sample texts read from a reply: the outer data list carries one Sample per entry, each
 * with a title and content.
 */
package com.mg.dspsc.network.bean;

import java.util.List;

/**
 * Sample texts for videos: {data: [{title, content}]}.
 */
public class MovieTextSampleResult {
    private List<Sample> data;

    /**
     * Null until something fills it, since nothing here sets it.
     */
    public List<Sample> getData() {
        return data;
    }

    public static class Sample {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
