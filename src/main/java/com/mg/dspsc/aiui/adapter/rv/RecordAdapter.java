package com.mg.dspsc.aiui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.Record;

import java.text.DecimalFormat;

/**
 * Rows of the points records of one type: what the points were for, when, and the amount, shown
 * with "+" for the earned list (type "add") and "-" for the spent list ("expend").
 */
public class RecordAdapter extends BaseQuickAdapter<Record, BaseViewHolder> {

    private final DecimalFormat pointsFormat = new DecimalFormat("#.##");
    private String type = "";

    public RecordAdapter() {
        super(R.layout.item_record);
    }

    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Record item) {
        holder.setText(R.id.record_title_tv, item.getTitle());
        holder.setText(R.id.record_time_tv, item.getCreateTime());
        String sign = "expend".equals(type) ? "-" : "+";
        holder.setText(R.id.record_points_tv, sign + pointsFormat.format(item.getPoints()) + "积分");
    }
}
