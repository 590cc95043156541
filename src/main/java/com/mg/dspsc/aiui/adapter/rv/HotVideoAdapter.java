/*
 * Turns each HomeExampleResult into a category title above a horizontal nested list of
 * HomeExampleBean items, each shown through a HomeExampleAdapter. Tapping a nested item opens
 * VideoPlayActivity with that item. The create button is registered for child-click callbacks.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.tools.VideoPlayActivity;
import com.mg.dspsc.network.bean.HomeExampleBean;
import com.mg.dspsc.network.bean.HomeExampleResult;
import com.mg.dspsc.utils.Utils;

import java.util.List;

public class HotVideoAdapter extends BaseQuickAdapter<HomeExampleResult, HotVideoAdapter.HotVideoViewHolder> {

    public HotVideoAdapter() {
        super(R.layout.adapter_home_hot_video);
        addChildClickViewIds(R.id.example_video_create);
    }

    @Override
    protected void convert(@NonNull HotVideoViewHolder holder, HomeExampleResult item) {
        TextView exampleTitle = holder.getView(R.id.home_example_video_title);
        RecyclerView exampleList = holder.getView(R.id.home_example_video_list);
        // A new nested adapter, layout manager and decoration are made on every bind, replacing
        // those left on a recycled row.
        HomeExampleAdapter adapter = new HomeExampleAdapter();
        exampleList.setAdapter(adapter);
        List<HomeExampleBean> list = item.getList();
        adapter.setList(list);
        exampleTitle.setText(item.getCat_name());
        exampleList.setNestedScrollingEnabled(true);
        exampleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        exampleList.setHasFixedSize(true);
        // Old decorations are removed first. Without this, each rebind of a recycled row would
        // stack another 9dp gap.
        while (exampleList.getItemDecorationCount() > 0) {
            exampleList.removeItemDecorationAt(0);
        }
        exampleList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int adapterPosition = parent.getChildAdapterPosition(view);
                // A 9dp right gap follows every entry except the last. The last index comes from
                // the current layout state.
                if (adapterPosition != state.getItemCount() - 1) {
                    // For example, with 5 items, indices 0 to 3 get a 9dp right gap and index 4
                    // gets none.
                    outRect.set(0, 0, Utils.dip2px(9), 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position1) {
                // The listener captures this row's adapter, so position1 indexes into this
                // category's list only.
                HomeExampleBean bean = (HomeExampleBean) adapter.getItem(position1);
                bean.setCat_id(bean.getCat_id());
                VideoPlayActivity.start(getContext(), bean);
            }
        });
    }

    static class HotVideoViewHolder extends BaseViewHolder {
        public HotVideoViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
