package com.mg.dspsc.aiui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

/**
 * Icon-and-title grid of tool entries (TextBean imgId and title). The caller picks the item layout;
 * it must hold m_pic_iv and m_name_tv.
 */
public class AIScriptRVAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    public AIScriptRVAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        holder.setText(R.id.m_name_tv, item.title);
        if (item.imgId != 0) {
            holder.setImageResource(R.id.m_pic_iv, item.imgId);
        }
    }
}
