/*
 * Holds four sensor angle bounds, by default 230 to 310 for landscape and 30 to 330 for portrait.
 */
package com.shuyu.gsyvideoplayer.utils;

/**
 * Stand-in for GSYVideoPlayer's rotation settings (com.shuyu.gsyvideoplayer), which no registry here
 * serves: the sensor angles that count as portrait or landscape.
 */
public class OrientationOption {

    private int normalLandAngleStart = 230;
    private int normalLandAngleEnd = 310;
    private int normalPortraitAngleStart = 30;
    private int normalPortraitAngleEnd = 330;

    public int getNormalLandAngleStart() {
        return normalLandAngleStart;
    }

    public void setNormalLandAngleStart(int angle) {
        normalLandAngleStart = angle;
    }

    public int getNormalLandAngleEnd() {
        return normalLandAngleEnd;
    }

    public void setNormalLandAngleEnd(int angle) {
        normalLandAngleEnd = angle;
    }

    public int getNormalPortraitAngleStart() {
        return normalPortraitAngleStart;
    }

    public void setNormalPortraitAngleStart(int angle) {
        normalPortraitAngleStart = angle;
    }

    public int getNormalPortraitAngleEnd() {
        return normalPortraitAngleEnd;
    }

    public void setNormalPortraitAngleEnd(int angle) {
        normalPortraitAngleEnd = angle;
    }
}
