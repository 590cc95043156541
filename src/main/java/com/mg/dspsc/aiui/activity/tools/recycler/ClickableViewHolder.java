package com.mg.dspsc.aiui.activity.tools.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Routes a click anywhere on the item view to the listener, passing the adapter position and the
 * clicked view's id.
 */
public abstract class ClickableViewHolder<T> extends RecyclerView.ViewHolder {

    protected OnItemClickListener listener;

    public ClickableViewHolder(View view, int type, OnItemClickListener listener) {
        super(view);
        this.listener = listener;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position can be RecyclerView.NO_POSITION (-1) while the item is being
                // removed, and it is passed on unchanged.
                ClickableViewHolder.this.listener.onItemClick(getAdapterPosition(), view.getId());
            }
        });
    }

    public abstract void bind(T t, int position);
}
