/*
 * Shows ratio options as an icon (imgId) and a title, framing one option as selected; the
 * selection starts at the first item.
 */
package com.mg.dspsc.aiui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

/**
 * Video ratio choices (DataManager's ratio list): the ratio's shape and title, one selected.
 */
public class VideoRatioAdapter2 extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    private int selectedPosition = 0;

    public VideoRatioAdapter2() {
        super(R.layout.item_video_ratio2);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Only the old and new rows rebind; when both are the same row, it is simply bound twice.
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        // Selection is compared against the holder's layout position. Selecting 2 after 0 redraws
        // rows 0 and 2 only.
        boolean selected = holder.getLayoutPosition() == selectedPosition;
        holder.setImageResource(R.id.ratio_iv, item.imgId);
        holder.setText(R.id.ratio_tv, item.title);
        holder.setBackgroundResource(R.id.ratio_ll, selected ? R.drawable.rect_eaeeff_stroke_8 : R.drawable.rect_gray_stroke_8);
    }
}
