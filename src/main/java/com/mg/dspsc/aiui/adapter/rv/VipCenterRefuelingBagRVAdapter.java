/*
 * Lists purchasable point packs with one selected pack. setSelectedPosition moves the selection
 * and rebinds the old and new rows. convert then highlights the selected row's background and
 * price, and tags one product name as recommended.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.VipProducts;

public class VipCenterRefuelingBagRVAdapter extends BaseQuickAdapter<VipProducts, VipCenterRefuelingBagRVAdapter.ViewHolder> {

    /**
     * The first pack is selected until another one is chosen.
     */
    private int selectedPosition = 0;

    public VipCenterRefuelingBagRVAdapter() {
        super(R.layout.item_vip_center_refueling_bag);
    }

    public void setSelectedPosition(int position) {
        // An index outside the list, or one equal to the current selection, is ignored, so no row
        // is rebound needlessly.
        if (position >= 0 && position < getItemCount() && position != selectedPosition) {
            int oldPosition = this.selectedPosition;
            this.selectedPosition = position;
            notifyItemChanged(position);

            if (oldPosition >= 0 && oldPosition < getItemCount()) {
                notifyItemChanged(oldPosition);
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(@NonNull ViewHolder holder, VipProducts item) {
        int position = getItemPosition(item);

        // The title is the quantity followed by 积分; for example, 100 gives 100积分.
        holder.titleView.setText(item.getSellquantity() + "积分");
        // 选中状态
        holder.backgroundView.setSelected(position == selectedPosition);
        holder.tipView.setText(item.getNote());
        // 真正的价钱
        holder.priceView.setText(String.format("￥%s", item.getRealprice()));

        // The selected price is blue and the others are white; both states are set on every bind
        // because rows are recycled.
        if (position == selectedPosition) {
            holder.priceView.setTextColor(Color.parseColor("#4FB7FF"));
        } else {
            holder.priceView.setTextColor(getContext().getResources().getColor(R.color.white));
        }
        //推荐显示
        if ("aispe.oil.senior".equals(item.getProductname()) ) {
            holder.recommendTag.setVisibility(View.VISIBLE);
        } else {
            holder.recommendTag.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends BaseViewHolder {

        ImageView recommendTag;
        final TextView titleView;
        final TextView tipView;
        final TextView priceView;
        final TextView originalPriceView;
        ImageView backgroundView;
        final TextView hotView;

        public ViewHolder(View view) {
            super(view);

            recommendTag = (ImageView) view.findViewById(R.id.price_recommend_tag);
            titleView = (TextView) view.findViewById(R.id.title_tv);
            tipView = (TextView) view.findViewById(R.id.tip_tv);
            priceView = (TextView) view.findViewById(R.id.price_tv);
            originalPriceView = (TextView) view.findViewById(R.id.original_price_tv);

            backgroundView =  view.findViewById(R.id.bg_iv);
            hotView = (TextView) view.findViewById(R.id.hot_tv);
        }
    }
}
