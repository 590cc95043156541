/*
 * Shows five copywriting category cards and a free-creation entry, and opens the matching creator
 * screen when one is tapped. Every card listener goes through onViewClicked, which maps the view
 * id to a fixed sort id and calls openCreaterList. openCreaterList looks up that category in the
 * AiDataManager singleton and launches Creater2Activity. The free-creation entry opens
 * AIScriptDetailActivity instead. initView binds the views and registers with RxBus, and onDestroy
 * undoes that registration.
 */
package com.mg.dspsc.aiui.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.manager.AiDataManager;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.network.bean.SortInfo;
import com.mg.dspsc.utils.UmengUtil;

import java.io.Serializable;

public class AICopyWritingNewActivity extends BaseActivity {

    // 标题
    private TextView titleText;

    // 写作类型卡片
    private View category1Layout;
    private View category2Layout;
    private View category3Layout;
    private View category4Layout;
    private View category5Layout;

    // 自由创作入口
    private View freeCreateLayout;

    /**
     * 文案类型 3
     */
    private void onCategory3Clicked(View view) {
        onViewClicked(view);
    }

    /**
     * 文案类型 5
     */
    private void onCategory5Clicked(View view) {
        onViewClicked(view);
    }

    /**
     * 文案类型 1
     */
    private void onCategory1Clicked(View view) {
        onViewClicked(view);
    }

    /**
     * 文案类型 2
     */
    private void onCategory2Clicked(View view) {
        onViewClicked(view);
    }

    /**
     * Builds the Intent for Creater2Activity from the SortInfo that AiDataManager returns for the
     * id. The code reads sortInfo.title without a null check, so an id the manager does not know
     * throws here.
     */
    private void openCreaterList(String id, boolean isShowPlate) {
        Intent intent = new Intent();
        SortInfo sortInfo = AiDataManager.getInstance().getSortInfo(id);
        intent.setClass(this, Creater2Activity.class);

        intent.putExtra("title", sortInfo.title);
        intent.putExtra("promptId", sortInfo.promptId);
        intent.putExtra("isShowPlate", isShowPlate);
        // The list is cast so that the Serializable putExtra overload is chosen; the cast throws
        // ClassCastException if the runtime list type is not Serializable.
        intent.putExtra("creaters", (Serializable) sortInfo.creaters);
        // The examples extra is added only when examples exist, so the receiver sees no "examples"
        // key at all rather than a null value.
        if (sortInfo.example != null) {
            intent.putExtra("examples", (Serializable) sortInfo.example);
        }

        //友盟埋点
        UmengUtil.enterEvent("AI文案页", sortInfo.title);
        startActivity(intent);
    }

    /**
     * 文案类型 4
     */
    private void onCategory4Clicked(View view) {
        onViewClicked(view);
    }

    /**
     * 自由创作入口
     */
    private void onFreeCreateClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Every card passes isShowPlate false. Ids that match no branch do nothing.
     */
    private void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.rl_1) { // 文案类型1

            openCreaterList("11384", false);

        } else if (viewId == R.id.rl_2) {  // 文案类型2

            openCreaterList("11385", false);

        } else if (viewId == R.id.rl_3) {  // 文案类型3

            openCreaterList("11386", false);

        } else if (viewId == R.id.rl_4) {  // 文案类型4

            openCreaterList("11387", false);

        } else if (viewId == R.id.rl_5) {  // 文案类型5

            openCreaterList("11388", false);

        } else if (viewId == R.id.ll_free_create) {   // 自由创作

            AIScriptDetailActivity.start(this, "自由创作");

        }
    }

    private void bindViews(View roots) {
        titleText = roots.findViewById(R.id.m_title_tv);

        // 写作类型卡片
        category1Layout = roots.findViewById(R.id.rl_1);
        category2Layout = roots.findViewById(R.id.rl_2);
        category3Layout = roots.findViewById(R.id.rl_3);
        category4Layout = roots.findViewById(R.id.rl_4);
        category5Layout = roots.findViewById(R.id.rl_5);

        // 自由创作入口
        freeCreateLayout = roots.findViewById(R.id.ll_free_create);

        // 点击事件监听
        category1Layout.setOnClickListener((View v) -> { onCategory1Clicked(v); });
        category2Layout.setOnClickListener((View v) -> { onCategory2Clicked(v); });
        category3Layout.setOnClickListener((View v) -> { onCategory3Clicked(v); });
        category4Layout.setOnClickListener((View v) -> { onCategory4Clicked(v); });
        category5Layout.setOnClickListener((View v) -> { onCategory5Clicked(v); });
        freeCreateLayout.setOnClickListener((View v) -> { onFreeCreateClicked(v); });
    }

    @Override
    protected void initView() {
        // Views are bound before titleText.setText is called; otherwise titleText would still be
        // null.
        bindViews(getWindow().getDecorView());
        initTitleBar(findViewById(R.id.include_title));
        titleText.setText("AI文案");
        // This registration is paired with the unregister call in onDestroy, so RxBus keeps no
        // reference to a destroyed activity.
        RxBus.get().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_cw_new;
    }

}
