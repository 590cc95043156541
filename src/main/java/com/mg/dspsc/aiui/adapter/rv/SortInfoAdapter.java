/*
 * Shows a searchable list of SortInfo cards, each with a collected marker and a rotating
 * background. setData fills both the adapter's own list and the allItems copy. filter then
 * rebuilds the shown list from allItems, so each search starts from the full set and not from the
 * previous result. Every bind re-reads the collected list from shared preferences, so changes to
 * it appear once a row binds again.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.SortInfo;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SortInfoAdapter extends BaseTextAdapter<SortInfo> {

    public SortInfoAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Full, unfiltered list. Only setData writes it, and filter reads it as the source for each
     * search.
     */
    List<SortInfo> allItems = new ArrayList<>();

    @Override
    public void setData(@Nullable List<SortInfo> data) {
        super.setData(data);
        // Cleared before copying so that a second setData replaces the old items instead of
        // appending to them; a null list leaves it empty.
        allItems.clear();
        if (data != null) {
            allItems.addAll(data);
        }
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter<?>.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        return new SortViewHolder(R.layout.adapter_sort2);
    }

    private class SortViewHolder extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.ItemHolder>.ItemHolder {
        ImageView collectIcon;
        TextView sortView;
        TextView tipView;
        ConstraintLayout itemLayout;

        public SortViewHolder(int layoutId) {
            super(layoutId);
            this.collectIcon = (ImageView) findViewById(R.id.collect_iv);
            this.sortView = (TextView) findViewById(R.id.m_sort_tv);
            this.tipView = (TextView) findViewById(R.id.m_tip_tv);
            this.itemLayout = (ConstraintLayout) findViewById(R.id.item_cl);
        }

        @Override
        public void onBindView(int position) {
            SortInfo item = getItem(position);
            // 搜搜到的收藏
            Object o = SPUtils.get("COLLECT_DATA", "[]");
            // The value is stored as a JSON array string with an empty array as the default, so
            // with nothing saved no item shows as collected. The match relies on SortInfo
            // equality.
            List<SortInfo> collectData = GsonUtils.jsonToList((String) o, SortInfo.class);
            if (collectData.contains(item)) {
                collectIcon.setImageResource(R.mipmap.ic_collect_checked);
            } else {
                collectIcon.setImageResource(R.mipmap.ic_collect_unchecked);
            }
            sortView.setText(item.title);
            tipView.setText(item.content);
            // Cycles through six backgrounds by position; for example, position 7 gives 7 % 6 = 1,
            // which selects the second background.
            switch (position % 6) {
                case 0:
                    itemLayout.setBackgroundResource(R.mipmap.bg_creater_item_1);
                    break;
                case 1:
                    itemLayout.setBackgroundResource(R.mipmap.bg_creater_item_2);
                    break;
                case 2:
                    itemLayout.setBackgroundResource(R.mipmap.bg_creater_item_3);
                    break;
                case 3:
                    itemLayout.setBackgroundResource(R.mipmap.bg_creater_item_4);
                    break;
                case 4:
                    itemLayout.setBackgroundResource(R.mipmap.bg_creater_item_5);
                    break;
                case 5:
                    itemLayout.setBackgroundResource(R.mipmap.bg_creater_item_6);
                    break;
            }
        }

    }

    public void filter(String text) {
        String regStr = text;
        if (!StringUtil.isEmpty(text)) {
            // Backslashes are stripped from the query first; for example, typed a\b searches for
            // ab.
            regStr = text.replaceAll("\\\\", "");
        }
        // The shown list is emptied before matching, so a query that matches nothing leaves an
        // empty list.
        getData().clear();
        // the typed text is matched literally, ignoring case
        Pattern pattern = Pattern.compile("(?i)" + Pattern.quote(String.valueOf(regStr)));
        for (int i = 0; i < allItems.size(); i++) {
            Matcher matcher = pattern.matcher(allItems.get(i).title);
            if (matcher.find()) {
                getData().add(allItems.get(i));
            }
        }
        // One full refresh after the rebuild, since rows may have been both removed and added.
        notifyDataSetChanged();
    }
}
