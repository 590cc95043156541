package com.mg.dspsc.network.bean;

/**
 * A rewrite kind of the rewrite screen: its label, icon, change type (1 polish, 2 rewrite,
 * 3 creative) and whether it is the chosen one.
 */
public class OriginalExtraInfo {
    private final String extraText;
    private final int imgId;
    private final int changeType;
    private boolean select;

    public OriginalExtraInfo(String extraText, int imgId, int changeType) {
        this(extraText, imgId, changeType, false);
    }

    public OriginalExtraInfo(String extraText, int imgId, int changeType, boolean select) {
        this.extraText = extraText;
        this.imgId = imgId;
        this.changeType = changeType;
        this.select = select;
    }

    public String getExtraText() {
        return extraText;
    }

    public int getImgId() {
        return imgId;
    }

    public int getChangeType() {
        return changeType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
