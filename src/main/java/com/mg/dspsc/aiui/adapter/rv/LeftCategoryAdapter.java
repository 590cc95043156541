/*
 * Shows word categories through BaseTextAdapter with one selected index, 0 at start. The selection
 * can be set by position, or found by type id through highlightType, which setSelectedItem calls
 * with a picked word's type id. Each change redraws the whole list. The holder gives the selected
 * row white text on the selected background and the others the title colour on a transparent one.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.AiCursesBean;
import com.mg.dspsc.network.bean.AiCursesBean.ListDTOX.ListDTO;

/**
 * Left column of the description generator: one row per word category, the current one
 * highlighted.
 */
public class LeftCategoryAdapter extends BaseTextAdapter<AiCursesBean> {

    private int selectedPosition = 0;

    public LeftCategoryAdapter(@NonNull Context context) {
        super(context);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        // Picking the current position again skips the full redraw.
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Highlights the category the picked word belongs to.
     */
    public void setSelectedItem(ListDTO item) {
        if (item != null) {
            highlightType(item.getTypeId());
        }
    }

    /**
     * Highlights the category with this type id; an unknown id changes nothing.
     */
    public void highlightType(int typeId) {
        // Linear scan where the first match wins, so if two categories share a type id the earlier
        // row is highlighted.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getTypeId() == typeId) {
                setSelectedPosition(i);
                return;
            }
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryHolder();
    }

    private final class CategoryHolder extends ItemHolder {
        private final TextView nameView = findViewById(R.id.tv);

        CategoryHolder() {
            super(R.layout.item_curses_category);
        }

        @Override
        public void onBindView(int position) {
            nameView.setText(getItem(position).getTypeName());
            boolean selected = position == selectedPosition;
            nameView.setTextColor(getColor(selected ? R.color.white : R.color.title_color));
            itemView.setBackgroundResource(selected ? R.drawable.rect_c1e2330_r9_selected : R.color.transparent);
        }
    }
}
