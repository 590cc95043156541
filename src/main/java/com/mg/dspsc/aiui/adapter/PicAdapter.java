/*
 * Shows image thumbnails from a list of strings, which ImageLoader loads into each row. Each row
 * carries a close icon that reports its position to an ItemClickListener. Rows are recycled
 * through a holder kept in the view's tag. Replacing the list does not refresh the view.
 */
package com.mg.dspsc.aiui.adapter;

import com.mg.dspsc.callback.ItemClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mg.baseutils.image.ImageLoader;
import com.mg.dspsc.R;

import java.util.List;

public class PicAdapter extends BaseAdapter {

    /**
     * Each entry is passed to ImageLoader's load as is; a null list counts as zero rows.
     */
    List<String> items;
    Context context;
    ItemClickListener itemClickListener;

    public PicAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pic, null);
            viewHolder = new PicViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PicViewHolder) convertView.getTag();
        }
        // The close icon is shown on every row.
        viewHolder.closeView.setVisibility(View.VISIBLE);
        ImageLoader.with(context).asDrawable().load(items.get(position)).into(viewHolder.picView);
        // The click listener is rebuilt on every bind, so a recycled view reports the position it
        // shows now rather than the one it was created for. setItemClickListener must have been
        // called before a tap, because the listener is invoked without a null check.
        viewHolder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemsClick(position);
            }
        });
        return convertView;
    }

    static class PicViewHolder {

        ImageView picView, closeView;

        PicViewHolder(View rootView) {
            picView = rootView.findViewById(R.id.m_pic_iv);
            closeView = rootView.findViewById(R.id.m_close_iv);
        }
    }
}
