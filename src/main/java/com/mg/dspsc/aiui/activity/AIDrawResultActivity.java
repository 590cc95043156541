/*
 * Shows an AI drawing result and lets the user save it to the gallery. The image URL and the
 * prompt text arrive as intent extras; the image is loaded into the view and the prompt is shown
 * under it. The submit button downloads that same URL into the temp folder through DownloadUtil's
 * listener callbacks. On success the file is handed to the gallery and the temp copy is deleted.
 */
package com.mg.dspsc.aiui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import logger.util.log.Logger2;

import com.mg.baseutils.image.ImageLoader;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.R;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.DownloadUtil;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.LogUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * AI绘画结果
 */
@Deprecated
public class AIDrawResultActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleTv;
    private TextView callWordTv;
    private ImageView imageView;

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * If the storage permission is missing, this opens the permission screen and returns without
     * downloading, so the user has to tap save again after granting it. The temp file name is the
     * current millisecond time plus "play.png", so repeated taps do not overwrite each other.
     */
    private void downloadAndSaveImage(String url, View v) {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> group = new ArrayList<>();
            group.add("存储权限用于保存无水印图片到本地sd卡");
            ArrayList<String> permission = new ArrayList<>();
            permission.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, group, permission);
            return;
        }
        showToast("下载中");

        try {
            String imageName = System.currentTimeMillis() + "play.png";
            DownloadUtil.get().download(new URL(url), CommonConfig.getTmpPath(), imageName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    // Above Android Q the file is decoded to a bitmap and saved through FileUtil.
                    // On Q and below it is inserted with MediaStore, and a media-scanner broadcast
                    // is sent so the gallery picks it up.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        FileUtil.saveImageToGallery2(AIDrawResultActivity.this, BitmapFactory.decodeFile(file.getPath()));
                    } else {
                        try {
                            MediaStore.Images.Media.insertImage(BaseApplication.getInstance().getContentResolver(), file.getAbsolutePath(), imageName, null);// 插入图库
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        BaseApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                    }
                    // The temp copy is deleted in both branches once the gallery holds the image.
                    // The success toast is still shown if insertImage threw FileNotFoundException.
                    FileUtil.delFile(CommonConfig.getTmpPath() + imageName);
                    showToast("文件已添加到相册！");
                }

                @Override
                public void onDownloading(int progress) {
                    Logger2.log("progress = " + progress);
                }

                @Override
                public void onDownloadFailed(Exception e) {// 下载异常进行相关提示操作
                    LogUtils.saveLogFile("eeee " + e.getMessage());
                    showToast(R.string.download_failed);
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View rootView) {
        imageView = rootView.findViewById(R.id.imageView);
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleTv = rootView.findViewById(R.id.m_title_tv);
        callWordTv = rootView.findViewById(R.id.call_word_tv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw_result;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView()); // 绑定控件

        initStatusBar(rootLayout, false, false);
        titleTv.setText("绘画结果");

        // The "TITLE" extra is used as the image URL, both for loading here and for the download
        // on the submit button.
        String title = getIntent().getStringExtra("TITLE");
        String text = getIntent().getStringExtra("TEXT");
        callWordTv.setText(text);
        ImageLoader.with(this).builder().load(title).into(imageView);

        findViewById(R.id.m_back_iv).setOnClickListener((v -> onBackClicked(v)));
        findViewById(R.id.submit_gv).setOnClickListener((v -> downloadAndSaveImage(title, v)));
    }
}
