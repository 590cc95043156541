/*
 * Handles taps in one entry's option dialog grid: it moves the adapter's selection, then either
 * reveals the custom input and attaches its counter listeners, or dismisses the activity's dialog
 * and stores the picked option by storage mode, showing it on the row.
 */
package com.mg.dspsc.aiui.activity.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mg.dspsc.aiui.adapter.TableAdapter;
import com.mg.dspsc.network.bean.CreaterInfo;
import com.mg.dspsc.widget.ChineseNumberEditText;

class OptionClickListener implements AdapterView.OnItemClickListener {
    final Creater2Activity activity;
    final TableAdapter adapter;
    final CreaterInfo info;
    final ConstraintLayout constraintLayout;
    final ChineseNumberEditText input;
    final TextView countView;
    final TextView valueView;
    /**
     * Kept so that repeated taps on the custom option replace the previous watcher, leaving one
     * watcher on the input.
     */
    private OptionTextWatcher textWatcher;

    OptionClickListener(Creater2Activity creater2Activity, TableAdapter tableAdapter, CreaterInfo creater, ConstraintLayout customLayout, ChineseNumberEditText inputView, TextView countInput, TextView valueTextView) {
        this.activity = creater2Activity;
        adapter = tableAdapter;
        info = creater;
        constraintLayout = customLayout;
        input = inputView;
        countView = countInput;
        valueView = valueTextView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Redraws the grid only when the selection moves.
        if (adapter.selectedIndex != position) {
            adapter.selectedIndex = position;
            adapter.notifyDataSetChanged();
        }
        String option = info.infos[position];
        // Choosing "自定义" keeps the stored value, as the row still shows it, and keeps the dialog
        // open for typing.
        if ("自定义".equals(option)) {
            constraintLayout.setVisibility(View.VISIBLE);


            // Both listeners refresh the counter; neither stores the typed text, which is stored
            // only by OK.
            input.setOnEditListener(new OptionEditListener(this));

            if (textWatcher != null) {
                input.removeTextChangedListener(textWatcher);
            }
            textWatcher = new OptionTextWatcher(this);
            input.addTextChangedListener(textWatcher);
        } else {
            // A fixed option closes the dialog at once and becomes the stored value and the row
            // text, e.g. picking the third option stores infos[2].
            if (activity.dialog != null) {
                activity.dialog.dismiss();
            }
            constraintLayout.setVisibility(View.GONE);
            if (info.key != null) {
                activity.valueMap.put(info.key, option);
                valueView.setText(activity.valueMap.get(info.key).toString());
            } else {
                activity.promptValues.set(info.promptIndex, option);
                valueView.setText(activity.promptValues.get(info.promptIndex));
            }

        }
    }


}
