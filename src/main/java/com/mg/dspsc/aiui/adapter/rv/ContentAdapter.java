/*
 * Shows each word group as a title above a grid of word chips built in code, three per horizontal
 * line. Each word's picked state lives in its own selected flag, so it survives rebinds and
 * recycling. Tapping a chip flips that flag, restyles only that chip and tells the listener.
 * selectItem sets a flag from outside by a flat word index and then rebinds the owning group.
 * scrollToType, getWordCount and selectItem all walk the groups in adapter order.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.AiCursesBean.ListDTOX;
import com.mg.dspsc.network.bean.AiCursesBean.ListDTOX.ListDTO;

import java.util.List;

/**
 * Right column of the description generator: one row per word group (its second-level name and
 * its words, three per line). Tapping a word picks or unpicks it.
 */
public class ContentAdapter extends BaseTextAdapter<ListDTOX> {
    private static final int WORDS_PER_LINE = 3;

    public interface OnItemSelectedListener {
        void onItemSelected(ListDTO item);
    }

    private OnItemSelectedListener itemSelectedListener;

    public ContentAdapter(@NonNull Context context) {
        super(context);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /**
     * Scrolls the list so the first group of this category type is at the top.
     */
    public void scrollToType(int typeId) {
        RecyclerView recyclerView = getRecyclerView();
        // Nothing can scroll while the adapter is detached.
        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            List<ListDTO> words = getItem(i).getList();
            // A group's type is read from its first word, so a group with no words can never be
            // the target.
            if (words != null && !words.isEmpty() && words.get(0).getTypeId() == typeId) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // With offset 0 the group lands at the top edge, whereas plain scrollToPosition
                // only scrolls until the group is visible.
                if (manager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) manager).scrollToPositionWithOffset(i, 0);
                } else {
                    recyclerView.scrollToPosition(i);
                }
                return;
            }
        }
    }

    /**
     * The number of words over all groups.
     */
    public int getWordCount() {
        int count = 0;
        for (int i = 0; i < getItemCount(); i++) {
            // A group with a null list counts as zero words.
            count += getItem(i).getList() == null ? 0 : getItem(i).getList().size();
        }
        return count;
    }

    /**
     * Picks the word at this position counted over all groups' words in order; a position past the
     * last word is ignored.
     */
    public void selectItem(int wordPosition) {
        // Only sets the flag and never unpicks. For example, with group sizes 2, 0 and 4 and
        // wordPosition 3: 3 is not below 2, so index becomes 1. The empty group leaves it at 1.
        // Then 1 is below 4, so the second word of the third group is picked.
        int index = wordPosition;
        for (int i = 0; i < getItemCount(); i++) {
            List<ListDTO> words = getItem(i).getList();
            int size = words == null ? 0 : words.size();
            if (index < size) {
                words.get(index).selected = true;
                // Rebinding the group rebuilds its chips, so the new flag shows.
                notifyItemChanged(i);
                return;
            }
            index -= size;
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupHolder();
    }

    private final class GroupHolder extends ItemHolder {
        private final TextView nameView = findViewById(R.id.tv);
        private final LinearLayout wordsLayout = findViewById(R.id.ll);

        GroupHolder() {
            super(R.layout.item_curses_group);
        }

        @Override
        public void onBindView(int position) {
            ListDTOX group = getItem(position);
            nameView.setText(group.getSencondName());
            // A recycled holder still holds the chips of its previous group, so they are removed
            // before new ones are built.
            wordsLayout.removeAllViews();
            List<ListDTO> words = group.getList();
            if (words == null) {
                return;
            }
            LinearLayout line = null;
            for (int i = 0; i < words.size(); i++) {
                // A new line starts at words 0, 3, 6 and so on, so 7 words give lines of 3, 3 and
                // 1.
                if (i % WORDS_PER_LINE == 0) {
                    line = new LinearLayout(getContext());
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    wordsLayout.addView(line);
                }
                // line is never null here, because index 0 always creates the first line.
                line.addView(wordView(words.get(i), position));
            }
        }

        private TextView wordView(ListDTO word, int groupPosition) {
            TextView view = new TextView(getContext());
            // Width 0 with weight 1 shares each line evenly among its chips. A shorter last line
            // therefore spreads its chips across the whole width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(32), 1f);
            params.setMargins(dp(4), dp(4), dp(4), dp(4));
            view.setLayoutParams(params);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(12);
            view.setSingleLine(true);
            view.setText(word.getContent());
            bindWordState(view, word);
            view.setOnClickListener(v -> {
                // Flips only this word's flag and restyles this chip without notifying the
                // adapter. The group is not rebound.
                word.selected = !word.selected;
                bindWordState(view, word);
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(word);
                }
            });
            return view;
        }

        private void bindWordState(TextView view, ListDTO word) {
            view.setBackgroundResource(word.selected ? R.drawable.rect_c1e2330_r9_selected : R.drawable.rect_c1e2330_r9);
            view.setTextColor(getColor(word.selected ? R.color.white : R.color.title_color));
        }

        private int dp(int value) {
            // Converts dp to pixels with the screen density, rounded. At density 2.75, 32 dp
            // becomes 88 px.
            return Math.round(value * getContext().getResources().getDisplayMetrics().density);
        }
    }
}
