/*
 * Renders video thumbnails: each TextBean row shows the frame of one shared video at that item's
 * time. setVideoSource stores the video URL once. convert passes that URL and the item's time to
 * loadFrame, which asks Glide to decode the frame into the row's image view.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

import java.security.MessageDigest;
import java.util.List;

import logger.util.log.Logger2;

public class ThumbAdapter extends BaseQuickAdapter<TextBean, ThumbAdapter.ThumbViewHolder> {

    /**
     * Single video shared by every row; it is null until setVideoSource is called.
     */
    private String videoUrl;

    static class ThumbViewHolder extends BaseViewHolder {

        final ImageView thumbView;

        public ThumbViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = findView(R.id.item_thumb_iv);
        }
    }

    public ThumbAdapter(@Nullable List<TextBean> data) {
        super(R.layout.item_thumb, data);
    }

    @SuppressLint("CheckResult")
    public void loadFrame(Context context, String url, ImageView imageView, long frameTime) {
        Logger2.log("frameTimeMicros = " + frameTime);
        // frameTime is in microseconds, as frameOf expects.
        RequestOptions options = RequestOptions.frameOf(frameTime);
        // OPTION_CLOSEST picks the frame nearest the requested time instead of the nearest sync
        // frame, so the thumbnail follows the requested time more closely.
        options.set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
        // A pass-through transformation: it returns the bitmap unchanged and only adds the package
        // name plus a fixed suffix to the disk cache key.
        options.transform(new BitmapTransformation() {
            @Override
            public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
                try {
                    messageDigest.update((context.getPackageName() + "RotateTransform").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                return toTransform;
            }
        });
        // The request is bound to the image view, so binding a recycled row again replaces any
        // load still pending for that view.
        Glide.with(context).asBitmap().load(url).apply(options).into(imageView);
    }

    public void setVideoSource(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    protected void convert(@NonNull ThumbViewHolder holder, TextBean item) {
        // item.time is treated as milliseconds, e.g. 1500 becomes 1,500,000 µs, the frame at 1.5
        // s. setVideoSource must be called before rows bind.
        loadFrame(getContext(), videoUrl, holder.thumbView,(long) (item.time * 1000));
    }
}
