/*
 * Paints one view per item with the colour parsed from its title. Color.parseColor throws
 * IllegalArgumentException for text it cannot parse.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

/**
 * Colour swatches; each TextBean title holds the colour string, for example "#EBEBEB".
 */
public class ColorAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    public ColorAdapter() {
        super(R.layout.item_color);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        holder.setBackgroundColor(R.id.color_view, Color.parseColor(item.title));
    }
}
