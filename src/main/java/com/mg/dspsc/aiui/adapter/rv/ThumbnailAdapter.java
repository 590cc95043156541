package com.mg.dspsc.aiui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

import java.util.List;

/**
 * Page thumbnails of a graphic-text work: the page number and the start of the page's text. The
 * page at the selected position is drawn selected.
 */
public class ThumbnailAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    private int selectedPosition = 0;

    public ThumbnailAdapter(List<TextBean> data) {
        super(R.layout.item_thumbnail_page, data);
    }

    public void setSelectedPosition(int position) {
        if (position == selectedPosition || position < 0 || position >= getItemCount()) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        int position = getItemPosition(item);
        holder.setText(R.id.thumbnail_index_tv, String.valueOf(position + 1));
        holder.setText(R.id.thumbnail_text_tv, item.title);
        holder.itemView.setSelected(position == selectedPosition);
    }
}
