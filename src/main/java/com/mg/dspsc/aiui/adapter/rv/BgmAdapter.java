/*
 * Inflates item_bgm once per holder and caches its two text views. On bind it shows the name and
 * size of the track at that position in the list last passed to setData.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.BgMusics;

import java.util.ArrayList;
import java.util.List;

/**
 * Background music tracks of one category: name and size.
 */
public class BgmAdapter extends RecyclerView.Adapter<BgmAdapter.Holder> {

    private final Context context;
    private List<BgMusics.ItemsBean.ItemBean> data = new ArrayList<>();

    public BgmAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list need a notify
     * call. Null gives an empty list.
     */
    public void setData(List<BgMusics.ItemsBean.ItemBean> data) {
        this.data = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_bgm, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BgMusics.ItemsBean.ItemBean item = data.get(position);
        holder.nameText.setText(item.getName());
        // Plain string concatenation with no unit conversion: a size of 12 shows as "12M".
        holder.sizeText.setText(item.getSize() + "M");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView sizeText;

        /**
         * The views are looked up once here, so binding does not search the layout again.
         */
        Holder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.bgm_name_tv);
            sizeText = itemView.findViewById(R.id.bgm_size_tv);
        }
    }
}
