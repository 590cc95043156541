/*
 * Binds each TextBean to a row of item_ai_copy_writing: the title as the name, the content as the
 * tip, and imgId as the picture.
 */
package com.mg.dspsc.aiui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

/**
 * Story genres of the AI copy writing screen: picture, name and one line of description.
 */
public class AICopyWritingRVAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    public AICopyWritingRVAdapter() {
        super(R.layout.item_ai_copy_writing);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        holder.setText(R.id.m_name_tv, item.title);
        holder.setText(R.id.m_tip_tv, item.content);
        // A zero imgId names no resource, so setImageResource is skipped and the view keeps
        // whatever image it already holds.
        if (item.imgId != 0) {
            holder.setImageResource(R.id.m_pic_iv, item.imgId);
        }
    }
}
