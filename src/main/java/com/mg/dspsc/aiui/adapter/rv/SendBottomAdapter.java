package com.mg.dspsc.aiui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.SendBottomBean;

/**
 * The tool grid under the chat input: an icon with its title per entry.
 */
public class SendBottomAdapter extends BaseQuickAdapter<SendBottomBean, BaseViewHolder> {

    public SendBottomAdapter() {
        super(R.layout.item_send_bottom);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SendBottomBean item) {
        holder.setImageResource(R.id.iv, item.getSendBottomPic());
        holder.setText(R.id.tv, item.getSendBottomTitle());
    }
}
