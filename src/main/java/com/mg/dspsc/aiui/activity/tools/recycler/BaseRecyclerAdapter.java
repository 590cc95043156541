/*
 * Generic RecyclerView adapter over a list of items. onCreateViewHolder inflates the layout a
 * subclass picks for the view type and hands that view to the subclass's createViewHolder.
 * onBindViewHolder then passes the item at each position to the holder's bind. Subclasses supply
 * getLayoutId and createViewHolder, and may override getItemViewType to mix row kinds.
 */
package com.mg.dspsc.aiui.activity.tools.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ClickableViewHolder> {
    /**
     * The caller's list is kept by reference, not copied, and getItemCount reads its size, so
     * later edits to it appear after a notify call.
     */
    protected List<T> items;
    protected Context context;
    protected LayoutInflater inflater;
    protected OnItemClickListener listener;

    private RecyclerView recyclerView;

    public BaseRecyclerAdapter(Context context, List<T> items,
                               OnItemClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ClickableViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @NonNull
    @Override
    public ClickableViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                  int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        View itemView = inflater.inflate(getLayoutId(viewType), parent, false);
        return createViewHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract ClickableViewHolder createViewHolder(View view, int viewType);

    @Override
    public int getItemViewType(int position) {
        // The default is a single row kind, so getLayoutId and createViewHolder always receive 0
        // unless a subclass overrides this.
        return 0;
    }
}
