/*
 * Shows a paged list of materials fetched for the key passed in the arguments, and lets the user
 * pick one and return it to a hosting LocalMaterialActivity. onCreateView finds the views,
 * registers with RxBus and calls initData. initData reads the key, sets up the refresh listener,
 * the adapter and the row spacing, and then loads the first page. Each loadMaterials call requests
 * the page held in pageIndex and appends the result to the adapter. Pull-to-refresh goes back to
 * page 1 and clears the rows, while load-more moves on to the next page. Tapping a row marks it as
 * selected in the adapter, and the apply button sends the selected item back as the activity
 * result.
 */
package com.mg.dspsc.aiui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logger.util.log.Logger2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.api.ApiManager;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.LocalMaterialActivity;
import com.mg.dspsc.aiui.adapter.rv.MaterialListRVAdapter;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.network.bean.DBMaterialBean;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.utils.GsonUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DubbingListFragment extends BaseLazyFragment {
    private RecyclerView recyclerView;
    private View applyButton;
    private List<DBMaterialBean> materials = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    SmartRefreshLayout refreshLayout;
    protected int selectedPosition = -1;
    protected int lastPosition = -1;
    int pageIndex = 1;
    private String materialKey;
    MaterialListRVAdapter adapter;

    private void returnMaterial(DBMaterialBean materialBean){
        Activity activity = getActivity();
        // Only a LocalMaterialActivity host receives the result. Under any other host the apply
        // click does nothing.
        if(activity instanceof LocalMaterialActivity){
            Intent intent = new Intent();
            // The bean is sent back under the extra name "key" with RESULT_OK, and the activity
            // then finishes.
            intent.putExtra("key", materialBean);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    private void onApplyClick(View view) {
        if(view.getId() == R.id.tv_apply){
            // The selection is read from the adapter, which onItemChildClick updates on each row
            // tap.
            DBMaterialBean materialBean = adapter.getSelectedMaterial();

            returnMaterial(materialBean);

            Logger2.d("materialBean123:" + GsonUtils.GSON.toJson(materialBean));
        }

    }

    /**
     * The key is stored in the arguments, and initData reads it back from there.
     */
    public static DubbingListFragment newInstance(String key) {
        DubbingListFragment css = new DubbingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        css.setArguments(bundle);

        return css;
    }


    private void onItemChildClick(BaseQuickAdapter s, View view, int position) {
        adapter.setSelectedPosition(position);
    }

    private void loadMaterials(){
        // Requests whatever page pageIndex currently holds, so callers must set pageIndex before
        // calling. The callback adds the rows and ends whichever refresh or load-more is in
        // progress.
        ApiManager.getInstance().getMaterialList(requireActivity(), materialKey, pageIndex, new ResultCallback<List<DBMaterialBean>>() {

            @Override
            public void onSuccess(List<DBMaterialBean> data) {
                if (null != data && !data.isEmpty()){
                    Logger2.d("data is not null");
                    // Appends rather than replaces, so the rows from each page add up. onRefresh
                    // clears the list before it loads page 1 again.
                    adapter.addData(data);
                    Logger2.d("data is not null:" + GsonUtils.GSON.toJson(data));
                    // 刷新或者加载加载结束
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // A page with fewer than 10 items passes false to setEnableLoadMore. onRefresh passes
                    // true again.
                    if (data.size() < 10) {
                        refreshLayout.setEnableLoadMore(false);
                    }
                }else {
                    // A null or empty page finishes the refresh and calls finishLoadMoreWithNoMoreData. The adapter keeps the rows it already
                    // shows.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    Logger2.d("data is null or isEmpty");
                }
            }

        });

    }


    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        applyButton = view.findViewById(R.id.tv_apply);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.m_refresh_ll);
        applyButton.setOnClickListener(this::onApplyViewClick);

    }

    private void initData(){

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, materialKey stays null and is still passed to the request.
            this.materialKey = arguments.getString("key");
        }

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            /**
             * 刷新
             */
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 1, clearing the rows and turning load-more back on all happen
                // before the request. This way the first page replaces the old rows, and an
                // earlier short page no longer blocks loading more.
                pageIndex = 1;
                materials.clear();
                adapter.setNewData(materials);
                DubbingListFragment.this.refreshLayout.setEnableLoadMore(true);

                loadMaterials();
            }

            /**
             * 加载更多
             */
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Increased before the request, for example from 2 to 3 once two pages have been
                // loaded.
                pageIndex += 1;
                loadMaterials();
            }
        });

        adapter = new MaterialListRVAdapter();
        // A row tap only records the position in the adapter. Nothing is returned until the apply
        // button is pressed.
        adapter.setOnItemClickListener((baseQuickAdapter, itemView, i) -> onItemChildClick(baseQuickAdapter, itemView, i));
        layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Set once here: setting it again after each page would move the list back to the top.
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Adds a 10dp gap below every row, converted to pixels for the current screen
                // density.
                outRect.set(0, 0, 0, Utils.dip2px(requireContext(), 10.0F));
            }
        });

        // Loads the first page as soon as the view is built, rather than waiting for lazyLoad.
        loadMaterials();
    }
    private void onApplyViewClick(View view) {
        onApplyClick(view);
    }




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root view.
        View v = inflater.inflate(R.layout.fragment_dubbing_list, null);
        initViews(v);
        // Registered here and unregistered in onDestroyView, so the registration lasts as long as
        // the view.
        RxBus.get().register(this);
        initData();
        return v;
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
