/*
 * Single-choice list of labels in which every row uses item_sort_list. The row whose position
 * equals selectedPosition is drawn bold in the highlight color with its line view visible. Other
 * rows use normal weight and the dimmed color, with the line hidden. setSelectedPosition changes
 * the choice and rebinds all rows.
 */
package com.mg.dspsc.aiui.activity.tools.recycler;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.mg.dspsc.R;

import java.util.List;

public class SortListAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Defaults to 0, so the first row is highlighted until setSelectedPosition is called; a value
     * outside the list highlights no row.
     */
    private int selectedPosition;

    public SortListAdapter(Context context, List<String> items,
                           OnItemClickListener listener) {
        super(context, items, listener);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every row, so the old highlighted row is reset as well as the new one drawn.
        notifyDataSetChanged();
    }

    @Override
    protected ClickableViewHolder createViewHolder(View itemView, int viewType) {
        return new SortViewHolder(itemView, viewType, listener);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_sort_list;
    }

    private class SortViewHolder extends ClickableViewHolder<String> {
        private View rootView, lineView;
        private TextView labelText;

        SortViewHolder(View itemView, int viewType,
                       OnItemClickListener itemClickListener) {
            super(itemView, viewType, itemClickListener);
            this.rootView = itemView;

            labelText = itemView.findViewById(R.id.tv_sort);
            lineView = itemView.findViewById(R.id.viewLine);
        }

        @Override
        public void bind(String data, int position) {
            labelText.setText(data);

            if (position == selectedPosition) {
                lineView.setVisibility(View.VISIBLE);

                labelText.setTypeface(null, Typeface.BOLD);
                labelText.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                labelText.setTextColor(Color.parseColor("#BDBDBD"));
                labelText.setTypeface(null, Typeface.NORMAL);

                // INVISIBLE rather than GONE keeps the line's space in the layout.
                lineView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
