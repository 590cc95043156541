/*
 * Shows TextBean items as a pair of choices per item: the bean's own title and, when present, the
 * title of its mTextBean partner. Exactly one choice across the whole list is selected, identified
 * by an item position plus a slot (1 or 2). Changing the selection rebinds every item, and
 * getSelectedValue reads the title back from the same position and slot.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

/**
 * Names shown two to a column (the bean and its mTextBean partner, children ll and ll2); one name
 * of the whole list is selected.
 */
public class TextBeanAdapter extends BaseTextAdapter<TextBean> {

    /**
     * Starts on item 0, slot 1, the first title of the list.
     */
    private int selectedPosition = 0;
    /**
     * 1: the bean's own name (ll), 2: its partner's (ll2).
     */
    private int selectedSlot = 1;

    public TextBeanAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Selects the first name of the given column.
     */
    public void setCheckedPosition(int position) {
        setSelectedPosition(position, 1);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position, int slot) {
        selectedPosition = position;
        selectedSlot = slot;
        // A full rebind, because the old and new choice may sit in different items or in both
        // slots of one item.
        notifyDataSetChanged();
    }

    /**
     * The selected name; "" when nothing valid is selected.
     */
    public String getSelectedValue() {
        // Guards empty lists and stale positions. If the data shrinks from 5 items to 3, a
        // selected position of 4 returns "" instead of failing.
        if (selectedPosition < 0 || selectedPosition >= getItemCount()) {
            return "";
        }
        TextBean bean = getItem(selectedPosition);
        if (selectedSlot == 2) {
            // Slot 2 on an item without a partner yields "".
            return bean.mTextBean == null ? "" : bean.mTextBean.title;
        }
        return bean.title;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PairHolder();
    }

    private final class PairHolder extends ItemHolder {
        private final LinearLayout firstLayout = findViewById(R.id.ll);
        private final LinearLayout secondLayout = findViewById(R.id.ll2);
        private final TextView firstText = findViewById(R.id.tv);
        private final TextView secondText = findViewById(R.id.tv2);

        PairHolder() {
            super(R.layout.item_text_bean_pair);
        }

        @Override
        public void onBindView(int position) {
            TextBean bean = getItem(position);
            firstText.setText(bean.title);
            // Every item resets its background here, so a recycled holder drops an old highlight;
            // only the slot matching both selectedPosition and selectedSlot is drawn selected.
            firstLayout.setBackgroundResource(position == selectedPosition && selectedSlot == 1
                    ? R.drawable.rect_c1e2330_r9_selected : R.drawable.rect_c1e2330_r9);
            if (bean.mTextBean == null) {
                // INVISIBLE rather than GONE, so the missing partner keeps its space in the
                // layout.
                secondLayout.setVisibility(View.INVISIBLE);
            } else {
                secondLayout.setVisibility(View.VISIBLE);
                secondText.setText(bean.mTextBean.title);
                secondLayout.setBackgroundResource(position == selectedPosition && selectedSlot == 2
                        ? R.drawable.rect_c1e2330_r9_selected : R.drawable.rect_c1e2330_r9);
            }
        }
    }
}
