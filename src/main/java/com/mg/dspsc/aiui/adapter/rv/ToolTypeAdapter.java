/*
 * Lists ToolsTypeBean categories, each item's name shown in the tv view of the chip layout.
 */
package com.mg.dspsc.aiui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.ToolsTypeBean;

/**
 * Categories of the role and tool list, by name.
 */
public class ToolTypeAdapter extends BaseQuickAdapter<ToolsTypeBean, BaseViewHolder> {

    public ToolTypeAdapter() {
        super(R.layout.item_setup_chip);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ToolsTypeBean item) {
        holder.setText(R.id.tv, item.name);
    }
}
