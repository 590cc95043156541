package com.mg.dspsc.aiui.adapter.rv;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

/**
 * Row of text tabs (TextBean title) with one selected tab, the first by default. The item layout
 * must hold a TextView tv; the selected row has the selected state.
 */
public class TabAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    private int selectedPosition = 0;

    public TabAdapter() {
        this(R.layout.item_tab);
    }

    public TabAdapter(int layoutResId) {
        super(layoutResId);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public TextBean getSelectedItem() {
        return getItemOrNull(selectedPosition);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        boolean selected = getItemPosition(item) == selectedPosition;
        holder.setText(R.id.tv, item.title);
        holder.itemView.setSelected(selected);
        holder.getView(R.id.tv).setSelected(selected);
    }
}
