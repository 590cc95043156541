package com.mg.dspsc.aiui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

import java.util.List;

/**
 * Icon-and-title rows of TextBean: the Mine tab's service menu (item_mine_menu, layout type 0) and
 * the member benefit cards (item_vip_menu2, layout type 1, which also shows the content line).
 */
public class VipMenuAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    private int layoutType = 0;

    public VipMenuAdapter() {
        this(R.layout.item_mine_menu);
    }

    public VipMenuAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setItems(List<TextBean> items) {
        setList(items);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        holder.setText(R.id.vip_menu_title_tv, item.title);
        if (item.imgId != 0) {
            holder.setImageResource(R.id.vip_menu_iv, item.imgId);
        }
        if (layoutType == 1) {
            holder.setText(R.id.vip_menu_content_tv, item.content);
        }
    }
}
