package com.mg.dspsc.aiui.adapter.rv;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.PaintingStyleBean;

/**
 * Painting styles (icon URL and name) with one selected style, the first by default.
 */
public class CartoonTweetStyleAdapter extends BaseQuickAdapter<PaintingStyleBean, BaseViewHolder> {

    private int selectedPosition = 0;

    public CartoonTweetStyleAdapter() {
        super(R.layout.item_painting_style);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The selected style, or null when the list is empty or the selection lies outside it.
     */
    public PaintingStyleBean getSelectedStyle() {
        return getItemOrNull(selectedPosition);
    }

    /**
     * Position of the style with this style id, or -1.
     */
    public int getPositionByStyleId(String styleId) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getStyleId() != null && getData().get(i).getStyleId().equals(styleId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selects the style with this style id and returns it; returns null and keeps the selection
     * when no style has that id.
     */
    public PaintingStyleBean selectByStyleId(String styleId) {
        int position = getPositionByStyleId(styleId);
        if (position == -1) {
            return null;
        }
        setSelectedPosition(position);
        return getItem(position);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PaintingStyleBean item) {
        holder.setText(R.id.tv, item.getStyleName());
        ImageView iconView = holder.getView(R.id.iv);
        Glide.with(getContext()).load(item.getIcon()).placeholder(R.drawable.default_image).centerCrop().into(iconView);
        holder.getView(R.id.bg_select_iv).setSelected(getItemPosition(item) == selectedPosition);
        holder.setVisible(R.id.bg_select_iv, getItemPosition(item) == selectedPosition);
    }
}
