/*
 * Shows a titled list of the PersonalInfo records stored under the string passed in the launching
 * Intent's "key" extra, read through PersonalInfoStore and handed to a HistoryAdapter for the
 * ListView; the back view closes the screen.
 */
package com.mg.dspsc.aiui.activity.personal;

import android.view.View;

import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.adapter.HistoryAdapter;
import com.mg.dspsc.network.bean.PersonalInfo;

import java.util.List;

public class HistoryActivity extends BaseActivity {

    HistoryAdapter adapter;
    String extraKey;
    private android.widget.LinearLayout rootLayout;
    private android.widget.TextView      titleView;
    private android.view.View            backView;
    private android.widget.ListView      listView;

    private void bindViews(View root) {
        rootLayout = (android.widget.LinearLayout) root.findViewById(
                com.mg.dspsc.R.id.m_root_ll);
        titleView = (android.widget.TextView) root.findViewById(
                com.mg.dspsc.R.id.m_title_tv);
        listView = (android.widget.ListView) root.findViewById(com.mg.dspsc.R.id.m_history_lv);
        backView = (android.view.View) root.findViewById(com.mg.dspsc.R.id.m_back_iv);
        backView.setOnClickListener(v -> handleBackClick(v));
    }

    private void handleBackClick(View v) {
        onViewClicked(v);
    }

    /**
     * Only the back view is given this listener, and the id check keeps any other view from
     * finishing the activity.
     */
    private void onViewClicked(View v) {
        int id = v.getId();
        if (id == com.mg.dspsc.R.id.m_back_iv) {
            finish();
        }
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout, false, false);
        titleView.setText("个人信息收集清单");
        // When nothing has been saved under this key, getInfoList returns a new empty list, so the
        // screen shows no rows.
        extraKey = getIntent().getStringExtra("key");
        List<PersonalInfo> infoList = PersonalInfoStore.getInstance().getInfoList(extraKey);
        adapter = new HistoryAdapter(this);
        adapter.setData(infoList);
        listView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return com.mg.dspsc.R.layout.activity_history;
    }


}
