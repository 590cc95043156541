/*
 * Lists the story genres from DataManager and hands the tapped one to the copy generation screen.
 * initView sets up the status bar and immersive padding first. setupRecyclerView then builds the
 * adapter, fills it, attaches the click listener and installs it in a two-column grid. The click
 * handler reads the item back from the same adapter field, so that field must be assigned before
 * any tap can arrive.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.aiui.activity.BaseVBActivity;
import com.mg.dspsc.aiui.adapter.rv.AICopyWritingRVAdapter;
import com.mg.dspsc.binding.CopyWritingBinding;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.GsonUtils;
import logger.util.log.Logger2;

import java.util.List;

/**
 * Shows the story genres from DataManager in a two-column grid; tapping one opens
 * AICopyGenerationActivity with the tapped TextBean.
 */
public class AICopyWritingActivity extends BaseVBActivity<CopyWritingBinding>
{
    AICopyWritingRVAdapter copyWritingAdapter;

    @Override
    protected void initView() {
        initStatusBar(getBinding().titleLayout.titleBar);
        initImmersionBar(getBinding().contentRoot, true, false);
        setupRecyclerView();
    }

    private void onCopyItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 获取该位置的数据
        TextBean bean = copyWritingAdapter.getItem(position);
        // Logs the tapped bean as JSON before navigating.
        Logger2.log(GsonUtils.beanToJson(bean));

        // 创建Intent并设置跳转
        Intent intent = new Intent(this, AICopyGenerationActivity.class);
        // The receiving activity must read the bean back under this same "key" extra name.
        intent.putExtra("key", bean);
        startActivity(intent);
    }

    // ==================== setupRecyclerView 方法 ====================
    private void setupRecyclerView() {
        // 配置数据源
        List<TextBean> dataList = DataManager.getInstance().getStoryGenres();
        copyWritingAdapter = new AICopyWritingRVAdapter();
        copyWritingAdapter.setList(dataList);

        // 设置点击监听器
        copyWritingAdapter.setOnItemClickListener((adapter, view, position) ->
        {
            onCopyItemClick(adapter, view, position);
        });

        // 配置RecyclerView
        getBinding().recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        getBinding().recyclerView.setAdapter(copyWritingAdapter);
    }



}
