/*
 * Feeds a ListView with PersonalInfo rows, each showing the entry's content and time. setData
 * swaps the backing list and asks the list to redraw, and getView reuses a recycled row whenever
 * the ListView hands one back.
 */
package com.mg.dspsc.aiui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.PersonalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView rows of one collected-information history (PersonalInfoStore): the collected content
 * and the time it was collected.
 */
public class HistoryAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Never null, because setData substitutes an empty list, so getCount can read size without a
     * check. The list passed to setData is held as given rather than copied.
     */
    private List<PersonalInfo> data = new ArrayList<>();

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PersonalInfo> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PersonalInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the ListView has no recycled row to offer. Passing parent with
        // attachToRoot false keeps the layout's params without adding the view to the list itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_history, parent, false);
        }
        PersonalInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.history_content_tv)).setText(info.content);
        ((TextView) convertView.findViewById(R.id.history_time_tv)).setText(info.time);
        return convertView;
    }
}
