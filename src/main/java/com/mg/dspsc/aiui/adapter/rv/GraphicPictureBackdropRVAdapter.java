package com.mg.dspsc.aiui.adapter.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

/**
 * Backdrop pictures for the picture/chat/scrolling tweet tools. The entry with id -1 is the "own
 * picture" tile; an entry with imgUrl shows that picture, the others their bundled imgId.
 */
public class GraphicPictureBackdropRVAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    public GraphicPictureBackdropRVAdapter() {
        super(R.layout.item_backdrop);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        ImageView imageView = holder.getView(R.id.iv);
        boolean isUploadTile = item.id == -1;
        holder.getView(R.id.add_tv).setVisibility(isUploadTile ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(item.imgUrl)) {
            Glide.with(getContext()).load(item.imgUrl).placeholder(item.imgId).centerCrop().into(imageView);
        } else {
            imageView.setImageResource(item.imgId);
        }
    }
}
