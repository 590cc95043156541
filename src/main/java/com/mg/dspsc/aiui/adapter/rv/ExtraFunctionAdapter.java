/*
 * Binds each function's text and drawable id. Text colour and background both come from the item's
 * own select flag, so changing the highlight means updating those flags and rebinding.
 */
package com.mg.dspsc.aiui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.OriginalExtraInfo;

/**
 * The rewrite functions (润色, 改写, 创意): icon and name, the selected one highlighted.
 */
public class ExtraFunctionAdapter extends BaseQuickAdapter<OriginalExtraInfo, BaseViewHolder> {

    public ExtraFunctionAdapter() {
        super(R.layout.item_extra_function);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, OriginalExtraInfo item) {
        holder.setText(R.id.content_tv, item.getExtraText());
        holder.setImageResource(R.id.iv, item.getImgId());
        // Both states are set on every bind, because a recycled row otherwise keeps its previous
        // item's look.
        holder.setTextColorRes(R.id.content_tv, item.isSelect() ? R.color.theme_color : R.color.white);
        holder.setBackgroundResource(R.id.item_ll, item.isSelect() ? R.drawable.rect_c1e2330_r9_selected : R.drawable.rect_c1e2330_r9);
    }
}
