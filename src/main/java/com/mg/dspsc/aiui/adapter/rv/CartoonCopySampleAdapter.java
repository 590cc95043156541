package com.mg.dspsc.aiui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.VideoTextExampleBean;

/**
 * Horizontal strip of sample copy texts; a tap lets the screen fill its input with the sample.
 */
public class CartoonCopySampleAdapter extends BaseQuickAdapter<VideoTextExampleBean, BaseViewHolder> {

    public CartoonCopySampleAdapter() {
        super(R.layout.item_copy_sample);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VideoTextExampleBean item) {
        holder.setText(R.id.tv, item.getExample_text());
    }
}
