package com.mg.dspsc.aiui.adapter.rv;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.RouteStatusesBean;

import java.util.List;

/**
 * The subtitle-removal routes: name, whether the route is idle or busy and how many tasks wait on
 * it. One route is selected (the first one at the start); the selected row is marked.
 */
public class RouteAdapter extends BaseQuickAdapter<RouteStatusesBean.RouteStatus, BaseViewHolder> {

    private int selectedPosition = -1;

    public RouteAdapter() {
        super(R.layout.item_route);
    }

    public void setRoutes(List<RouteStatusesBean.RouteStatus> routes) {
        selectedPosition = routes == null || routes.isEmpty() ? -1 : 0;
        setList(routes);
    }

    public void select(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
    }

    /** The selected route, or null when there is none. */
    public RouteStatusesBean.RouteStatus getSelectedRoute() {
        if (selectedPosition < 0 || selectedPosition >= getData().size()) {
            return null;
        }
        return getItem(selectedPosition);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RouteStatusesBean.RouteStatus item) {
        boolean selected = getItemPosition(item) == selectedPosition;
        holder.setText(R.id.tv_route_name, item.getName() == null ? item.getRoute() : item.getName());
        String state = "busy".equals(item.getStatus()) ? "繁忙" : "空闲";
        if (item.getWaiting() > 0) {
            state = state + "，排队" + item.getWaiting() + "个";
        }
        holder.setText(R.id.tv_route_status, state);
        holder.setImageResource(R.id.iv_route_check, selected ? R.mipmap.icon_choose : R.mipmap.icon_unchoose);
        holder.itemView.setBackgroundColor(ContextCompat.getColor(getContext(), selected ? R.color.e_page_bg : R.color.e_card_bg));
    }
}
