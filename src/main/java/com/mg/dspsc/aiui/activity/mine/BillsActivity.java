/*
 * Shows the signed-in user's orders in a list, with an empty-state text. loadBills either returns
 * an empty list at once for a guest, or asks the backend for one page, parses the reply with Gson
 * and picks the list to show. Every outcome, failure included, ends in showBills, the single place
 * that fills the adapter and toggles the empty text.
 */
package com.mg.dspsc.aiui.activity.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.network.bean.Bills;
import com.mg.dspsc.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单记录: the user's orders from the backend (function "1009", Bills): product, amount, time, state
 * and order number. The entries come in data.list, or in history when data has none.
 */
public class BillsActivity extends BaseActivity {

    /**
     * The adapter is created with the activity, so it already exists when initView attaches it.
     */
    private final BillsAdapter adapter = new BillsAdapter();
    private TextView emptyText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bills;
    }

    @Override
    protected void initView() {
        initStatusBar(findViewById(R.id.m_root_ll), false, false);
        setTitleText("订单记录");
        emptyText = findViewById(R.id.bills_empty_tv);
        RecyclerView recyclerView = findViewById(R.id.bills_rv);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadBills();
    }

    private void loadBills() {
        // A guest gets the empty state at once, with no request and no loading dialog.
        if (!UserManager.getInstance().isLoggedIn()) {
            showBills(new ArrayList<>());
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", UserManager.userId);
        // Only page 1 is requested, with a page size of 100, and no later page is fetched.
        params.put("pageNo", 1);
        params.put("pageSize", "100");
        showDialog("加载中...");
        ApiClient.request(this, "1009", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                dismissDialog();
                Bills bills = GsonUtils.jsonToBean(response, Bills.class);
                List<Bills.HistoryBean> list = new ArrayList<>();
                if (bills != null) {
                    // data.list wins whenever it is non-null, even when it is empty; history is
                    // read only when data or data.list is null. For example, data.list = [] with
                    // three history entries shows nothing. A reply that fails to parse leaves the
                    // list empty.
                    if (bills.getData() != null && bills.getData().getList() != null) {
                        list.addAll(bills.getData().getList());
                    } else if (bills.getHistory() != null) {
                        list.addAll(bills.getHistory());
                    }
                }
                showBills(list);
            }

            @Override
            public void onFailed(String error) {
                dismissDialog();
                showToast(error);
                // A failure still clears the list and shows the empty text after the toast.
                showBills(new ArrayList<>());
            }
        });
    }

    private void showBills(List<Bills.HistoryBean> list) {
        adapter.setList(list);
        emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** One row per order. */
    static class BillsAdapter extends BaseQuickAdapter<Bills.HistoryBean, BaseViewHolder> {
        BillsAdapter() {
            super(R.layout.item_bill);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, Bills.HistoryBean item) {
            holder.setText(R.id.bill_name_tv, item.getName());
            // The fee is shown as returned, with a currency sign in front; for example, 9.9
            // becomes "￥9.9".
            holder.setText(R.id.bill_fee_tv, "￥" + item.getFee());
            holder.setText(R.id.bill_time_tv, item.getTime());
            holder.setText(R.id.bill_state_tv, item.getState_msg());
            holder.setText(R.id.bill_trade_no_tv, "订单号：" + item.getTradeno());
        }
    }
}
