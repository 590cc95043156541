package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for Umeng Share's image to share (com.umeng.socialize), an SDK no registry here serves.
 */
public class UMImage {

    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
