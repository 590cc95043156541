/*
 * Lists video backgrounds with one highlighted choice, plus an optional upload tile marked by the
 * UPLOAD_BACKGROUND id. selectedPosition is the only state. setSelectedPosition moves it and
 * rebinds the old and new rows, and convert compares each row's index against it to show the
 * selection frame.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.baseutils.widget.RoundImageView;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.MarketStyleAndBgsBean;

public class VideoBgRVAdapter extends BaseQuickAdapter<MarketStyleAndBgsBean, VideoBgRVAdapter.Holder> {

    /**
     * Serves both as the sentinel id of the upload tile and as its label.
     */
    public static final String UPLOAD_BACKGROUND = "上传背景";
    /**
     * Starts at 0, so the first row is highlighted before any call.
     */
    private int selectedPosition = 0;

    public VideoBgRVAdapter() {
        super(R.layout.item_video_backdrop);
    }

    public void setSelectedPosition(int position) {
        if (position >= 0 && position <= getItemCount()) {
            int oldPosition = this.selectedPosition;
            this.selectedPosition = position;
            notifyItemChanged(position);
            // The old index is checked against the current count because the list may have shrunk.
            // When the old and new indexes are equal, the same row is refreshed twice.
            if (oldPosition >= 0 && oldPosition < getItemCount()) {
                notifyItemChanged(oldPosition);
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(@NonNull Holder holder, MarketStyleAndBgsBean item) {
        // Index of this item in the data, used both for the label and for the selection check.
        int position = getItemPosition(item);
        if (item.getId().equals(UPLOAD_BACKGROUND)) {
            // 上传背景
            Glide.with(getContext())
                    .load(R.drawable.rect_black_7)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.coverView);
            // The upload tile loads a local shape with caching off and shows the add label in
            // place of a picture.
            holder.addView.setVisibility(View.VISIBLE);
            holder.selectView.setVisibility(View.INVISIBLE);
            holder.titleView.setText(UPLOAD_BACKGROUND);
        } else {
            // 加载背景
            Glide.with(getContext())
                    .load(item.getBg_url())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .error(R.drawable.default_image)
                    .into(holder.coverView);
            holder.addView.setVisibility(View.GONE);
            // Labels each background by its index; for example, the item at index 2 reads 背景2, so
            // with the upload tile first the backgrounds count from 1.
            holder.titleView.setText("背景" + position);
        }

        // 选中状态
        if (position == selectedPosition) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.INVISIBLE);
        }
    }


    public static class Holder extends BaseViewHolder {
        private final TextView titleView;
        private final TextView addView;
        private final RoundImageView coverView;
        private final RoundImageView selectView;


        public Holder(@NonNull View itemView) {
            super(itemView);
            titleView = findView(R.id.tv);
            addView = findView(R.id.add_tv);
            coverView = findView(R.id.iv);
            selectView = findView(R.id.bg_select_iv);
        }
    }
}
