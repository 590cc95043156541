/*
 * Lists the pieces of a segmented article, labelling each with a 1-based number and showing its
 * title text. Taps on copy_tv go to the adapter's child-click listener.
 */
package com.mg.dspsc.aiui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

/**
 * The pieces of a segmented article: number, text and a copy button (child click).
 */
public class ArticleSegmentationResultRVAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    public ArticleSegmentationResultRVAdapter() {
        super(R.layout.item_article_segment);
        addChildClickViewIds(R.id.copy_tv);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        // getItemPosition gives the item's index in the data, which is then shifted to 1-based, so
        // index 0 reads 第1段.
        holder.setText(R.id.tv, "第" + (getItemPosition(item) + 1) + "段");
        holder.setText(R.id.content_tv, item.title);
    }
}
