/*
 * Shows HistoryRecord rows with their content and a formatted timestamp, and supports paged
 * load-more through LoadMoreModule. The delete view is registered so its taps reach the adapter's
 * child-click listener.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.db.entity.HistoryRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoryAdapter extends BaseQuickAdapter<HistoryRecord, HistoryAdapter.HistoryViewHolder> implements LoadMoreModule {

    /**
     * One formatter and one Date are reused for every bind rather than created per row. The
     * pattern puts three spaces between the date and the time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm");
    private Date date = new Date();

    public HistoryAdapter() {
        super(R.layout.item_history_records);
        // Taps on item_history_delete are reported as child clicks, apart from the row's item
        // click.
        addChildClickViewIds(R.id.item_history_delete);
    }

    static class HistoryViewHolder extends BaseViewHolder {

        public HistoryViewHolder(@NonNull View view) {
            super(view);
        }
    }

    @Override
    protected void convert(@NonNull HistoryAdapter.HistoryViewHolder holder, HistoryRecord historyDbBean) {
        TextView content = holder.getView(R.id.item_history_content);
        TextView time = holder.getView(R.id.item_history_time);
        content.setText(historyDbBean.content);
        // Date.setTime reads the record's time as milliseconds since the epoch. The shared Date is
        // overwritten on each bind.
        date.setTime(historyDbBean.time);
        time.setText(dateFormat.format(date));
    }
}
