/*
 * Menu screen of the personal-information checklist: initView binds a click on each of the four
 * category rows, and each click starts Personal2Activity with that row's index as the "type"
 * extra.
 */
package com.mg.dspsc.aiui.activity.personal;

import android.content.Intent;
import android.view.View;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;

/**
 * 个人信息收集清单: the four categories; each opens Personal2Activity with its "type" (0 user basic
 * information, 1 usage records, 2 device content, 3 device properties).
 */
public class PersonalActivity extends BaseActivity {

    /**
     * Order matters here: a row's index in this array is the "type" it sends, so reordering the
     * ids changes which list each row opens.
     */
    private static final int[] CATEGORY_IDS = {
            R.id.personal_basic_ll, R.id.personal_usage_ll, R.id.personal_content_ll, R.id.personal_device_ll};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    protected void initView() {
        initStatusBar(findViewById(R.id.m_root_ll), false, false);
        setTitleText("个人信息收集清单");
        for (int i = 0; i < CATEGORY_IDS.length; i++) {
            // Final copy of the index so each lambda keeps its own row's type.
            final int type = i;
            findViewById(CATEGORY_IDS[i]).setOnClickListener(v -> openCategory(type));
        }
    }

    private void openCategory(int type) {
        Intent intent = new Intent(this, Personal2Activity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
