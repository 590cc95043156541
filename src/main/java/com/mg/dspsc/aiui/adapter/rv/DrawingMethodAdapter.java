/*
 * Binds a list of TextBean entries into rows with an icon, a title and body text, and keeps at
 * most one row highlighted by its index. setSelectedIndex moves the highlight by refreshing only
 * the new and the previous row. convert marks a row selected when its position equals the stored
 * index. It shows the style section only for entries that carry a nested mTextBean.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

import java.util.List;

public class DrawingMethodAdapter extends BaseQuickAdapter<TextBean, DrawingMethodAdapter.DrawingMethodViewHolder> {

    /**
     * -1 means no row is selected, and getSelectedIndex returns -1 until a valid index has been
     * set.
     */
    int selectedIndex = -1;
    public DrawingMethodAdapter(@Nullable List<TextBean> data) {
        super(R.layout.item_storyboard_drawing_method, data);
    }

    public void setSelectedIndex(int selectedIndex) {
        // A negative or too-large index is ignored and the current selection stays. With an empty
        // list every index is ignored.
        if (selectedIndex >= 0 && selectedIndex < getItemCount()) {
            int oldIndex = this.selectedIndex;
            // Re-selecting the current row returns early, so no refresh is sent.
            if (oldIndex == selectedIndex)
                return;
            this.selectedIndex = selectedIndex;
            notifyItemChanged(selectedIndex);
            // The old index may be -1, or past the end if the list shrank, so it is refreshed only
            // when it still points at a row.
            if (oldIndex >= 0 && oldIndex < getItemCount())
                notifyItemChanged(oldIndex);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void convert(@NonNull DrawingMethodViewHolder holder, TextBean entity) {
        // The position comes from looking the entity up in the data list, and that is what gets
        // compared with selectedIndex.
        int position = getItemPosition(entity);
        holder.titleView.setText(entity.title);
        holder.contentView.setText(entity.text);
        holder.itemLayout.setSelected(selectedIndex == position);
        holder.iconView.setBackgroundResource(entity.imgId);
        // Both branches set the visibility, because a reused holder would otherwise keep the
        // previous entry's style section.
        if (entity.mTextBean != null) {
            holder.styleLayout.setVisibility(View.VISIBLE);
        } else {
            holder.styleLayout.setVisibility(View.GONE);
        }
    }

    static class DrawingMethodViewHolder extends BaseViewHolder {

        final ImageView iconView = findView(R.id.iv);

        final TextView titleView = findView(R.id.title_tv);

        final TextView contentView = findView(R.id.content_tv);

        final View styleLayout = findView(R.id.style_ll);

        final View itemLayout = findView(R.id.item_ll);

        public DrawingMethodViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
