/*
 * Lists string labels as selectable cells, with exactly one index highlighted by selectedIndex.
 * selectByValue sets that index from a label, with the last cell as the fallback. An optional
 * itemHeight in dp resizes each cell. tabIndex is only stored and returned for the caller.
 */
package com.mg.dspsc.aiui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mg.dspsc.R;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;

public class TableAdapter extends BaseAdapter {

    String[] items;
    private int tabIndex = 0;
    public int selectedIndex = 0;
    /**
     * Cell height in dp; 0 or less keeps the height from the layout.
     */
    public int itemHeight;
    Context context;

    public TableAdapter(Context context) {
        this.context = context;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    /**
     * Requires items to be set, since items.length is read before any check. With items
     * {"A","B","C"}, the value "B" selects 1, while "X" or an empty value selects 2. An empty
     * array gives -1, so no cell is highlighted.
     */
    public void selectByValue(String value) {
        if (StringUtil.isEmpty(value)) {
            selectedIndex = items.length - 1;
        } else {
            selectedIndex = items.length - 1;
            for (int i = 0; i < getCount(); i++) {
                if (value.equals(items[i])) {
                    selectedIndex = i;
                    return;
                }
            }
        }
    }

    public int getTabIndex() {
        return tabIndex;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TableViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_table, null);
            viewHolder = new TableViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TableViewHolder) convertView.getTag();
        }
        if (itemHeight > 0) {
            // The width is fixed at 88 dp and only the height follows itemHeight.
            viewHolder.nameView.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(context, 88), Utils.dip2px(context, itemHeight)));
        }
        // Both branches set the background and the text color, so a recycled cell never keeps the
        // highlight of the row it showed before.
        if (selectedIndex == position) {
            viewHolder.nameView.setBackgroundResource(R.drawable.rect_blue_6);
            viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            viewHolder.nameView.setBackgroundResource(R.drawable.rect_cf7f7f7_r6);
            viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        }
        viewHolder.nameView.setText(items[position]);
        return convertView;
    }

    static class TableViewHolder {

        TextView nameView;

        TableViewHolder(View rootView) {
            nameView = rootView.findViewById(R.id.m_name_tv);
        }
    }
}
