/*
 * Lists the rows of the FavoriteRecords table, newest first, and lets each row be copied to the
 * clipboard or deleted. initView builds the adapter and then starts loadRecords. The query and the
 * delete both run on the IO executor and pass their result back to the UI thread, where the
 * adapter list and the empty view are updated together. The adapter holds the only in-memory copy
 * of the rows. A delete removes the row from the database first and from the adapter after.
 */
package com.mg.dspsc.aiui.activity;

import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.baseutils.util.TimeFormatter;
import com.mg.dspsc.R;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.manager.AppExecutors;
import com.mg.dspsc.manager.ClipboardHelper;
import com.mg.dspsc.network.bean.DBFavoriteRecords;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat messages the user collected (收藏), newest first: each can be copied or deleted.
 */
public class FavoriteRecordsActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private TextView emptyView;
    private FavoriteAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_favorite_records;
    }

    @Override
    protected void initView() {
        rootLayout = findViewById(R.id.m_root_ll);
        emptyView = findViewById(R.id.empty_tv);
        RecyclerView recyclerView = findViewById(R.id.rv);
        initStatusBar(rootLayout, false, false);
        setTitleText("收藏记录");
        adapter = new FavoriteAdapter();
        adapter.addChildClickViewIds(R.id.copy_tv, R.id.del_tv);
        // Only copy_tv and del_tv are registered as child click ids, so any click that is not
        // copy_tv is a delete.
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            DBFavoriteRecords record = adapter.getItem(position);
            if (view.getId() == R.id.copy_tv) {
                ClipboardHelper.getInstance().tryCopy(this, record.record);
            } else {
                deleteRecord(record);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadRecords();
    }

    private void loadRecords() {
        AppExecutors.getIoExecutor().execute(() -> {
            List<DBFavoriteRecords> records = new ArrayList<>();
            // Columns are read by position, so indexes 0, 1 and 2 must stay in the order recordID,
            // timeStamp, record of this SELECT. Try-with-resources closes the cursor even if
            // reading throws.
            try (Cursor cursor = DBManager.getInstance().query(
                    "SELECT recordID, timeStamp, record FROM FavoriteRecords ORDER BY timeStamp DESC", null)) {
                while (cursor.moveToNext()) {
                    DBFavoriteRecords record = new DBFavoriteRecords();
                    record.recordID = cursor.getInt(0);
                    record.timeStamp = cursor.getLong(1);
                    record.record = cursor.getString(2);
                    records.add(record);
                }
            }
            runOnUiThread(() -> {
                // The query can finish after the screen has closed; returning here keeps the
                // callback from touching the adapter and views of a destroyed activity.
                if (isActivityDestroyed()) {
                    return;
                }
                adapter.setList(records);
                emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }

    private void deleteRecord(DBFavoriteRecords record) {
        AppExecutors.getIoExecutor().execute(() -> {
            // The row is matched by recordID only. Then the same object taken from the adapter is
            // removed from it, so the list is not reloaded.
            DBManager.getInstance().getOpenHelper().getWritableDatabase()
                    .delete("FavoriteRecords", "recordID = ?", new Object[]{record.recordID});
            runOnUiThread(() -> {
                if (isActivityDestroyed()) {
                    return;
                }
                adapter.remove(record);
                // This is checked after the removal, so deleting the last row shows the empty
                // view.
                emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                showToast("删除成功");
            });
        });
    }

    private static class FavoriteAdapter extends BaseQuickAdapter<DBFavoriteRecords, BaseViewHolder> {
        FavoriteAdapter() {
            super(R.layout.item_favorite_record);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, DBFavoriteRecords item) {
            holder.setText(R.id.content_tv, item.record);
            // timeStamp is divided by 1000 with integer division and passed as text; for example,
            // 1234567 becomes "1234" and the remainder is dropped.
            holder.setText(R.id.time_tv, TimeFormatter.format(String.valueOf(item.timeStamp / 1000), "yyyy-MM-dd HH:mm"));
        }
    }
}
