/*
 * Shows a grid of strings passed in the launching intent under "previews", fed through a
 * PreviewAdapter, under a fixed title. The back and close controls both end the activity.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.adapter.PreviewAdapter;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {

    private TextView titleView;
    private GridView gridView;
    private View backView,closeView;
    PreviewAdapter adapter;
    ArrayList<String> previews;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.m_title_tv);
        gridView = view.findViewById(R.id.m_pic_gv);
        backView = view.findViewById(R.id.m_back_iv);
        closeView = view.findViewById(R.id.m_close_tv);

        // Both listeners go through handleBackOrClose, so a change to the exit behaviour only
        // needs to be made there.
        backView.setOnClickListener(this::onBackClick);closeView.setOnClickListener(this::onCloseClick);
    }

    private void onBackClick(View v) {
        handleBackOrClose(v);
    }

    /**
     * Finishes only when the clicked view has the back or close id. A click from any other view is
     * ignored.
     */
    private void handleBackOrClose(View v) {
        int id = v.getId();
        if (id == R.id.m_back_iv || id == R.id.m_close_tv) {
            finish();
        }
    }

    private void onCloseClick(View v) {
        handleBackOrClose(v);
    }


    @Override
    protected void initView() {
        // Views are bound from the decor view before anything else, because every later step uses
        // titleView or gridView.
        bindViews(getWindow().getDecorView());
       // The list is null when the extra is absent, and it is passed to the adapter unchanged.
       previews = getIntent().getStringArrayListExtra("previews");
        titleView.setText("三联封面");
        initStatusBar(findViewById(R.id.m_root_ll),false,false);
        adapter = new PreviewAdapter(this);
        adapter.setData(previews);
        gridView.setAdapter(adapter);
    }
}
