/*
 * Keeps the full ToolsBean list given to setData and shows either all of it or the subset chosen
 * by filter. Each item uses the caller's layout, with the title in m_name_tv and the content in
 * m_tip_tv. filter only searches what setData stored.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.ToolsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * AI tools matching a search, in the layout the caller gives (m_name_tv, m_tip_tv). filter keeps the tools whose title
 * contains the text (ignoring case); empty text shows them all.
 */
public class ToolsSearchAdapter extends BaseTextAdapter<ToolsBean> {

    /**
     * Master copy: the shown list is rebuilt from it, so successive searches never narrow one
     * another.
     */
    private final List<ToolsBean> allItems = new ArrayList<>();

    private final int layoutId;

    public ToolsSearchAdapter(@NonNull Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    @Override
    public void setData(@Nullable List<ToolsBean> data) {
        allItems.clear();
        if (data != null) {
            allItems.addAll(data);
        }
        // Hands on a separate copy, so the shown list and allItems are distinct lists.
        super.setData(new ArrayList<>(allItems));
    }

    public void filter(String text) {
        List<ToolsBean> result = new ArrayList<>();
        // Locale.ROOT keeps case folding the same on every device language. For example, "Vi"
        // becomes key "vi", which matches "Video Cut" and "AI Vision" but not "Voice".
        String key = text == null ? "" : text.toLowerCase(Locale.ROOT);
        for (ToolsBean bean : allItems) {
            // Empty or null text keeps every tool; a tool with a null title only shows then.
            if (TextUtils.isEmpty(key) || (bean.title != null && bean.title.toLowerCase(Locale.ROOT).contains(key))) {
                result.add(bean);
            }
        }
        super.setData(result);
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultHolder();
    }

    private final class ResultHolder extends ItemHolder {
        private final TextView titleView = findViewById(R.id.m_name_tv);
        private final TextView descView = findViewById(R.id.m_tip_tv);

        ResultHolder() {
            super(layoutId);
        }

        @Override
        public void onBindView(int position) {
            ToolsBean bean = getItem(position);
            titleView.setText(bean.title);
            descView.setText(bean.content);
        }
    }
}
