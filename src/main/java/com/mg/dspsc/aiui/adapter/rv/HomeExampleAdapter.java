/*
 * Binds each example to a row with its name and a cover frame that Glide decodes from the video
 * URL.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.HomeExampleBean;

/**
 * Example videos of one category: a frame of the video as cover and the example's name.
 */
public class HomeExampleAdapter extends BaseQuickAdapter<HomeExampleBean, BaseViewHolder> {

    public HomeExampleAdapter() {
        super(R.layout.adapter_example_video);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HomeExampleBean item) {
        holder.setText(R.id.example_video_title, item.getName());
        ImageView cover = holder.getView(R.id.example_video_cover);
        // frameOf takes microseconds, so 1000000 picks the frame at one second; the placeholder
        // shows until that frame is decoded.
        Glide.with(getContext())
                .load(item.getVideo_url())
                .apply(RequestOptions.frameOf(1000000).centerCrop())
                .placeholder(R.drawable.default_image)
                .into(cover);
    }
}
