/*
 * Binds each AiDrawInfo2 to a cell, setting its prompt text and loading its picture URL into the
 * image view with Glide.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.AiDrawInfo2;

/**
 * Sample pictures of one AI drawing type: the picture and its prompt.
 */
public class AiDrawSampleAdapter extends BaseQuickAdapter<AiDrawInfo2, BaseViewHolder> {

    public AiDrawSampleAdapter() {
        super(R.layout.item_ai_draw_sample);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AiDrawInfo2 item) {
        holder.setText(R.id.content_tv, item.getPrompt());
        ImageView imageView = holder.getView(R.id.iv);
        // The default picture is shown while loading and again if the load fails. Passing the
        // ImageView to Glide.with ties the request to the lifecycle of that view's host.
        Glide.with(imageView).load(item.getPic_url()).placeholder(R.mipmap.icon_defult_pic)
                .error(R.mipmap.icon_defult_pic).into(imageView);
    }
}
