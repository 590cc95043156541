package com.mg.dspsc.network.bean;

/**
 * An example text of a video category: {example_text, style_id (its painting style)}.
 */
public class VideoTextExampleBean {
    private String example_text;
    private String style_id;

    public String getExample_text() {
        return example_text;
    }

    public String getStyle_id() {
        return style_id;
    }
}
