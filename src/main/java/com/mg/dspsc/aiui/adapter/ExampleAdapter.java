/*
 * Binds a list of ExampleBean to item_example_card rows, filling each card's title and subtitle.
 * Taps are reported by position through an ItemClickListener. setData swaps the whole list and
 * redraws.
 */
package com.mg.dspsc.aiui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.dspsc.R;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.network.bean.ExampleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Example cards of the writing screens (title and subtitle); a tap reports the position so the
 * screen can fill its input with that example.
 */
public class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.ExampleHolder> {

    private final Context context;
    private List<ExampleBean> examples = new ArrayList<>();
    private ItemClickListener listener;

    public ExampleAdapter(Context context) {
        this.context = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<ExampleBean> examples) {
        // Null becomes an empty list, so getItemCount and onBindViewHolder never see null. A
        // non-null list is kept as given, not copied, so later changes to it show after the next
        // notify.
        this.examples = examples == null ? new ArrayList<>() : examples;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ExampleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_example_card, parent, false);
        return new ExampleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleHolder holder, int position) {
        ExampleBean bean = examples.get(position);
        holder.titleView.setText(bean.title);
        holder.subtitleView.setText(bean.subtitle);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, so it stays
            // right after items move. NO_POSITION, returned for a holder being removed, is
            // ignored, and so is a tap when no listener is set.
            int adapterPosition = holder.getAdapterPosition();
            if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemsClick(adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return examples.size();
    }

    static class ExampleHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView subtitleView;

        ExampleHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.m_name_tv);
            subtitleView = itemView.findViewById(R.id.m_tip_tv);
        }
    }
}
