/*
 * Static screen that shows the algorithm filing notice under a fixed title, with a back button
 * that closes it.
 */
package com.mg.dspsc.aiui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;

public class PublicityActivity extends BaseActivity{

    private LinearLayout rootLayout;
    private View backView;
    private TextView titleView;

    /**
     * Forwards to onViewClicked, which acts only when the view id is m_back_iv.
     */
    private void onBackClicked(View v){
        onViewClicked(v);
    }

    private void onViewClicked(View v){
        if(v.getId()==R.id.m_back_iv){
            finish();
        }
    }

    private void bindViews(View rootView){
        // Views are looked up from the window's decor view after the layout from getLayoutId is
        // set.
        rootLayout=(LinearLayout)rootView.findViewById(R.id.m_root_ll);
        titleView=(TextView)rootView.findViewById(R.id.m_title_tv);
        backView=(View)rootView.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(v->onBackClicked(v));
    }

    @Override
    protected void initView() {
        View rootView=getWindow().getDecorView();
        bindViews(rootView);
        // Status bar setup uses rootLayout, so bindViews must run first.
        initStatusBar(rootLayout,false,false);
        titleView.setText("算法备案公示");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publicity;
    }
}
