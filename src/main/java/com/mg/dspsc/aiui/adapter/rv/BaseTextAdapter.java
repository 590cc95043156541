package com.mg.dspsc.aiui.adapter.rv;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseRecyclerAdapter over a list of items. setData keeps the given list (later changes to it need
 * a notify call); null gives an empty list.
 */
public abstract class BaseTextAdapter<T> extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.ItemHolder> {

    private List<T> data = new ArrayList<>();

    public BaseTextAdapter(@NonNull Context context) {
        super(context);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(@Nullable List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
