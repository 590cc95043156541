/*
 * Describes a bundled subtitle font as an immutable value, with all three fields fixed by the
 * constructor.
 */
package com.mg.dspsc.network.bean;

/**
 * A bundled subtitle font: its raw resource, title and font name.
 */
public class SubtitleFont {
    private final int ttfRawId;
    private final String fontTitle;
    private final String fontName;

    public SubtitleFont(int ttfRawId, String fontTitle, String fontName) {
        this.ttfRawId = ttfRawId;
        this.fontTitle = fontTitle;
        this.fontName = fontName;
    }

    public int getTtfRawId() {
        return ttfRawId;
    }

    public String getFontTitle() {
        return fontTitle;
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * Joins title and name, e.g. title "Bold" with name "B1" gives "Bold (B1)"; a null part prints
     * as "null".
     */
    @Override
    public String toString() {
        return fontTitle + " (" + fontName + ")";
    }
}
