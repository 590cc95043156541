/*
 * Switches the painting settings between two tabs, AI drawing and upload, and keeps the choice in
 * CommonSetting. initView binds the views and then replays the stored flag through
 * applyPaintingMode. That method restyles the tabs, shows the style section only in AI drawing
 * mode, stores the flag and posts a SessionData named PaintingSettings on RxBus under the tag
 * refresh. Each tab click goes through onViewClicked to the same method.
 */
package com.mg.dspsc.aiui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.dspsc.R;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.utils.CommonSetting;

public class PaintingSettingActivity extends BaseActivity {

    private LinearLayout paintingStyleLayout;


    public static void start(Context context) {
        Intent intent = new Intent(context, PaintingSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_painting_setting;
    }


    @Override
    protected void initView() {

        // Views must be bound first, because initStatusBar, titleTv and applyPaintingMode all use
        // the fields set in bindViews.
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout, false, false);
        titleTv.setText("绘画设置");

        // Replaying the stored flag also writes it back and posts the refresh event, so merely
        // opening the screen notifies subscribers even when nothing changes.
        applyPaintingMode(CommonSetting.instance().getIsPaintingSettingsLocal());

    }


    private LinearLayout rootLayout;
    private TextView titleTv;
    private TextView aiDrawTextView;
    private TextView uploadTextView;
    private View uploadClickView;
    private View ivButton;

    private void bindViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        titleTv = root.findViewById(R.id.m_title_tv);

        aiDrawTextView = root.findViewById(R.id.ai_draw_tv);
        uploadTextView = root.findViewById(R.id.tv_upload);
        paintingStyleLayout = root.findViewById(R.id.painting_style_ll);

        // Uses the same id as uploadTextView, so both fields refer to one view.
        uploadClickView = root.findViewById(R.id.tv_upload);
        ivButton = root.findViewById(R.id.iv);

        // 设置点击事件
        aiDrawTextView.setOnClickListener(this::onAiDrawClicked);
        uploadClickView.setOnClickListener(this::onUploadClicked);
        ivButton.setOnClickListener(this::onIvClicked);
    }

    private void onIvClicked(View v) {
        onViewClicked(v);
    }

    private void onUploadClicked(View v) {
        onViewClicked(v);
    }

    private void onAiDrawClicked(View v) {
        onViewClicked(v);
    }

    /**
     * true selects upload mode: that tab gets the white rounded background, the AI tab goes
     * transparent and the style section is removed from layout with GONE; false does the reverse.
     */
    private void applyPaintingMode(boolean isUploadMode) {
        if (isUploadMode) {
            aiDrawTextView.setBackgroundResource(R.color.transparent);
            uploadTextView.setBackgroundResource(R.drawable.rect_white_7);
            paintingStyleLayout.setVisibility(View.GONE);
        } else {
            aiDrawTextView.setBackgroundResource(R.drawable.rect_white_7);
            uploadTextView.setBackgroundResource(R.color.transparent);
            paintingStyleLayout.setVisibility(View.VISIBLE);
        }
        // The flag is stored before the event is posted, so a subscriber that reads CommonSetting
        // when the event arrives sees the new value.
        CommonSetting.instance().setIsPaintingSettingsLocal(isUploadMode);
        SessionData sessionData = new SessionData("PaintingSettings");
        com.hwangjr.rxbus.RxBus.get().post("refresh", sessionData);
    }

    /**
     * Only the two tab ids change anything; a click from any other view matches no case and has no
     * effect.
     */
    private void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.ai_draw_tv:
                applyPaintingMode(false);
                break;
            case R.id.tv_upload:
                applyPaintingMode(true);
                break;
        }
    }
}
