package com.mg.dspsc.aiui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.binding.EmojiStoryboardItemBinding;
import com.mg.dspsc.network.bean.StoryboardBean;

import java.util.Collections;
import java.util.List;

/**
 * Rows of the novel storyboard (same row layout as the emoji storyboard): number, editable line,
 * picture with a delete mark, and a select mark toggled by iv. The adapter works on the very list
 * given to setStoryboards, so the screen that owns the list sees every edit, insert, move and
 * delete. Child clicks: del_iv, image_iv, iv.
 */
public class StoryboardRVAdapter extends BaseQuickAdapter<StoryboardBean, BaseViewHolder> {

    private int selectedPosition = -1;

    public StoryboardRVAdapter() {
        super(R.layout.item_storyboard_row);
        addChildClickViewIds(R.id.del_iv, R.id.image_iv, R.id.iv);
    }

    public void setStoryboards(List<StoryboardBean> storyboards) {
        setNewInstance(storyboards);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Selects the row, or clears the selection when the row is already selected.
     */
    public void toggleSelect(int position) {
        selectedPosition = selectedPosition == position ? -1 : position;
        notifyDataSetChanged();
    }

    public void moveUp(int position) {
        if (position <= 0 || position >= getData().size()) return;
        Collections.swap(getData(), position, position - 1);
        selectedPosition = position - 1;
        notifyDataSetChanged();
    }

    public void moveDown(int position) {
        if (position < 0 || position >= getData().size() - 1) return;
        Collections.swap(getData(), position, position + 1);
        selectedPosition = position + 1;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position < 0 || position >= getData().size()) return;
        getData().remove(position);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, StoryboardBean item) {
        EmojiStoryboardRVAdapter.bindRow(EmojiStoryboardItemBinding.bind(holder.itemView), item,
                holder.getLayoutPosition(), selectedPosition);
    }
}
