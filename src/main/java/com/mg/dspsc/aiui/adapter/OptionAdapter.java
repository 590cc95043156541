/*
 * Feeds an AdapterView with option rows, each an icon plus a title taken from a TextBean. Row
 * views are recycled through a holder stored in the view's tag. The list can be replaced or
 * appended to, and the adapter never calls notifyDataSetChanged itself.
 */
package com.mg.dspsc.aiui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

import java.util.ArrayList;
import java.util.List;

public class OptionAdapter extends BaseAdapter {

    private List<TextBean> items = new ArrayList<>();
    Context context;
    public int selectedPosition = -1;

    public OptionAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<TextBean> items) {
        // Stores the caller's list by reference with no refresh; a null list reads as zero rows in
        // getCount.
        this.items = items;
    }

    @Override
    public TextBean getItem(int position) {
        return items.get(position);
    }

    public List<TextBean> getItems() {
        return items;
    }

    /**
     * Appends into the list currently held, which is the very list last passed to setItems, so the
     * caller sees the change too.
     */
    public void addItems(List<TextBean> items) {
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder viewHolder;
        if (convertView == null) {
            // A holder is built only for a newly inflated view; recycled views take it back from
            // the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_option2, null);
            viewHolder = new OptionViewHolder();
            viewHolder.iconView = convertView.findViewById(R.id.m_pic_iv);
            viewHolder.titleView = convertView.findViewById(R.id.m_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OptionViewHolder) convertView.getTag();
        }
        TextBean item = items.get(position);
        // imgId is used directly as a drawable resource id.
        viewHolder.iconView.setImageResource(item.imgId);
        viewHolder.titleView.setText(item.title);
        return convertView;
    }

    private static class OptionViewHolder {
        ImageView iconView;
        TextView titleView;
    }
}
