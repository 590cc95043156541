/*
 * Binds TextBean titles and icons into rows through BaseTextAdapter, with one highlighted
 * position. The selected row gets the theme text colour and its imgId2 icon, and every other row
 * gets the title colour and imgId. The second constructor replaces the row layout, which each
 * holder reads when it is created.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

public class ExtraStyleAdapter extends BaseTextAdapter<TextBean> {

    /**
     * Starts at 1, so the second entry is highlighted until setSelectedPosition is called. No
     * range check is made, so a value outside the list highlights no row.
     */
    private int selectedPosition = 1;
    private int layoutResId = R.layout.item_orginal_extra;

    public ExtraStyleAdapter(Context context) {
        super(context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The whole list is rebound because the previously selected position is not kept, so there
        // is no single old row to refresh.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExtraViewHolder();
    }

    public ExtraStyleAdapter(Context context, int layoutResId) {
        super(context);
        // Holders read layoutResId in their constructor, so this has to be set before any holder
        // is created.
        this.layoutResId = layoutResId;
    }

    /**
     * A non-static inner class, so each holder reads the adapter's layoutResId and
     * selectedPosition.
     */
    private final class ExtraViewHolder extends ItemHolder {

        //文本标题
        private final TextView textView = findViewById(R.id.content_tv);
        //背景ImageView
        private final ImageView imageView = findViewById(R.id.iv);
        private final LinearLayout itemLayout = findViewById(R.id.item_ll);

        private ExtraViewHolder() {
            super(layoutResId);
        }

        @Override
        public void onBindView(int position) {
            final TextBean textBean = getItem(position);
            textView.setText(textBean.title);
            // Both branches set the selected state, the colour and the icon, so a recycled row
            // never keeps its earlier highlight.
            if (position == selectedPosition) {
                itemLayout.setSelected(true);
                textView.setTextColor(getColor(R.color.theme_color));
                imageView.setBackgroundResource(textBean.imgId2);
            } else {
                itemLayout.setSelected(false);
                textView.setTextColor(getColor(R.color.title_color));
                imageView.setBackgroundResource(textBean.imgId);
            }
        }
    }
}
