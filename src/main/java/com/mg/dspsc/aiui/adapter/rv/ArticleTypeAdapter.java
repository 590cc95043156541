/*
 * Shows ArticleTypeBean names as chips through BaseTextAdapter's holders and highlights the chip
 * at selectedPosition. selectType moves the highlight and redraws every chip.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.ArticleTypeBean;

/**
 * Article types of the advanced rewrite settings, in a row; the first one is selected at start.
 */
public class ArticleTypeAdapter extends BaseTextAdapter<ArticleTypeBean> {

    /**
     * Not bounds-checked, so an out-of-range value simply highlights no chip.
     */
    private int selectedPosition = 0;

    public ArticleTypeAdapter(@NonNull Context context) {
        super(context);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectType(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Ignores parent and viewType, because every row is a TypeHolder on item_setup_chip.
        return new TypeHolder();
    }

    private final class TypeHolder extends ItemHolder {
        /**
         * Field initializers run after the super constructor call, so this lookup comes after
         * ItemHolder has received the layout.
         */
        private final TextView nameView = findViewById(R.id.tv);

        TypeHolder() {
            super(R.layout.item_setup_chip);
        }

        @Override
        public void onBindView(int position) {
            nameView.setText(getItem(position).getName());
            // Selected state and background are set on every bind, so a recycled chip drops any
            // old highlight.
            nameView.setSelected(position == selectedPosition);
            nameView.setBackgroundResource(position == selectedPosition
                    ? R.drawable.rect_c1e2330_r9_selected : R.drawable.rect_c1e2330_r9);
        }
    }
}
