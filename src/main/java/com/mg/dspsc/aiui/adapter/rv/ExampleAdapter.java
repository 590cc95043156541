package com.mg.dspsc.aiui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

/**
 * Example questions of a chat tool (TextBean content); a tap sends the question.
 */
public class ExampleAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    public ExampleAdapter() {
        super(R.layout.item_example_question);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        holder.setText(R.id.tv, item.content);
    }
}
