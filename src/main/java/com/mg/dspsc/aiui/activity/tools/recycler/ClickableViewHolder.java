package com.mg.dspsc.aiui.activity.tools.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Routes a click anywhere on the item view to the listener, passing the clicked view's id and the
 * adapter position.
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
                ClickableViewHolder.this.listener.onItemClick(view.getId(), getAdapterPosition());
            }
        });
    }

    public abstract void onItemClick(T t, int position);
}
