package com.mg.dspsc.aiui.activity.tools;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.manager.RemoteConfigManager;

/**
 * 视频去字幕, the entry of the tool: tells what the tool does and its limits, then opens
 * VideoRemoveSubtitlesSelectActivity to pick the video and mark the subtitles. When a task has been
 * submitted there (RESULT_OK) this screen closes too; the title button opens the subtitle works.
 */
public class VideoRemoveSubtitlesActivity extends BaseActivity {

    private ActivityResultLauncher<Intent> selectLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_remove_subtitles;
    }

    @Override
    protected void initView() {
        initStatusBar(findViewById(R.id.m_root_ll), false, false);
        setTitleText("视频去字幕");
        Long[] times = RemoteConfigManager.getInstance().getRemoveSubtitlesTimes();
        long maxSize = RemoteConfigManager.getInstance().getMaxFileSize() / 1024 / 1024;
        TextView limitView = findViewById(R.id.limit_tv);
        limitView.setText("1. 支持mp4等常见格式，大小不超过" + maxSize + "M\n"
                + "2. 720P及以下的视频时长不超过" + times[0] + "秒，更高分辨率不超过" + times[1] + "秒\n"
                + "3. 用方框框住字幕区域，提交后可在「我的作品」中查看和下载");
        selectLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                finish();
            }
        });
        findViewById(R.id.start_tv).setOnClickListener(v ->
                selectLauncher.launch(new Intent(this, VideoRemoveSubtitlesSelectActivity.class)));
        findViewById(R.id.m_right_tv).setOnClickListener(v ->
                startActivity(new Intent(this, WorkListActivity.class)));
    }
}
