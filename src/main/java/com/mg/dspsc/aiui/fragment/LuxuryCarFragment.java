/*
 * Shows a two-column staggered list of luxury-car video records for one type code, paged with
 * pull-to-refresh and load-more. newInstance stores the code in the arguments. onCreateView binds
 * the views and clears the loaded flag, then the first onResume after that wires the listeners and
 * adapter, reads the code and fetches page 1. loadFirstPage and loadNextPage both go through
 * requestList and share pageNo, which onLoadMore advances before each next-page request. Tapping
 * an item's create view opens LuxuryCarDubActivity with that record.
 */
package com.mg.dspsc.aiui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.tools.LuxuryCarDubActivity;
import com.mg.dspsc.aiui.adapter.rv.LuxuryCarAdapter;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.LuxuryCar;
import com.mg.dspsc.network.bean.LuxuryCarList;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.Utils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 豪车视频列表，按类型分页加载
 */

public class LuxuryCarFragment extends BaseFragment {

    /**
     * Both stay null until bindViews runs in onCreateView; initViewsOnce and every request
     * callback dereference them.
     */
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    /**
     * 1-based index of the page last requested: loadFirstPage sets it to 1, onLoadMore raises it,
     * and next-page failures lower it again.
     */
    private int pageNo = 1;
    private static final int PAGE_SIZE = 10;
    public static final String TYPE_CODE_KEY = "KEY_TYPE_CODE";
    private String typeCode;
    /**
     * Limits initViewsOnce to one setup and first load per created view; onCreateView clears it so
     * a recreated view is set up again on its next onResume.
     */
    private boolean loaded = false;
    /**
     * One adapter for the fragment's whole life: page 1 replaces its list and later pages are
     * appended to it.
     */
    private final LuxuryCarAdapter luxuryCarAdapter = new LuxuryCarAdapter();

    private final OnRefreshLoadMoreListener refreshListener = new OnRefreshLoadMoreListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            loadFirstPage();
        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Incremented before the request, so loadNextPage asks for the page after the last one
            // loaded; a failed request takes it back.
            pageNo++;
            loadNextPage();
        }
    };

    /**
     * Replaces the whole list with page 1, so a refresh drops any pages loaded earlier. A response
     * code other than 200 shows the server message but still finishes the refresh as successful.
     * Every failure callback finishes it as failed and leaves the list as it was.
     */
    private void loadFirstPage() {
        pageNo = 1;
        requestList(pageNo, PAGE_SIZE, typeCode, new ResponseListener() {
            @Override
            public void onFailed(String msg) {
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onSuccess(String result) {
                Type type = new TypeToken<BaseNetBean<LuxuryCarList>>() {
                }.getType();
                BaseNetBean<LuxuryCarList> dataBaseNetBean = GsonUtils.buildGson().fromJson(result, type);
                if (dataBaseNetBean.getCode() == 200) {
                    List<LuxuryCar> luxuryCars = dataBaseNetBean.getData().getRecordList();
                    luxuryCarAdapter.setList(luxuryCars);
                } else {
                    showToast(dataBaseNetBean.getMessage());
                }
                refreshLayout.finishRefresh(true);
            }

            @Override
            public void onFailed(String code, String msg) {
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onFailed(String msg, List<String> errors) {
                refreshLayout.finishRefresh(false);
            }
        });
    }

    /**
     * Sends type, pageNo and pageSize as one JSON object through ApiClient with the request id
     * "1059"; for example, page 2 of code "x" becomes type x, pageNo 2, pageSize 10.
     * requireContext throws if the fragment is no longer attached when this runs.
     */
    private void requestList(int pageNo, int pageSize, String typeCode, ResponseListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", typeCode);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        String json = GsonUtils.beanToJson(params);
        ApiClient.request(requireContext(), "1059", json, listener);
    }

    /**
     * Requests the page already set in pageNo and appends it. Trace: after page 1, onLoadMore sets
     * pageNo to 2. A failure brings it back to 1, so the next load-more asks for page 2 again. A
     * non-200 code resets it to 1, just as an empty page does. Every path except a non-empty page
     * finishes load-more in the no-more-data state.
     */
    private void loadNextPage() {
        requestList(pageNo, PAGE_SIZE, typeCode, new ResponseListener() {
            @Override
            public void onFailed(String msg) {
                pageNo--;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }

            @Override
            public void onSuccess(String result) {
                Type type = new TypeToken<BaseNetBean<LuxuryCarList>>() {
                }.getType();
                BaseNetBean<LuxuryCarList> dataBaseNetBean = GsonUtils.buildGson().fromJson(result, type);
                if (dataBaseNetBean.getCode() == 200) {
                    List<LuxuryCar> luxuryCars = dataBaseNetBean.getData().getRecordList();
                    // An empty page ends load-more with no more data and resets pageNo so paging starts
                    // over.
                    if (luxuryCars.isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        pageNo = 1;
                        return;
                    }
                    luxuryCarAdapter.addData(luxuryCars);
                    refreshLayout.finishLoadMore(true);
                } else {
                    showToast(dataBaseNetBean.getMessage());
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    pageNo = 1;
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                pageNo--;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }

            @Override
            public void onFailed(String msg, List<String> errors) {
                pageNo--;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.luxury_car_list);
        refreshLayout = view.findViewById(R.id.luxury_car_refresh);
    }

    /**
     * Does nothing until the fragment is added and not yet set up for this view. Listeners,
     * adapter, layout manager and decoration are installed before the arguments are read, so the
     * first response already has a configured list to fill.
     */
    private void initViewsOnce() {
        if (loaded || !isAdded()) return;
        loaded = true;
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(refreshListener);
        luxuryCarAdapter.setOnItemChildClickListener(itemClickListener);

        recyclerView.setAdapter(luxuryCarAdapter);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Adds an 11dp gap under every item and none at the sides or top; the dp value is
        // converted to pixels on each call.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int spacing = Utils.dip2px(requireContext(), 11.0F);
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                outRect.set(0, 0, 0, spacing);
            }
        });

        // Without arguments, typeCode stays null and nothing loads until the user pulls to
        // refresh. With arguments that lack the key, the code becomes the empty string.
        Bundle bundle = getArguments();
        if (bundle != null) {
            typeCode = bundle.getString(TYPE_CODE_KEY, "");
            loadFirstPage();
        }

    }

    /**
     * Reacts only to clicks on the child with id luxury_car_create, passing the record at that
     * position to LuxuryCarDubActivity under KEY_LUXURY_CAR_VIDEO.
     */
    private final OnItemChildClickListener itemClickListener = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            int viewId = view.getId();
            if (viewId == R.id.luxury_car_create) {
                LuxuryCar luxuryCar = (LuxuryCar) adapter.getItem(position);
                Intent intent = new Intent(requireContext(), LuxuryCarDubActivity.class);
                intent.putExtra("KEY_LUXURY_CAR_VIDEO", luxuryCar);
                startActivity(intent);
            }
        }
    };

    /**
     * Stores the code under TYPE_CODE_KEY, where initViewsOnce reads it once the fragment is first
     * resumed.
     */
    public static LuxuryCarFragment newInstance(String code) {
        LuxuryCarFragment fragment = new LuxuryCarFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_CODE_KEY, code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle data) {
        // Inflated without a parent, so the container does not apply the root's layout attributes.
        // RxBus registration repeats on every view creation.
        View view = inflater.inflate(R.layout.fragment_luxury_car, null);
        RxBus.get().register(this);
        loaded = false;
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 当前Fragment展示时初始化。
        initViewsOnce();
    }
}
