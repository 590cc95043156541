package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Qiyu (NetEase) customer-service SDK's image load callback
 * (com.qiyukf.unicorn.api), an SDK no registry here serves.
 */
public interface ImageLoaderListener {

    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
