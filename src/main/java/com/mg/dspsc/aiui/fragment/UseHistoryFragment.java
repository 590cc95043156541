/*
 * Shows a paged list of usage records of one type, with pull-to-refresh and load-more.
 * onCreateView registers with RxBus and calls initViews, which reads the type, wires the adapter
 * and refresh layout, then starts an automatic refresh. Refresh resets pageIndex to 1 and
 * load-more increments it; both then call loadPage. On success loadPage replaces the list for page
 * 1 or appends for later pages. When a load-more request fails, the page counter is rolled back so
 * the next load-more asks for the same page again.
 */
package com.mg.dspsc.aiui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.api.ApiHost;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.adapter.rv.RecordAdapter;
import com.mg.dspsc.network.bean.Record;
import com.mg.dspsc.network.bean.UseHistoryRsp;
import com.mg.dspsc.utils.GsonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UseHistoryFragment extends BaseFragment {
    /**
     * The same key is used by newInstance to write the type and by initViews to read it.
     */
    private static final String typeArgKey = "ARG_TYPE";

    RecyclerView recyclerView;
    private RecordAdapter adapter;
    /**
     * The last page requested, counted from 1.
     */
    int pageIndex = 1;
    SmartRefreshLayout refreshLayout;

    /**
     * An empty starting list for the adapter; setNewData later replaces it with each first-page
     * response.
     */
    List<Record> records = new ArrayList<>();

    /**
     * Stays "" when there are no arguments or the key is missing. It is sent as the request's
     * "flag" and also given to the adapter.
     */
    private String recordType = "";

    private void initViews(View view) {
        if (getArguments() != null) {
            recordType = getArguments().getString(typeArgKey, "");
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);

        adapter = new RecordAdapter();
        adapter.setType(recordType);
        adapter.setNewData(records);
        recyclerView.setAdapter(adapter);
        // The inflated empty view is shown whenever the adapter has no records.
        adapter.setUseEmpty(true);
        adapter.setEmptyView(LayoutInflater.from(requireActivity()).inflate(R.layout.item_empty_movie, null));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        // Both listeners are set before this call, because autoRefresh fires onRefresh and that
        // loads page 1 without a user pull.
        refreshLayout.autoRefresh();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // The counter is raised before the request; onFailed lowers it again if this page fails.
        pageIndex++;
        loadPage(pageIndex);
    }

    private void loadPage(int pageNum) {
        HashMap<String, Object> pms = new HashMap<>();
        pms.put("pageNum", pageNum);
        // pageNum is sent as a number, but pageSize is sent as the string "20".
        pms.put("pageSize", "20");
        pms.put("userid", UserManager.userId);
        pms.put("flag", recordType);
        ApiClient.request(requireActivity(), ApiHost.RIGHTS.getUrl(),
                "10093", pms, new ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        UseHistoryRsp rsp = GsonUtils.jsonToBean(response, UseHistoryRsp.class);
                        // A missing body, data or record list ends the refresh on page 1 and
                        // leaves the current list as it is. On a later page it marks that there is
                        // no more data, which stops further load-more.
                        if (rsp == null || rsp.getData() == null || rsp.getData().getRecords() == null) {
                            if (pageNum <= 1) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            return;
                        }

                        // Later pages are appended and page 1 replaces the list. For example,
                        // after pages 1 and 2 of 20 records each, 40 rows are shown.
                        if (pageNum > 1) {
                            adapter.addData(rsp.getData().getRecords());
                            refreshLayout.finishLoadMore();
                        } else {
                            adapter.setNewData(rsp.getData().getRecords());
                            refreshLayout.finishRefresh(true);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        // The rollback only happens if pageIndex still equals the failed page. For
                        // example, a failed load of page 3 sets it back to 2, so the next
                        // load-more asks for 3 again. If a refresh has meanwhile reset it to 1, it
                        // is left alone.
                        if (pageNum > 1 && pageIndex == pageNum) {
                            pageIndex = pageNum - 1;
                        }
                        // The callback does not know whether a refresh or a load-more started it,
                        // so both are ended and marked as failed.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes loadPage take the replace path instead of appending.
        pageIndex = 1;
        loadPage(pageIndex);
    }

    public static UseHistoryFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(typeArgKey, type);
        UseHistoryFragment fragment = new UseHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expend_records, null);
        RxBus.get().register(this);
        initViews(view);
        return view;
    }
}
