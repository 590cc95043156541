package com.mg.dspsc.aiui.adapter.rv;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.WorkTaskBean3;
import com.mg.dspsc.network.bean.WorkVideoRemoveSubtitlesBean;
import com.mg.dspsc.utils.StringUtil;

/**
 * A works list row: the result's first frame as cover, the task name, its state, and the "more"
 * button (iv_more, a child click; hidden on a work kept on the device). Serves the works tab
 * (WorkTaskBean3) and the subtitle-removal works (WorkVideoRemoveSubtitlesBean, whose video is
 * resultUrl).
 */
public class WorkAdapter<T extends WorkTaskBean3> extends BaseQuickAdapter<T, BaseViewHolder> {

    public WorkAdapter() {
        super(R.layout.item_work);
        addChildClickViewIds(R.id.iv_more);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, T item) {
        holder.setText(R.id.tv_title, item.getTaskName());
        String state;
        int color = R.color.e_text_sub;
        if (item.isGenerating()) {
            state = "生成中";
        } else if (item.isError()) {
            state = "生成失败";
            color = R.color.e_error;
        } else {
            state = "已完成";
        }
        holder.setText(R.id.tv_status, state);
        holder.setTextColor(R.id.tv_status, ContextCompat.getColor(getContext(), color));
        holder.setGone(R.id.iv_more, item.getLocalWork() != null);
        String video = item instanceof WorkVideoRemoveSubtitlesBean
                ? ((WorkVideoRemoveSubtitlesBean) item).getResultUrl() : item.getResult();
        ImageView cover = holder.getView(R.id.iv_cover);
        if (!item.isGenerating() && !item.isError() && !StringUtil.isEmpty(video)) {
            Glide.with(getContext()).load(video).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(cover);
        } else {
            Glide.with(getContext()).clear(cover);
            cover.setImageResource(R.drawable.default_image);
        }
    }
}
