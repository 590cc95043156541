/*
 * Displays the pieces from the segmentation screen in a vertical list. When a child view of a row
 * is clicked, it copies that row's text to the clipboard. The list arrives as a Parcelable
 * ArrayList under the "key" extra, the same name the sending screen uses.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.mg.dspsc.manager.ClipboardHelper;
import com.mg.dspsc.aiui.activity.BaseVBActivity;
import com.mg.dspsc.aiui.adapter.rv.ArticleSegmentationResultRVAdapter;
import com.mg.dspsc.binding.ArticleSegmentationResultBinding;
import com.mg.dspsc.network.bean.TextBean;

import java.util.ArrayList;

public class ArticleSegmentationResultActivity extends BaseVBActivity<ArticleSegmentationResultBinding> {

    private ArrayList<TextBean> segmentList;
    private ArticleSegmentationResultRVAdapter resultAdapter;

    @Override
    protected void initView() {
        ImmersionBar.with(this).titleBar(getBinding().titleLayout.titleBar).statusBarDarkFont(false).fitsSystemWindows(false).keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
        setTitleText("文章内容分段");
        Intent intent = getIntent();
        if (intent != null) {
            // Yields null when no "key" extra is present.
            segmentList = intent.getParcelableArrayListExtra("key");
        } else {
            showToast("分段失败");
            finish();
        }

        resultAdapter = new ArticleSegmentationResultRVAdapter();

        resultAdapter.setList(segmentList);
        resultAdapter.setOnItemChildClickListener(new OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Copies the title of the clicked row's bean; the adapter decides which child
                // views raise this event.
                ClipboardHelper.getInstance().tryCopy(ArticleSegmentationResultActivity.this,resultAdapter.getItem(position).title);
            }
        });

        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getBinding().recyclerView.setAdapter(resultAdapter);


        bindListeners();
    }

    private void bindListeners() {
    }
}
