/*
 * Lists text samples, showing each desc in content_tv. setSelectedPosition marks one sample, which
 * convert draws with the selected background and the selected item state.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.AICopyWritingStyleScaleExample;

/**
 * Horizontal list of prompt samples for AI drawing; the tapped sample is highlighted.
 */
public class TextSamplesRVAdapter extends BaseQuickAdapter<AICopyWritingStyleScaleExample.TextSamplesBean, BaseViewHolder> {

    /**
     * -1 means no sample is highlighted.
     */
    private int selectedPosition = -1;

    public TextSamplesRVAdapter() {
        super(R.layout.item_text_sample);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int selectedPosition) {
        // Rebinds all rows, since the previously highlighted row is not tracked; -1 clears the
        // highlight.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AICopyWritingStyleScaleExample.TextSamplesBean item) {
        holder.setText(R.id.content_tv, item.getDesc());
        // The position is looked up from the item rather than from the holder, and both the
        // selected state and the background follow it.
        holder.itemView.setSelected(getItemPosition(item) == selectedPosition);
        holder.setBackgroundResource(R.id.content_tv, getItemPosition(item) == selectedPosition
                ? R.drawable.rect_c1e2330_r9_selected : R.drawable.rect_c1e2330_r9);
    }
}
