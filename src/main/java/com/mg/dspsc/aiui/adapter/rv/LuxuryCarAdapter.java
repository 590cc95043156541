/*
 * Binds each template to a cover that Glide loads from its template URL, plus its name and
 * duration, and registers the create button so that the list's child-click listener receives its
 * taps.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.LuxuryCar;

/**
 * 豪车配音模板列表：封面（模板视频的画面）、名称、时长，"去配音"按钮（luxury_car_create）。
 */
public class LuxuryCarAdapter extends BaseQuickAdapter<LuxuryCar, BaseViewHolder> {

    public LuxuryCarAdapter() {
        super(R.layout.item_luxury_car);
        addChildClickViewIds(R.id.luxury_car_create);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LuxuryCar item) {
        ImageView coverView = holder.getView(R.id.luxury_car_cover);
        Glide.with(getContext())
                .load(item.getTemplateUrl())
                .into(coverView);
        holder.setText(R.id.luxury_car_name, item.getTemplateName());
        // The duration gets an "s" suffix, so 15 shows as "15s".
        holder.setText(R.id.luxury_car_duration, item.getDuration() + "s");
    }
}
