package com.mg.dspsc.aiui.activity.tools.recycler;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Root of a recycler page: shows the content view, an empty hint or a network error hint whose tap
 * retries. The content view is created on the first loadData.
 */
public abstract class FlexibleLayout extends FrameLayout {

    public enum State {
        Empty, Normal, NetWorkError
    }

    private ViewGroup contentView;
    private final TextView emptyView;
    private final TextView errorView;

    public FlexibleLayout(Context context) {
        super(context);
        emptyView = createHint(context, "暂无数据");
        errorView = createHint(context, "网络异常，点击重试");
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLayoutState(State.Normal);
                onRetry();
            }
        });
        addView(emptyView);
        addView(errorView);
        emptyView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    private static TextView createHint(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor("#999999"));
        view.setTextSize(14);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Creates the content view if needed, shows it and asks for data through onRetry.
     */
    public void loadData() {
        if (contentView == null) {
            contentView = createContentView();
            addView(contentView, 0);
        }
        setLayoutState(State.Normal);
        onRetry();
    }

    public void setLayoutState(State state) {
        if (contentView != null) {
            contentView.setVisibility(state == State.Normal ? VISIBLE : GONE);
        }
        emptyView.setVisibility(state == State.Empty ? VISIBLE : GONE);
        errorView.setVisibility(state == State.NetWorkError ? VISIBLE : GONE);
    }

    public abstract void onRetry();

    public abstract ViewGroup createContentView();
}
