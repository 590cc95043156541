package com.mg.dspsc.network.bean;

import android.graphics.Bitmap;

/**
 * One piece of a picture cut into a grid.
 */
public class ImagePiece {
    public Bitmap bitmap;
}
