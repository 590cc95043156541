/*
 * Handles taps in the option grid of the value dialog. It highlights the tapped option, then
 * either opens the custom-input area or writes the option into the activity's store and the row,
 * and closes the dialog.
 */
package com.mg.dspsc.aiui.activity.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mg.dspsc.aiui.adapter.TableAdapter;
import com.mg.dspsc.network.bean.CreaterInfo;
import com.mg.dspsc.widget.ChineseNumberEditText;

class OptionItemClickListener implements AdapterView.OnItemClickListener {
    final TableAdapter adapter;
    final ChineseNumberEditText text;
    final TextView sizeView;
    final TextView valueView;
    final CreaterForUniVideoActivity activity;
    final CreaterInfo info;
    final ConstraintLayout layout;

    OptionItemClickListener(CreaterForUniVideoActivity activity, TableAdapter adapter, CreaterInfo info, ConstraintLayout layout, ChineseNumberEditText text, TextView sizeView, TextView valueView) {
        this.activity = activity;
        this.adapter = adapter;
        this.info = info;
        this.layout = layout;
        this.text = text;
        this.sizeView = sizeView;
        this.valueView = valueView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Redraws the grid only when the selection actually changes.
        if (this.adapter.selectedIndex != position) {
            this.adapter.selectedIndex = position;
            this.adapter.notifyDataSetChanged();
        }
        String selected = this.info.infos[position];
        // The custom option keeps the dialog open and shows the input area. CustomNumberListener
        // updates the counter, and the typed value is stored only when OK is pressed.
        if ("自定义".equals(selected)) {
            this.layout.setVisibility(View.VISIBLE);
            this.text.setOnEditListener(new CustomNumberListener(this));
            return;
        }
        if (this.activity.bottomDialog != null) {
            this.activity.bottomDialog.dismiss();
        }
        this.layout.setVisibility(View.GONE);
        // Map or list store is chosen by this entry's key. The row text is then read back from the
        // store, so screen and store agree.
        if (this.info.key != null) {
            this.activity.conditionsMap.put(this.info.key, selected);
            this.valueView.setText(this.activity.conditionsMap.get(this.info.key).toString());
            return;
        }
        this.activity.values.set(this.info.promptIndex, selected);
        this.valueView.setText(this.activity.values.get(this.info.promptIndex));
    }
}
