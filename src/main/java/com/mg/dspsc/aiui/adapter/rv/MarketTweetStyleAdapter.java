/*
 * Lists painting styles by name with one selected index, which is -1 at start, so nothing is
 * highlighted until setSelectedPosition is called. setData replaces the list, and item taps go to
 * the listener given to setOnItemSelectedListener.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.MarketStyleAndBgsBean;

import java.util.List;

/**
 * Painting styles of a market tweet: the style name, the selected one highlighted.
 */
public class MarketTweetStyleAdapter extends BaseQuickAdapter<MarketStyleAndBgsBean, BaseViewHolder> {

    private int selectedPosition = -1;

    public MarketTweetStyleAdapter() {
        super(R.layout.item_market_style);
    }

    public void setData(List<MarketStyleAndBgsBean> styles) {
        setNewInstance(styles);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The selected style, or null when none is selected.
     */
    public MarketStyleAndBgsBean getSelectedItem() {
        // getItemOrNull yields null both for -1 and for an index beyond the list.
        return getItemOrNull(selectedPosition);
    }

    public void setOnItemSelectedListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MarketStyleAndBgsBean item) {
        holder.setText(R.id.tv, item.getStyle_name());
        // The item's position is found by looking it up in the data and is then compared with the
        // stored index.
        holder.setBackgroundResource(R.id.tv, getItemPosition(item) == selectedPosition
                ? R.drawable.rect_c1e2330_r9_selected : R.drawable.rect_c1e2330_r9);
    }
}
