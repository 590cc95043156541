/*
 * Screen that lets the user share either of two log files kept by LogUtils, or delete both. All
 * four buttons route through one onClick that switches on the view id. shareFile checks that the
 * file exists and then takes one of two paths. On Android N and later it sends a FileProvider
 * content URI through an explicit intent to a WeChat share activity. On older systems it sends the
 * file path through the WeChat OpenSDK request API.
 */
package com.mg.dspsc.aiui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.R;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.LogUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class LogActivity extends BaseActivity {

    private LinearLayout rootLayout;

    private TextView titleView;

    private View backButton;

    private View alLogButton, logButton, clearButton;

    /**
     * These per-button handlers all funnel into onClick, so each button's behaviour is chosen
     * there by view id.
     */
    private void onAlLogClicked(View view){
        onClick(view);
    }

    private void onLogClicked(View view){
        onClick(view);
    }

    private void onClearClicked(View view){
        onClick(view);
    }

    private void onBackClicked(View view){
        onClick(view);
    }

    private void onClick(View view){
        // Any id not listed falls through and does nothing.
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_al_log_ll:
                shareFile(LogUtils.alFilePath, "debug.txt");
                break;
            case R.id.m_log_ll:
                shareFile(LogUtils.sFilePath, "log.txt");
                break;
            case R.id.m_clear_ll:
                // Each file is deleted only if present, and the confirmation toast appears even
                // when neither file existed.
                if (FileUtil.isExist(LogUtils.alFilePath)) {
                    FileUtil.delFile(LogUtils.alFilePath);
                }
                if (FileUtil.isExist(LogUtils.sFilePath)) {
                    FileUtil.delFile(LogUtils.sFilePath);
                }
                ToastHelper.show(this, "日志已清除!");
                break;
        }
    }

    private void shareFile(String filePath, String fileName) {
        File file = new File(filePath);
        // A missing file stops both paths with a toast; nothing is sent.
        if (!file.exists()) {
            ToastHelper.show(this, "文件不存在");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The authority is the package name plus ".fileprovider"; getUriForFile throws if no
            // FileProvider with that authority is declared, or if the file lies outside its
            // configured paths.
            Uri aUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            intent.putExtra(Intent.EXTRA_STREAM, aUri);
            intent.setType("text/plain");
            // setFlags replaces any earlier flags with NEW_TASK only.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            //分享到微信的android.intent.action.SEND action
            intent.setPackage("com.tencent.mm");
            //分享到微信的ShareImgUI activity
            intent.setComponent(new
                    ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            // The explicit component means startActivity throws ActivityNotFoundException when
            // that app or activity is not installed.
            startActivity(intent);
        } else {
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
            WXFileObject fileObject = new WXFileObject();
            //设置发送的文件路径
            fileObject.setFilePath(filePath);
            WXMediaMessage message = new WXMediaMessage();
            message.description = "日志";
            message.mediaObject = fileObject;
            message.mediaTagName = "日志";
            // fileName is used only on this pre-N path, as the message title; the N path sends
            // just the stream.
            message.title = fileName;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            //用时间戳标识本次发送
            req.transaction = "file" + System.currentTimeMillis();
            req.scene = 0;
            req.message = message;
            api.sendReq(req);
        }
    }

    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleView = rootView.findViewById(R.id.m_title_tv);
        backButton = rootView.findViewById(R.id.m_back_iv);

        alLogButton = rootView.findViewById(R.id.m_al_log_ll);
        logButton = rootView.findViewById(R.id.m_log_ll);
        clearButton = rootView.findViewById(R.id.m_clear_ll);

        // Every listener forwards the clicked view, so onClick can tell the buttons apart by id.
        backButton.setOnClickListener(view -> onBackClicked(view));

        alLogButton.setOnClickListener(view -> onAlLogClicked(view));
        logButton.setOnClickListener(view -> onLogClicked(view));
        clearButton.setOnClickListener(view -> onClearClicked(view));
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());

        titleView.setText("日志");

        // Same status-bar setup as the other screens, applied to the root layout.
        initStatusBar(rootLayout, false, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_log;
    }
}
