package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Qiyu (NetEase) customer-service SDK's image loader hook (com.qiyukf.unicorn.api),
 * an SDK no registry here serves. The app supplies the implementation.
 */
public interface UnicornImageLoader {

    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
