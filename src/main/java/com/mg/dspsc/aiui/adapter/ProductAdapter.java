/*
 * Lays out VipProducts entries as grid cells showing the title, the price after a yuan sign, and
 * the note. The cell whose position equals the public selectedIndex is marked selected. Changing
 * selectedIndex on its own redraws nothing until notifyDataSetChanged runs.
 */
package com.mg.dspsc.aiui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.VipProducts;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of the membership products: title, price and note. The cell at selectedIndex is drawn
 * selected; the fragment moves selectedIndex and calls notifyDataSetChanged.
 */
public class ProductAdapter extends BaseAdapter {

    /**
     * Public and unchecked, so a value outside the data's range just leaves every cell unselected.
     */
    public int selectedIndex = 0;
    private final Context context;
    private List<VipProducts> data = new ArrayList<>();

    public ProductAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<VipProducts> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public VipProducts getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_product, parent, false);
        }
        VipProducts product = getItem(position);
        ((TextView) convertView.findViewById(R.id.product_title_tv)).setText(product.getTitle());
        ((TextView) convertView.findViewById(R.id.product_price_tv)).setText("￥" + product.getRealprice());
        ((TextView) convertView.findViewById(R.id.product_note_tv)).setText(product.getNote());
        // Set on every bind, true or false, so a recycled cell never carries the selected state
        // over from another product.
        convertView.setSelected(position == selectedIndex);
        return convertView;
    }
}
