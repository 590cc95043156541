/*
 * Lists ratio choices as TextBean rows and marks the selected one with a different stroke
 * background. The ratio image is shown only when the layout contains one. The selection starts at
 * index 0, and getSelectedItem clamps it into the list's range before reading.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

public class RatioAdapter extends BaseQuickAdapter<TextBean, RatioAdapter.RatioViewHolder> {

    private int selectedIndex = 0;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Neither a range check nor an equality check is made. Both the old row and the new row are
     * refreshed, and setting the same index refreshes that row twice.
     */
    public void setSelectedPosition(int selectedIndex) {
        int oldSelectedIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        notifyItemChanged(oldSelectedIndex);
        notifyItemChanged(this.selectedIndex);
    }

    public RatioAdapter() {
        super(R.layout.item_video_ratio);
    }

    public TextBean getSelectedItem() {
        // Clamps the index into range and stores the clamped value; for example, index 5 with 3
        // items becomes 2.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (selectedIndex >= getItemCount()) {
            selectedIndex = getItemCount() - 1;
        }
        return getItem(selectedIndex);
    }

    @Override
    protected void convert(@NonNull RatioAdapter.RatioViewHolder holder, TextBean ratio) {
        // The position is found by looking the entity up in the data list, then compared with
        // selectedIndex.
        int position = getItemPosition(ratio);
        holder.rootLayout.setBackgroundResource(selectedIndex == position
                ? R.drawable.rect_eaeeff_stroke_8
                : R.drawable.rect_gray_stroke_8);
        // The image view may be absent from a layout passed to the second constructor, in which
        // case findViewById leaves it null.
        if (holder.imageView != null)
            holder.imageView.setImageResource(ratio.imgId);
        holder.titleView.setText(ratio.title);
    }

    /**
     * A custom layout must contain tv_ratio and an rl_ratio RelativeLayout, because binding uses
     * both without a null check.
     */
    public RatioAdapter(int layoutResId) {
        super(layoutResId);
    }

    static class RatioViewHolder extends BaseViewHolder {

        ImageView imageView;

        TextView titleView;

        RelativeLayout rootLayout;

        public RatioViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_ratio);
            titleView = itemView.findViewById(R.id.tv_ratio);
            rootLayout = itemView.findViewById(R.id.rl_ratio);
        }
    }
}
