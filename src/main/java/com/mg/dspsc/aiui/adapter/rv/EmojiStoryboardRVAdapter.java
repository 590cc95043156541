/*
 * Holds the storyboard rows and one selected index, which follows a row when it moves and is
 * cleared on delete. Every change rebinds all rows, so the row numbers and select marks stay
 * consistent. Binding goes through the static bindRow. It writes the edited line back into the
 * row's bean as the user types, and shows either the picture or the add tile.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.binding.EmojiStoryboardItemBinding;
import com.mg.dspsc.network.bean.StoryboardBean;
import com.mg.dspsc.utils.StringUtil;

import java.util.Collections;

/**
 * Rows of the emoji storyboard: number, editable line (screenWords), the row's picture (picUrl,
 * an add tile when empty, with a delete mark), and a select mark. The selected row is the one that
 * move and delete act on; -1 means none. Child clicks: del_iv, image_iv, iv.
 */
public class EmojiStoryboardRVAdapter extends BaseQuickAdapter<StoryboardBean, BaseViewHolder> {

    private int selectedPosition = -1;

    public EmojiStoryboardRVAdapter() {
        super(R.layout.item_storyboard_row);
        addChildClickViewIds(R.id.del_iv, R.id.image_iv, R.id.iv);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void moveUp(int position) {
        // The first row cannot move up, and any position outside the list is ignored.
        if (position <= 0 || position >= getData().size()) return;
        Collections.swap(getData(), position, position - 1);
        // The selection moves with the row to its new index.
        selectedPosition = position - 1;
        notifyDataSetChanged();
    }

    public void moveDown(int position) {
        // The last row cannot move down. With an empty list, size minus 1 is -1, so every position
        // returns.
        if (position < 0 || position >= getData().size() - 1) return;
        Collections.swap(getData(), position, position + 1);
        selectedPosition = position + 1;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        if (position < 0 || position >= getData().size()) return;
        getData().remove(position);
        // Any selection is cleared, even if it belonged to a different row.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, StoryboardBean item) {
        // The layout position supplies the row number and decides whether this row shows the
        // select mark.
        bindRow(EmojiStoryboardItemBinding.bind(holder.itemView), item, holder.getLayoutPosition(), selectedPosition);
    }

    /**
     * Fills one row; shared with StoryboardRVAdapter, which uses the same row layout.
     */
    static void bindRow(EmojiStoryboardItemBinding row, StoryboardBean item, int position, int selectedPosition) {
        row.indexText.setText(String.valueOf(position + 1));
        // The watcher is kept in the EditText's tag. Removing the previous watcher before setText
        // stops the new text from being written into the bean this recycled view showed before.
        Object oldWatcher = row.contentEdit.getTag();
        if (oldWatcher instanceof TextWatcher) {
            row.contentEdit.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        row.contentEdit.setText(item.getScreenWords());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes every edit straight into the bean, so the list always holds the text as
                // typed.
                item.setScreenWords(s.toString());
            }
        };
        row.contentEdit.addTextChangedListener(watcher);
        row.contentEdit.setTag(watcher);
        row.imageView.setImageResource(position == selectedPosition ? R.mipmap.icon_select : R.mipmap.icon_unselect);
        if (StringUtil.isNotEmpty(item.getPicUrl())) {
            Glide.with(row.imageThumb).load(item.getPicUrl()).into(row.imageThumb);
            row.deleteImage.setVisibility(View.VISIBLE);
        } else {
            // Cancels any load still running for a recycled view, so an earlier picture cannot
            // later replace the add tile.
            Glide.with(row.imageThumb).clear(row.imageThumb);
            row.imageThumb.setImageResource(R.mipmap.icon_add);
            row.deleteImage.setVisibility(View.GONE);
        }
    }
}
