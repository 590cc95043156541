package com.mg.dspsc.aiui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.VideoBackdropBean;
import com.mg.dspsc.utils.StringUtil;

/**
 * Video backdrops: picture (url) and name, one selected. An entry without a picture yet (the
 * upload entry before anything is uploaded) shows the add icon. ratioTitle is the ratio the list
 * was loaded for, e.g. "9:16".
 */
public class VideoBackdropAdapter extends BaseQuickAdapter<VideoBackdropBean, BaseViewHolder> {

    private int selectedPosition = -1;
    private String ratioTitle;

    public VideoBackdropAdapter() {
        super(R.layout.item_backdrop_select);
    }

    public String getRatioTitle() {
        return ratioTitle;
    }

    public void setRatioTitle(String ratioTitle) {
        this.ratioTitle = ratioTitle;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0 && old < getData().size()) notifyItemChanged(old);
        if (position >= 0 && position < getData().size()) notifyItemChanged(position);
    }

    /**
     * The selected backdrop, or null when none is selected.
     */
    public VideoBackdropBean getSelectedItem() {
        if (selectedPosition < 0 || selectedPosition >= getData().size()) {
            return null;
        }
        return getData().get(selectedPosition);
    }

    /**
     * Position of the backdrop with the same uniqueNo, or -1.
     */
    public int indexOf(VideoBackdropBean bean) {
        if (bean == null || bean.getUniqueNo() == null) {
            return -1;
        }
        for (int i = 0; i < getData().size(); i++) {
            if (bean.getUniqueNo().equals(getData().get(i).getUniqueNo())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VideoBackdropBean item) {
        ImageView imageView = holder.getView(R.id.backdrop_iv);
        if (StringUtil.isNotEmpty(item.getUrl())) {
            Glide.with(imageView).load(item.getUrl()).into(imageView);
        } else {
            Glide.with(imageView).clear(imageView);
            imageView.setImageResource(R.mipmap.icon_add);
        }
        holder.setText(R.id.backdrop_name_tv, item.getName());
        holder.setBackgroundResource(R.id.backdrop_fl, holder.getLayoutPosition() == selectedPosition
                ? R.drawable.rect_eaeeff_stroke_8 : R.drawable.rect_gray_stroke_8);
    }
}
