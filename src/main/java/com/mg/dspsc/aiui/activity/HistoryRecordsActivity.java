/*
 * Lists saved history records in pages of four, with the first page loaded when the view is set up
 * and later pages appended as the list scrolls to its end. Every database query returns LiveData,
 * which observeOnce reads for a single answer. Tapping a row opens ShowHistoryRecordsActivity with
 * that record's id. A child-view click deletes the record from both the database and the adapter.
 * The page offset comes from the adapter's current row count, so deletions and appends stay in
 * step with the database.
 */
package com.mg.dspsc.aiui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.gyf.immersionbar.ImmersionBar;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.adapter.rv.HistoryAdapter;
import com.mg.dspsc.db.entity.HistoryRecord;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.widget.SlideRecyclerView;

import java.util.List;

public class HistoryRecordsActivity extends BaseActivity {

    private LinearLayout rootLayout;

    private TextView titleView;

    private SlideRecyclerView recordsList;

    private HistoryAdapter recordsAdapter;

    /**
     * Reads the record before removeAt so the id still matches the tapped position; the row is
     * removed from the database first, then from the adapter, and any open slide menu is closed.
     */
    private OnItemChildClickListener itemChildClickListener = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            HistoryRecord record = (HistoryRecord) adapter.getItem(position);
            DBManager.getInstance().deleteHistoryRecord(record.id);
            adapter.removeAt(position);
            recordsList.closeMenu();
        }
    };
    private OnItemClickListener itemClickListener = (adapter, view, position) -> onRecordClick(adapter, view, position);

    private void onRecordClick(BaseQuickAdapter adapter, View view, int position){
        HistoryRecord record = (HistoryRecord) adapter.getItem(position);

        Intent intent = new Intent(this, ShowHistoryRecordsActivity.class);
        // Only the id travels in the intent, under this key, so the receiving screen has to look
        // the record up again.
        intent.putExtra("KEY_SHOW_HISTORY_RECORD", record.id);
        startActivity(intent);
    }

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Example: with eight rows shown the next query starts at offset 8; if one row was
            // deleted first, seven remain and the query starts at 7, matching the database, which
            // has also lost that row.
            int offset = recordsAdapter.getData().size();
            queryRecords(offset, list -> {
                handleRecords(list);
            });
        }

        private void handleRecords(List list) {
            // An empty page ends loading, and the true argument asks for the end footer to be
            // hidden; a non-empty page is appended and the module is ready for the next load.
            if (list.isEmpty()) {
                recordsAdapter.getLoadMoreModule().loadMoreEnd(true);
            } else {
                recordsAdapter.addData(list);
                recordsAdapter.getLoadMoreModule().loadMoreComplete();
            }
        }
    };

    private void loadRecords(Observer<List<HistoryRecord>> observer) {
        // The first page and each later page both ask for four rows, so offsets advance in steps
        // of four.
        observeOnce(DBManager.getInstance().queryLatestHistoryRecords(4), observer);
    }

    private void queryRecords(long offset, Observer<List<HistoryRecord>> observer) {
        observeOnce(DBManager.getInstance().queryHistoryRecords(offset, 4), observer);
    }

    // One answer per page: a page observed longer would set or add its rows again after each delete.
    private void observeOnce(LiveData<List<HistoryRecord>> page, Observer<List<HistoryRecord>> observer) {
        page.observe(this, new Observer<List<HistoryRecord>>() {
            @Override
            public void onChanged(List<HistoryRecord> list) {
                page.removeObserver(this);
                observer.onChanged(list);
            }
        });
    }

    /**
     * Replaces the whole list, unlike the addData used for later pages.
     */
    private void refreshRecords(List list) {
        recordsAdapter.setList(list);
    }

    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleView = rootView.findViewById(R.id.m_title_tv);
        recordsList = rootView.findViewById(R.id.advanced_original_records_list);
    }

    @Override
    protected void initView() {
        // Views are looked up from the decor view, which holds the inflated layout.
        bindViews(getWindow().getDecorView());

        titleView.setText("历史记录");

        ImmersionBar.with(this)
                .titleBar(rootLayout)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();

        recordsAdapter = new HistoryAdapter();
        recordsAdapter.setOnItemClickListener(itemClickListener);
        recordsAdapter.setOnItemChildClickListener(itemChildClickListener);

        // With auto load on, reaching the end of the list calls loadMoreListener without a user
        // action.
        recordsAdapter.getLoadMoreModule().setAutoLoadMore(true);
        recordsAdapter.getLoadMoreModule().setOnLoadMoreListener(loadMoreListener);

        // Inflated with no parent; the adapter shows it while the list has no rows.
        View view = LayoutInflater.from(this).inflate(R.layout.item_empty_advanced_original, null);
        recordsAdapter.setEmptyView(view);

        recordsList.setAdapter(recordsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(HistoryRecordsActivity.this, RecyclerView.VERTICAL, false);
        recordsList.setLayoutManager(layoutManager);
        recordsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the first item gets the 10 dp top gap, and every item gets a 10 dp bottom
                // gap; with three items that is 10 dp above the first and 10 dp under each.
                int paddingTop = Utils.dip2px(HistoryRecordsActivity.this, 10);
                int paddingBottom = Utils.dip2px(HistoryRecordsActivity.this, 10);
                int viewAdapterPosition = parent.getChildAdapterPosition(view);
                if(viewAdapterPosition == 0){
                    outRect.set(0, paddingTop, 0, paddingBottom);
                } else {
                    outRect.set(0, 0, 0, paddingBottom);
                }
            }
        });

        // Runs once, during initView; later pages come only through loadMoreListener.
        loadRecords(list -> {
            refreshRecords(list);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_records;
    }
}
