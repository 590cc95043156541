/*
 * Shows one history record. The id from the intent selects the record, DBManager returns it as
 * observable data bound to this activity's lifecycle, and each delivery fills the content and time
 * views.
 */
package com.mg.dspsc.aiui.activity;

import android.widget.TextView;

import com.mg.dspsc.R;
import com.mg.dspsc.db.DBManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One saved history record (extra "KEY_SHOW_HISTORY_RECORD" = its id): the full text and when it
 * was saved.
 */
public class ShowHistoryRecordsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_history_records;
    }

    @Override
    protected void initView() {
        initStatusBar(findViewById(R.id.m_root_ll), false, false);
        setTitleText("历史记录");
        TextView contentText = findViewById(R.id.history_record_content_tv);
        TextView timeText = findViewById(R.id.history_record_time_tv);
        // A missing extra gives -1, which is passed to the query unchanged.
        int id = getIntent().getIntExtra("KEY_SHOW_HISTORY_RECORD", -1);
        DBManager.getInstance().queryHistoryRecord(id).observe(this, record -> {
            // A null record leaves both views as the layout has them.
            if (record != null) {
                contentText.setText(record.content);
                timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(record.time)));
            }
        });
    }
}
