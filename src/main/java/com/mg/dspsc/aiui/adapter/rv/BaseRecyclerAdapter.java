/*
 * Gives adapters shared click handling. The adapter remembers the RecyclerView it is attached to,
 * and forwards binding by position to each holder's own onBindView. When an ItemHolder is built,
 * it wires its item view and its registered child views to the adapter's listeners. Item and
 * long-click listeners are read when the click happens. Child listeners, however, are copied into
 * the views only when a holder is constructed.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter whose holders inflate their own layout and bind by position. Item clicks,
 * clicks on child views (by id) and long clicks are reported with the RecyclerView, the clicked
 * view and the position.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter<?>.ItemHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    /**
     * Click on a child view of an item.
     */
    public interface OnItemClickListener2 {
        void onItemClick(RecyclerView recyclerView, View childView, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position);
    }

    private final Context context;
    /**
     * Set on attach and cleared on detach. Layout inflation and every listener call use whatever
     * value it holds at that moment.
     */
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    /**
     * Keyed by view id, and a second registration for the same id replaces the first. Only holders
     * created after a registration pick it up, because the ItemHolder constructor reads this map
     * once.
     */
    private final SparseArray<OnItemClickListener2> childClickListeners = new SparseArray<>();

    public BaseRecyclerAdapter(@NonNull Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getColor(@ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Subclasses bind in ItemHolder.onBindView instead of overriding this method.
        holder.onBindView(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setOnChildClickListener(@IdRes int id, OnItemClickListener2 listener) {
        childClickListeners.put(id, listener);
    }

    /**
     * Holder of one item. Created while the adapter is attached, so the layout constructor can
     * inflate against the RecyclerView.
     */
    public abstract class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(@LayoutRes int layoutId) {
            // Inflates without attaching to the parent. The RecyclerView only supplies layout
            // params here, and it is null while the adapter is detached.
            this(LayoutInflater.from(context).inflate(layoutId, recyclerView, false));
        }

        public ItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                // getAdapterPosition returns NO_POSITION while an item is being removed or before
                // layout catches up with a data change. Such clicks are dropped rather than
                // reported with a stale index.
                int position = getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(recyclerView, v, position);
                }
            });
            itemView.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                // Returns false, so the long click is not consumed, when there is no listener or
                // no position. Otherwise the listener's result decides.
                return itemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && itemLongClickListener.onItemLongClick(recyclerView, v, position);
            });
            // Each registered id found in this layout gets a click handler, and ids absent from
            // the layout are skipped. This lets one registration serve holders with different
            // layouts.
            for (int i = 0; i < childClickListeners.size(); i++) {
                final OnItemClickListener2 listener = childClickListeners.valueAt(i);
                View child = itemView.findViewById(childClickListeners.keyAt(i));
                if (child != null) {
                    child.setOnClickListener(v -> {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(recyclerView, v, position);
                        }
                    });
                }
            }
        }

        /**
         * The unchecked cast lets callers assign the result to any View subtype. A wrong type
         * fails with ClassCastException at the caller's assignment.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V findViewById(@IdRes int id) {
            return (V) itemView.findViewById(id);
        }

        public abstract void onBindView(int position);
    }
}
