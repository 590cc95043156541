package com.mg.dspsc.aiui.adapter.rv;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

import java.util.List;

/**
 * The storyboard pictures of a local work (TextBean imgUrl = the picture file, title = "分镜n"),
 * in a row; at most one is selected (-1 = none). The picture file is overwritten when a storyboard
 * is redrawn, so it is read afresh each time.
 */
public class StoryboardAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    private int selectedPosition = -1;

    public StoryboardAdapter() {
        super(R.layout.item_storyboard_image);
    }

    public void setData(List<TextBean> data) {
        setList(data);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void selectPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        holder.setText(R.id.tv_title, item.title);
        ImageView imageView = holder.getView(R.id.iv_image);
        Glide.with(getContext())
                .load(item.imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.default_image)
                .into(imageView);
        holder.itemView.setSelected(getItemPosition(item) == selectedPosition);
    }
}
