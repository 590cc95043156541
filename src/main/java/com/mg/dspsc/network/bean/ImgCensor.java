package com.mg.dspsc.network.bean;

/**
 * The verdict of an image check: {conclusion ("合规" = allowed)}.
 */
public class ImgCensor {
    public String conclusion;
}
