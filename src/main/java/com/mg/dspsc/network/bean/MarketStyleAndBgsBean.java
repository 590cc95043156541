package com.mg.dspsc.network.bean;

/**
 * A picture style ({styles, style_name, prompt_words}) or a background ({id, bg_url}) of a
 * marketing strategy.
 */
public class MarketStyleAndBgsBean {
    private String id;
    private String bg_url;
    private String styles;
    private String style_name;
    private String prompt_words;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getStyles() {
        return styles;
    }

    public String getStyle_name() {
        return style_name;
    }

    public String getPrompt_words() {
        return prompt_words;
    }
}
