/*
 * Shows the signed-in user's profile from UserManager and links to the screens that change the
 * avatar and the phone. The views are looked up once in initView but filled in onResume, so each
 * return from UploadHeadActivity or BindMobileActivity shows the current values.
 */
package com.mg.dspsc.aiui.activity.mine;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.utils.StringUtil;

/**
 * 个人资料 of the signed-in user: avatar (tap to change it in UploadHeadActivity), name, ID and
 * phone (tap to bind one in BindMobileActivity).
 */
public class UserInfoActivity extends BaseActivity {

    private ImageView avatarView;
    private TextView nameText;
    private TextView idText;
    private TextView phoneText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        initStatusBar(findViewById(R.id.m_root_ll), false, false);
        setTitleText("个人资料");
        avatarView = findViewById(R.id.user_avatar_iv);
        nameText = findViewById(R.id.user_name_tv);
        idText = findViewById(R.id.user_id_tv);
        phoneText = findViewById(R.id.user_phone_tv);
        findViewById(R.id.user_avatar_ll).setOnClickListener(v ->
                startActivity(new Intent(this, UploadHeadActivity.class)));
        findViewById(R.id.user_phone_ll).setOnClickListener(v -> {
            Intent intent = new Intent(this, BindMobileActivity.class);
            intent.putExtra("status", "userinfo");
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserManager user = UserManager.getInstance();
        // Shows the first non-empty of nickName and userName, and otherwise loginName, even when
        // loginName is empty.
        String name = StringUtil.isNotEmpty(user.nickName) ? user.nickName
                : StringUtil.isNotEmpty(user.userName) ? user.userName : user.loginName;
        nameText.setText(name);
        idText.setText(UserManager.userId);
        // An empty phone shows 未绑定 instead of a blank.
        phoneText.setText(StringUtil.isNotEmpty(user.phone) ? user.phone : "未绑定");
        // Without an avatar URL the grey default head is set directly, which replaces any image
        // loaded on an earlier resume.
        if (StringUtil.isNotEmpty(user.avatarUrl)) {
            Glide.with(this).load(user.avatarUrl).placeholder(R.mipmap.icon_head_gray).into(avatarView);
        } else {
            avatarView.setImageResource(R.mipmap.icon_head_gray);
        }
    }
}
