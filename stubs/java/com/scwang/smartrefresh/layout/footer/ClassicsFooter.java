/*
 * Shows only a spinner and fixed text here; the library's ClassicsFooter also has an arrow image
 * and lets callers change its texts.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (com.scwang.smartrefresh.layout), which no
 * registry here serves: a spinner and a line of text telling the load-more state.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    private final ProgressBar spinner;
    private final TextView title;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(spinner);
        title = new TextView(context);
        title.setPadding((int) (8 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(title);
        title.setText("上拉加载更多");
        spinner.setVisibility(GONE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        spinner.setVisibility(newState == RefreshState.Loading ? VISIBLE : GONE);
        switch (newState) {
            case ReleaseToLoad:
                title.setText("释放立即加载");
                break;
            case Loading:
                title.setText("正在加载...");
                break;
            case LoadFinish:
                title.setText("加载完成");
                break;
            case NoMoreData:
                title.setText("没有更多数据了");
                break;
            default:
                title.setText("上拉加载更多");
                break;
        }
    }
}
