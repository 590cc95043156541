/*
 * Takes a short-video link, gets it parsed into a direct video URL, downloads that video to the
 * temp directory and saves it to the media store. A play click checks the storage permission, then
 * runs startRemoveWatermark. That method checks login, then the usage limit, then VIP status.
 * After that a VideoParser callback starts a DownloadUtil callback, which ends in saveToGallery. A
 * progress dialog opens before the link check and is dismissed on every later exit. A preference
 * counter under "RemoveWatermark" counts non-empty parse responses.
 */
package com.mg.dspsc.aiui.activity.tools;

import com.mg.dspsc.callback.ResponseListener;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.dspsc.manager.ClipboardHelper;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.api.VideoParser;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.network.bean.VideoParseInfo;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.DownloadUtil;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.Utils;

import logger.util.log.Logger2;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

public class RemoveWatermarkActivity extends BaseActivity {

    private static final String TAG = "RemoveWatermarkActivity";
    private TextView copyUrlView;
    /**
     * Set on each non-empty parse response to "mark_" plus the current epoch seconds, so each run
     * overwrites the previous value.
     */
    String markFileName;

    /**
     * Read from the preference counter in initView, defaulting to 0 when nothing has been stored
     * yet.
     */
    private int removeCount = 0;

    /**
     * A tap on the link field replaces whatever it shows with the current clipboard text.
     */
    private void pasteUrlFromClipboard(View v) {
        copyUrlView.setText(ClipboardHelper.getInstance().getClipboardText());
    }

    private void onBackClick(View v) {
        onBackPressed();
    }


    private void onPlayClick(View v) {
        // Without MANAGE_EXTERNAL_STORAGE the user goes to the permission screen with one
        // explanation string and one permission in matching lists. Nothing is started until they
        // return and tap again.
        if (!PermissionUtils.checkPermission(this,Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> conent = new ArrayList<>();
            conent.add("存储权限用于保存下载去水印后的视频!");
            ArrayList<String> permission = new ArrayList<>();
            permission.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this,conent,permission);
            return;
        }
        startRemoveWatermark();
    }

    private void onClearClick(View v) {
        copyUrlView.setText("");
        showToast("清空成功");
    }

    private void loadRemoveCount() {
        // The cast matches onSuccess, which always stores this key as an int.
        removeCount = (int) SPUtils.get("RemoveWatermark", 0);
    }

    public void startRemoveWatermark() {
        // The login and limit checks run before showDialog, so these early returns have no dialog
        // to dismiss.
        if (!UserManager.getInstance().isLoggedIn()) {
            Utils.goLogin(this);
            return;
        }
        if(Utils.limitToRemoveWatermark(this)){
            return;
        }
        showDialog("解析中...");

        // Fall back to the clipboard when no link has been entered yet
        if (TextUtils.isEmpty(copyUrlView.getText().toString()) || "粘贴复制短视频链接".equals(copyUrlView.getText().toString())) {
            // The field counts as unset when it is empty or still shows the hint text. If the
            // clipboard is also empty, the dialog closes and no request is sent.
            copyUrlView.setText(ClipboardHelper.getInstance().getClipboardText());
            if (TextUtils.isEmpty(copyUrlView.getText())) {
                dismissDialog();
                Toast.makeText(this, "请先设置视频地址", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Only VIP users reach the parser. Everyone else gets the dialog dismissed and is sent to
        // the VIP center.
        if (VipManager.getInstance().isVip()) {
            VideoParser videoParser = new VideoParser(this);
            videoParser.parse(copyUrlView.getText().toString(), new ResponseListener() {

                @Override
                public void onFailed(String e) {
                    dismissDialog();
                    Logger2.log("解析失败:"+e);
                    showToast("解析失败:暂不支持此平台");
                }

                @Override
                public void onSuccess(String responseInfo) {
                    // An empty response is treated as a failure and does not bump the counter.
                    if (TextUtils.isEmpty(responseInfo)) {
                        dismissDialog();
                        showToast("去水印失败");
                        return;
                    }
                    // Increase the stored removal count
                    SPUtils.put("RemoveWatermark", (int) SPUtils.get("RemoveWatermark", 0) + 1);
                    // The counter is bumped before the JSON is read, so a run whose parse or
                    // download later fails is still counted.
                    try {
                        VideoParseInfo videoParseInfo = GsonUtils.jsonToBean(responseInfo, VideoParseInfo.class);
                        // For example, 1234567890 ms gives 1234567 s and the file name
                        // "mark_1234567.mp4". Two runs in the same second therefore share one
                        // name.
                        markFileName = "mark_" + (System.currentTimeMillis() / 1000);
                        String fileName = markFileName + ".mp4";
                        // Download starts only when the bean, its data and a non-empty URL are all
                        // present. Otherwise it is the same failure path as an empty response.
                        if (videoParseInfo != null && videoParseInfo.getData() != null && !TextUtils.isEmpty(videoParseInfo.getData().getUrl())) {
                            // new URL can throw for a malformed address. The catch below turns
                            // that into the failure toast.
                            DownloadUtil.get().download(new URL(videoParseInfo.getData().getUrl()), CommonConfig.getTmpPath(), fileName, new DownloadUtil.OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess(File file) {
                                    // saveToGallery dismisses the dialog, so it is posted to the
                                    // UI thread from the download callback.
                                    runOnUiThread(() -> {
                                        saveToGallery(file, fileName);
                                    });
                                }

                                @Override
                                public void onDownloading(int progress) {

                                }

                                @Override
                                public void onDownloadFailed(Exception e) {
                                    dismissDialog();
                                    showToast("下载失败");
                                    Logger2.logError(e.getMessage());
                                }
                            });

                        } else {
                            dismissDialog();
                            showToast("去水印失败");
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        dismissDialog();
                        showToast("去水印失败");
                    }
                }
            });
        } else {
            dismissDialog();
            Utils.goVipCenter(this,0);
        }
    }

    /**
     * Builds the path from the temp directory plus fileName, the same location handed to the
     * download, then saves it and closes the dialog opened in startRemoveWatermark.
     */
    private void saveToGallery(File file, String fileName) {
        FileUtil.saveToMediaStore(new File(CommonConfig.getTmpPath() + fileName),this);
        dismissDialog();
    }




    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_watermark;
    }

    @Override
    protected void initView() {

        ((TextView)findViewById(R.id.m_title_tv)).setText("去水印");
        initStatusBar(findViewById(R.id.m_root_ll),true,true);
        findViewById(R.id.m_back_iv).setOnClickListener(this::onBackClick);
        copyUrlView = findViewById(R.id.tv_copy_url);
        findViewById(R.id.play_layout).setOnClickListener(this::onPlayClick);
        copyUrlView.setOnClickListener(this::pasteUrlFromClipboard);
        findViewById(R.id.m_delete_ll).setOnClickListener(this::onClearClick);

        // Must follow the view setup only for ordering clarity. It reads the stored counter into
        // removeCount.
        loadRemoveCount();
    }
}
