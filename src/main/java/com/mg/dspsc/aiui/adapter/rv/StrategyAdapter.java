/*
 * Binds each strategy's name and an icon that Glide loads from the icon URL.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.MakeMoneyStrategyBean;

/**
 * The market tweet strategies: icon and name.
 */
public class StrategyAdapter extends BaseQuickAdapter<MakeMoneyStrategyBean, BaseViewHolder> {

    public StrategyAdapter() {
        super(R.layout.item_strategy);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MakeMoneyStrategyBean item) {
        holder.setText(R.id.tv, item.getName());
        ImageView iconView = holder.getView(R.id.iv);
        // Glide.with(iconView) ties the load to the view, and the default image shows until the
        // icon loads.
        Glide.with(iconView).load(item.getIcon()).placeholder(R.drawable.default_image).into(iconView);
    }
}
