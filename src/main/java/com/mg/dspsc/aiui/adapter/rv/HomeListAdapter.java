/*
 * Binds each TextBean tile to its bundled drawable (imgId) and its title text, with no selection
 * state.
 */
package com.mg.dspsc.aiui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

/**
 * A home list of tool tiles: icon (imgId) over title.
 */
public class HomeListAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    public HomeListAdapter() {
        super(R.layout.item_image_text2);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        holder.setImageResource(R.id.m_pic_iv, item.imgId);
        holder.setText(R.id.m_name_tv, item.title);
    }
}
