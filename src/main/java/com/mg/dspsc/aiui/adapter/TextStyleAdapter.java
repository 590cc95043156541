/*
 * Binds each TextColorStyle to its sample picture. The item at selectedPosition gets the
 * highlighted frame, and every other item gets the grey one.
 */
package com.mg.dspsc.aiui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextColorStyle;

/**
 * Subtitle colour styles (text colour with its stroke), shown by their sample picture; one is
 * selected.
 */
public class TextStyleAdapter extends BaseQuickAdapter<TextColorStyle, BaseViewHolder> {

    private int selectedPosition = 0;

    public TextStyleAdapter() {
        super(R.layout.item_text_style);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the position, so the adapter must be notified afterwards for the frames to move.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextColorStyle item) {
        holder.setImageResource(R.id.style_iv, item.imgId);
        // Compares the holder's layout position, so the highlight follows whatever item currently
        // sits at that place in the list.
        holder.setBackgroundResource(R.id.style_fl, holder.getLayoutPosition() == selectedPosition
                ? R.drawable.rect_eaeeff_stroke_8 : R.drawable.rect_gray_stroke_8);
    }
}
