/*
 * Shows one type's words as chips and tracks a single checked position. resetData swaps in a copy
 * of a new word list together with its checked index. setCheckedPosition moves the check and
 * redraws, and getSelectedText reads the checked word back.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.dspsc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The words of the selected article type; one word is checked.
 */
public class ArticleWordAdapter extends BaseTextAdapter<String> {

    private int checkedPosition = 0;

    public ArticleWordAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Shows another type's words with the given one checked.
     */
    public void resetData(List<String> words, int checked) {
        // Set before setData, so any redraw that setData causes already highlights the new index.
        checkedPosition = checked;
        // A copy is handed over, so later changes to the caller's list do not reach the adapter.
        setData(words == null ? new ArrayList<>() : new ArrayList<>(words));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setCheckedPosition(int position) {
        checkedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The checked word, or "" when the list is empty.
     */
    public String getSelectedText() {
        // Also covers a checked index left past the end; for example, 5 on a 3-word list returns
        // "".
        if (checkedPosition < 0 || checkedPosition >= getItemCount()) {
            return "";
        }
        return getItem(checkedPosition);
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WordHolder();
    }

    private final class WordHolder extends ItemHolder {
        private final TextView nameView = findViewById(R.id.tv);

        WordHolder() {
            super(R.layout.item_setup_chip);
        }

        @Override
        public void onBindView(int position) {
            nameView.setText(getItem(position));
            // Set on every bind, so a recycled chip loses any stale highlight.
            nameView.setBackgroundResource(position == checkedPosition
                    ? R.drawable.rect_c1e2330_r9_selected : R.drawable.rect_c1e2330_r9);
        }
    }
}
