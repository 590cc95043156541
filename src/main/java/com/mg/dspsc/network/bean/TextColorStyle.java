package com.mg.dspsc.network.bean;

/**
 * A subtitle colour style: text colour, stroke colour, stroke width (share of the text size) and
 * the icon that shows it.
 */
public class TextColorStyle {
    public String textColor;
    public String strokeColor;
    public float strokeWidth;
    public int imgId;

    public TextColorStyle(String textColor, String strokeColor, float strokeWidth, int imgId) {
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.imgId = imgId;
    }
}
