/*
 * Fills a ListView from PersonalInfo entries, taking each row's name from a parallel itemNames
 * array by position and the other texts from the entry. The look button is shown, and wired to
 * open HistoryActivity with the entry's key, only when mode is 2 and the entry's look is
 * "history". setItemNames and setMode do not refresh the list, so call them before setData, which
 * does.
 */
package com.mg.dspsc.aiui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.personal.HistoryActivity;
import com.mg.dspsc.network.bean.PersonalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView rows of the personal-information collection list: item name (from setItemNames, by
 * position), purpose, scene and collection count. In mode 2 an entry whose look is "history" has a
 * "查看" button that opens its collected history (HistoryActivity, extra "key").
 */
public class PersonalAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so any row whose position lies past the array's end gets a blank name instead
     * of an index error.
     */
    private String[] itemNames = new String[0];
    /**
     * Defaults to 0, and any value other than 2 hides every look button.
     */
    private int mode;
    private List<PersonalInfo> data = new ArrayList<>();

    public PersonalAdapter(Context context) {
        this.context = context;
    }

    public void setItemNames(String[] itemNames) {
        this.itemNames = itemNames == null ? new String[0] : itemNames;
    }

    public void setMode(int mode) {
        this.mode = mode;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_personal, parent, false);
        }
        final PersonalInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.personal_name_tv)).setText(position < itemNames.length ? itemNames[position] : "");
        ((TextView) convertView.findViewById(R.id.personal_objective_tv)).setText(info.objective);
        ((TextView) convertView.findViewById(R.id.personal_scene_tv)).setText(info.scene);
        ((TextView) convertView.findViewById(R.id.personal_collect_tv)).setText(info.collectNum);
        View lookView = convertView.findViewById(R.id.personal_look_tv);
        // Calling equals on the literal means a null look simply fails the test instead of
        // throwing.
        if (mode == 2 && "history".equals(info.look)) {
            lookView.setVisibility(View.VISIBLE);
            lookView.setOnClickListener(v -> {
                Intent intent = new Intent(context, HistoryActivity.class);
                intent.putExtra("key", info.key);
                context.startActivity(intent);
            });
        } else {
            // The listener is cleared so that a recycled row holds no lambda still capturing a
            // former entry's key.
            lookView.setVisibility(View.GONE);
            lookView.setOnClickListener(null);
        }
        return convertView;
    }
}
