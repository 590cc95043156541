/*
 * Binds each material's title, duration and cover, and marks the row at selectedPosition with the
 * chosen icon. getSelectedMaterial returns null for -1 or for an index beyond the list.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.DBMaterialBean;

/**
 * Stock materials of one category: cover, title and duration; one row can be selected.
 */
public class MaterialListRVAdapter extends BaseQuickAdapter<DBMaterialBean, BaseViewHolder> {

    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;

    public MaterialListRVAdapter() {
        super(R.layout.item_material_list);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // The previous index is not kept, so every row is redrawn to clear the old mark.
        notifyDataSetChanged();
    }

    /**
     * The selected material, or null when none is selected.
     */
    public DBMaterialBean getSelectedMaterial() {
        return getItemOrNull(selectedPosition);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DBMaterialBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_duration, item.getDuration());
        holder.setImageResource(R.id.iv_select, getItemPosition(item) == selectedPosition
                ? R.mipmap.icon_choose : R.mipmap.icon_unchoose);
        ImageView cover = holder.getView(R.id.iv_cover);
        // Glide.with(cover) ties the load to the view's lifecycle, and the placeholder shows until
        // the cover arrives.
        Glide.with(cover).load(item.getCorverurl()).placeholder(R.drawable.default_image).into(cover);
    }
}
