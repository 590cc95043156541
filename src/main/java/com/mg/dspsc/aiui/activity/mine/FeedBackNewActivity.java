/*
 * Lists six complaint categories; tapping one opens FeedBackDetailActivity with that row's title
 * as the "type" extra. A separate feedback button opens the same screen with the fixed "other"
 * category title. The contact button sends the user to the external customer service when remote
 * config enables it, and otherwise to the in-app contact page or to login.
 */
package com.mg.dspsc.aiui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.adapter.rv.VipMenuAdapter;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FeedBackNewActivity extends BaseActivity {

    LinearLayout rootLayout;
    RecyclerView recyclerView;
    List<TextBean> typeList ;
    /**
     * Replaced by a fresh adapter in initView before any list is set.
     */
    VipMenuAdapter typeAdapter = new VipMenuAdapter();

    private void onClick(View v) {

        handleClick(v);
    }

    private void handleClick(View view) {

        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();

        } else if (id == R.id.tv_contact) {
            // External customer service when enabled, otherwise the in-app contact page for logged-in users
            if(RemoteConfigManager.getInstance().isCustomerServiceEnabled()){
                Utils.goService(0, this);
            }
            else {
                if(UserManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(this, ContactCustomerServiceActivity.class));
                }
                else{
                    Utils.goLogin(this);
                }
            }

        } else if (id == R.id.tv_feedback) {
            Intent intent = new Intent(FeedBackNewActivity.this, FeedBackDetailActivity.class);
            intent.putExtra("type", "其他问题");
            startActivity(intent);
        }
    }

    /**
     * The list is created here so loadTypes can fill it during initView.
     */
    public FeedBackNewActivity() {
        typeList = new ArrayList<>();

    }
    /**
     * Appends six categories with ids 0 to 5 in display order; each call adds all six again to the
     * same list.
     */
    private void loadTypes(){
        typeList.add(new TextBean("重复扣款", null, 0, R.mipmap.ic_fd_0));
        typeList.add(new TextBean("支付成功会员未到账", null, 1, R.mipmap.ic_fd_1));
        typeList.add(new TextBean("设备登录限制冲突", null, 2, R.mipmap.ic_fd_2));
        typeList.add(new TextBean("购买了会员但功能无法使用", null, 3, R.mipmap.ic_fd_3));
        typeList.add(new TextBean("发票开具问题", null, 4, R.mipmap.ic_fd_4));
        typeList.add(new TextBean("其他问题", null, 5, R.mipmap.ic_fd_5));
    }

    @Override
    protected void initView() {
        rootLayout = findViewById(R.id.m_root_ll);
        recyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.m_back_iv).setOnClickListener(view -> onClick(view));
        findViewById(R.id.tv_contact).setOnClickListener(view -> onClick(view));
        findViewById(R.id.tv_feedback).setOnClickListener(view -> onClick(view));
        initStatusBar(rootLayout, false, false);
        loadTypes();
        typeAdapter = new VipMenuAdapter();
        typeAdapter.setList(typeList);
        // Reads the title from the tapped item, so the detail screen's category matches the row
        // label.
        typeAdapter.setOnItemClickListener((quickAdapter, view, position) -> {
            Intent intent = new Intent(FeedBackNewActivity.this, FeedBackDetailActivity.class);
            intent.putExtra("type", ((TextBean) quickAdapter.getItem(position)).title);
            startActivity(intent);
        });
        recyclerView.setAdapter(typeAdapter);
        // A linear layout manager shows the categories as one vertical column.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_new;
    }
}
