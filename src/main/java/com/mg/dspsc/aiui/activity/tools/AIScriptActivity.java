/*
 * Shows the script templates from DataManager in a two-column grid, plus a separate new-script
 * button; both open AIScriptDetailActivity and pass it only a title string. Views are looked up by
 * id from the decor view in bindViews rather than through a binding class. That lookup has to
 * happen at the start of initView, because every later step uses those fields. getLayoutId
 * supplies activity_ai_script, whose ids bindViews relies on.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.activity.main.AIScriptDetailActivity;
import com.mg.dspsc.aiui.adapter.rv.AIScriptRVAdapter;
import logger.util.log.Logger2;

public class AIScriptActivity extends BaseActivity
{
    private LinearLayout rootLayout;
    private TextView titleView;
    private View newScriptButton;
    private RecyclerView recyclerView;

    /**
     * Static entry point, so callers can start this screen without building the Intent themselves.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AIScriptActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());

        initStatusBar(rootLayout,false,false);
        titleView.setText("AI脚本");


        AIScriptRVAdapter scriptRVAdapter = new AIScriptRVAdapter(R.layout.item_ai_script);
        scriptRVAdapter.setList(DataManager.getInstance().getScriptTemplates());

        scriptRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Logger2.log(scriptRVAdapter.getItem(position).title);
                // Only the template's title travels to the detail screen, and the item is looked
                // up again by position for each use.
                AIScriptDetailActivity.start(AIScriptActivity.this,scriptRVAdapter.getItem(position).title);
            }
        });

        recyclerView.setAdapter(scriptRVAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_script;
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);

        recyclerView=view.findViewById(R.id.rv);

        // 初始化新脚本按钮
        newScriptButton = view.findViewById(R.id.ll);
        // A click on the button goes through onButtonClick to onViewClicked, which checks the view
        // id again before acting.
        newScriptButton.setOnClickListener(this::onButtonClick);
    }

    private void onButtonClick(View view) {
        onViewClicked(view);
    }

    private void onViewClicked(View view) {
        if (view.getId() == R.id.ll) {
            // Free writing uses a fixed title string in place of a template title.
            AIScriptDetailActivity.start(this, "自由编写");
        }
    }
}
