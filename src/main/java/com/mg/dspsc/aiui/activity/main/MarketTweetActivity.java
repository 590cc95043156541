/*
 * Shows a two-column grid of money-making strategies fetched through DataManager, and opens
 * MarketTweetDetailActivity with the tapped item's name and id. initView sets up the status bar
 * and title, registers with RxBus and calls loadData, which only delegates to loadStrategies. Each
 * successful fetch builds a fresh StrategyAdapter and installs it on the RecyclerView, while a
 * failed fetch shows the error message as a toast.
 */
package com.mg.dspsc.aiui.activity.main;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logger.util.log.Logger2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.aiui.activity.BaseVBActivity;
import com.mg.dspsc.aiui.activity.MarketTweetDetailActivity;
import com.mg.dspsc.aiui.adapter.rv.StrategyAdapter;
import com.mg.dspsc.binding.MainBinding;
import com.mg.dspsc.network.bean.MakeMoneyStrategyBean;
import com.mg.dspsc.utils.Utils;

import java.util.List;

/**
 * 营销推文页面
 */

public class MarketTweetActivity extends BaseVBActivity<MainBinding> {

    public static final String TITLE = "营销推文";
    /**
     * Replaced on every successful fetch; the click listener reads items from this field rather
     * than from its own adapter parameter, which shadows it.
     */
    private StrategyAdapter adapter;

    @Override
    protected void initView() {

        initStatusBar(getBinding().titleLayout.statusBarView);
        getBinding().titleLayout.titleText.setText("通用视频");

        RxBus.get().register(this);

        loadData();
    }

    private void loadStrategies() {

        DataManager.getInstance().fetchMoneyStrategies(new ResultCallback<List<MakeMoneyStrategyBean>>() {
            @Override
            public void onSuccess(List<MakeMoneyStrategyBean> data) {

                adapter = new StrategyAdapter();
                adapter.setList(data);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        String name = MarketTweetActivity.this.adapter.getItem(position).getName();
                        Logger2.log(name);
                        // The detail screen receives both the display name and the item id, taken
                        // from the same position.
                        MarketTweetDetailActivity.start(MarketTweetActivity.this, name, MarketTweetActivity.this.adapter.getItem(position).getId());
                    }
                });

                getBinding().recyclerView.setAdapter(adapter);
                // Span count 2 puts positions 0 and 1 in the first row, 2 and 3 in the second, and
                // so on.
                getBinding().recyclerView.setLayoutManager(new GridLayoutManager(MarketTweetActivity.this, 2));
                // Without this guard each reload would add another decoration, stacking one more
                // 6dp bottom gap per item every time.
                if (getBinding().recyclerView.getItemDecorationCount() == 0) {
                getBinding().recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Only the bottom edge gets an offset, 6dp converted to pixels, so rows
                        // are spaced vertically while neighbouring columns get no gap.
                        outRect.set(0, 0, 0, Utils.dip2px(6));
                    }
                });
                }
            }

            @Override
            public void onError(String message) {
                // No retry happens here; the grid keeps whatever adapter it had before the failed
                // fetch.
                showToast(message);
            }
        });
    }

    public void loadData(){
        loadStrategies();
    }
}
