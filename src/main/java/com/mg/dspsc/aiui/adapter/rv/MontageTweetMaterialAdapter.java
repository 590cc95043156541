package com.mg.dspsc.aiui.adapter.rv;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.DBMaterialBean;

/**
 * Material row of the tweet/film tools. An item with id -99 is the add tile ("选择视频",
 * "更多视频"...). Mode 0 (default): a tap selects one material. Mode 1: the row lists the user's
 * picks, each with a "删除" label (child view tv) and no selection frame.
 */
public class MontageTweetMaterialAdapter extends BaseQuickAdapter<DBMaterialBean, BaseViewHolder> {

    public static final int ADD_ITEM_ID = -99;

    private int selectedPosition = 0;
    private int mode = 0;

    public MontageTweetMaterialAdapter() {
        super(R.layout.item_video_material);
        addChildClickViewIds(R.id.tv);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The selected material, or null when nothing (or the add tile) is selected.
     */
    public DBMaterialBean getSelectedItem() {
        DBMaterialBean item = getItemOrNull(selectedPosition);
        if (item == null || item.getId() == ADD_ITEM_ID) {
            return null;
        }
        return item;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DBMaterialBean item) {
        TextView titleView = holder.getView(R.id.tv);
        TextView addView = holder.getView(R.id.add_tv);
        ImageView coverView = holder.getView(R.id.iv);
        View selectView = holder.getView(R.id.bg_select_iv);

        if (item.getId() == ADD_ITEM_ID) {
            addView.setVisibility(View.VISIBLE);
            addView.setText(item.getTitle());
            titleView.setVisibility(View.GONE);
            selectView.setVisibility(View.INVISIBLE);
            coverView.setImageResource(R.drawable.rect_white_7);
            return;
        }

        addView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(mode == 1 ? "删除" : item.getTitle());
        boolean selected = mode != 1 && getItemPosition(item) == selectedPosition;
        selectView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

        if (!TextUtils.isEmpty(item.getCorverurl())) {
            Glide.with(getContext()).load(item.getCorverurl()).placeholder(R.drawable.default_image).centerCrop().into(coverView);
        } else {
            // Local pictures load as they are; for videos the frame at one second is the cover.
            String source = !TextUtils.isEmpty(item.getLocalPath()) ? item.getLocalPath() : item.getVideoURL();
            Glide.with(getContext()).load(source)
                    .apply(RequestOptions.frameOf(1000000).centerCrop())
                    .placeholder(R.drawable.default_image)
                    .into(coverView);
        }
    }
}
