/*
 * Collects a complaint description, a contact and up to three pictures, then sends them through
 * FeedbackApi under the category passed in as the "type" extra. Each picture picked through
 * PickerActivity is uploaded at once. On success, its local path goes into picPaths and a URL from
 * CommonSetting goes into picUrls, and the commit step later joins picUrls into one string. On
 * commit, after input and login checks, the screen either submits at once or first uploads every
 * file in the config directory and appends each returned path to content. Network callbacks report
 * through a Handler: message 1000 opens FeedBackResActivity and closes this screen, and 2000 shows
 * the error and re-enables the commit button.
 */
package com.mg.dspsc.aiui.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hjq.toast.Toaster;
import com.mg.baseutils.util.ToastHelper;
import com.mg.baseutils.widget.GridViewForScrollView;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.adapter.PicAdapter;
import com.mg.dspsc.api.FeedbackApi;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.manager.FileUploadListener;
import com.mg.dspsc.manager.FileUploader;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.Utils;
import com.fenvero.common.util.PermissionChecker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FeedBackDetailActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private TextView titleText;
    private EditText feedbackEdit;
    private EditText mobileEdit;
    private GridViewForScrollView picGrid;
    private ImageView addPicImage;
    private TextView typeText;
    /**
     * picPaths and picUrls are parallel lists: entry i of each comes from the same picked image,
     * and a grid item click removes the same index from both so they stay aligned.
     */
    private TextView commitButton; List<String> picPaths = new ArrayList<>();
    List<String> picUrls = new ArrayList<>();
    /**
     * Holds the latest picker result; the upload callback reads index 0 from this field when it
     * fires.
     */
    ArrayList<Media> selectedMedia;
    String content,contact,spareText,picUrlText,type;
    PicAdapter picAdapter;
    private View backView;
    /**
     * Reset to 0 before each batch of config-file uploads and compared with the batch size to
     * detect the last success.
     */
    int uploadCount = 0;
    private void handleClick(View view) {

        onClick(view);
    }

    private void onClick(View view) {

        // Dispatches on the clicked view's id; back, add-picture and commit are the only views
        // wired to this method.
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_pic_iv) {
            // Without the storage permission, the user is sent to a permission prompt with a
            // stated reason; onActivityResult handles request code 1000 by checking again and
            // opening the picker only if the permission is now held.
            if (!PermissionUtils.checkPermission(FeedBackDetailActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                ArrayList<String> reasons = new ArrayList<>();
                reasons.add("存储权限用于举报模块获取手机本地图片，以便用户进行选择图片上传!");
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                Utils.goPermission(FeedBackDetailActivity.this, reasons, permissions);
            } else {
                openPicker();
            }
        } else if (id == R.id.m_commit_tv) {
            content = feedbackEdit.getText().toString();
            contact = mobileEdit.getText().toString();
            if (PermissionChecker.isEmpty(content)) {
                ToastHelper.show(FeedBackDetailActivity.this, "请输入您的问题描述!");
                return;
            }
            if (PermissionChecker.isEmpty(contact)) {
                ToastHelper.show(FeedBackDetailActivity.this, "请输入您的联系方式!");
                return;
            }
            // Joins uploaded URLs with CRLF, so ["a", "b"] becomes "a\r\nb"; with no pictures it
            // stays an empty string.
            picUrlText = "";
            for (int i = 0; i < picUrls.size(); i++) {
                if (i == 0) {
                    picUrlText = picUrls.get(i);
                } else {
                    picUrlText += "\r\n" + picUrls.get(i);
                }
            }
            // Runs after both fields pass the emptiness checks; a logged-out user goes to login
            // and the button stays clickable.
            if(!UserManager.getInstance().isLoggedIn()){
                Utils.goLogin(this);
                Toaster.show("请先登录");
                return;
            }

            if (PermissionChecker.isEmpty(contact)) {
                ToastHelper.show(FeedBackDetailActivity.this, "请留下您的联系方式!");
                return;
            }
            // Disabled before any network call so repeated taps cannot send duplicates. It is
            // re-enabled by handler message 2000 or when the config directory cannot be read.
            commitButton.setClickable(false);
            // Without the storage permission the feedback goes out with no attachments; with it,
            // the config directory is read and its files are uploaded first.
            if (!PermissionUtils.checkPermission(FeedBackDetailActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                submitFeedback();
            } else {
                try {
                    // An empty or null listing submits directly, and an IOException re-enables the
                    // button because no request was sent.
                    List files = FileUtil.readfile(CommonConfig.getConfPath());
                    uploadCount = 0;
                    if (files == null || files.isEmpty()) {
                        submitFeedback();
                    } else {
                        for (int i = 0; i < files.size(); i++) {
                            // Backslashes are stripped from both the path and the name before each
                            // upload; all uploads start together without waiting for one another.
                            FileUploader.getInstance(this).uploadFile(FeedBackDetailActivity.this, ((File) files.get(i)).getPath().replace("\\", ""), ((File) files.get(i)).getName().replace("\\", ""), new ResponseListener() {
                                @Override
                                public void onSuccess(String response) {
                                    uploadCount++;
                                    // Every response's path is appended to content, and only the
                                    // callback that brings the count up to the file total submits.
                                    // For example, with 3 files the submit happens on the third
                                    // success.
                                    content += " | " + FileUtil.getPath(response);
                                    if (uploadCount == files.size()) {
                                        submitFeedback();
                                    }
                                }

                                @Override
                                public void onFailed(String msg) {
                                    // If any upload fails, uploadCount can never reach
                                    // files.size(), so submitFeedback is not called for this
                                    // batch; message 2000 shows the error and restores the button.
                                    handler.obtainMessage(2000, msg).sendToTarget();
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    commitButton.setClickable(true);
                }
            }
        }

    }

    /**
     * Views are looked up from the window's decor view, and the three clickable ones share
     * handleClick.
     */
    private void bindViews(View view) {
        this.titleText = view.findViewById(R.id.m_title_tv);
        this.rootLayout = view.findViewById(R.id.m_root_ll);
        this.feedbackEdit = view.findViewById(R.id.m_feedback_et);
        this.mobileEdit = view.findViewById(R.id.m_mobile_et);
        this.picGrid = view.findViewById(R.id.m_pic_gv);
        this.addPicImage = view.findViewById(R.id.m_pic_iv);
        this.commitButton = view.findViewById(R.id.m_commit_tv);
        this.typeText = view.findViewById(R.id.tv_type);
        this.backView = view.findViewById(R.id.m_back_iv);


        backView.setOnClickListener(view1 -> handleClick(view1));
        addPicImage.setOnClickListener(view1 -> handleClick(view1));
        commitButton.setOnClickListener(view1 -> handleClick(view1));


    }
    /**
     * Built during construction, so it uses the main thread's looper; upload and API callbacks
     * post here so that dialogs, toasts, navigation and the button change run on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1000:
                    dismissDialog();
                    // The result screen is started before this activity finishes, so back from it
                    // does not return to the filled form.
                    startActivity(new Intent(FeedBackDetailActivity.this,FeedBackResActivity.class));
                    finish();
                    break;
                case 2000:
                    dismissDialog();
                    String error = (String)msg.obj;
                    ToastHelper.show(FeedBackDetailActivity.this, error);
                    commitButton.setClickable(true);
                    break;
            }
            return false;
        }
    });
    /**
     * Sends the chosen complaint type as the category. The commit path must set content, contact
     * and picUrlText before this is called.
     */
    private void submitFeedback(){
        // The progress dialog is dismissed by whichever of messages 1000 or 2000 arrives.
        showDialog("提交中...");
        // The first argument is a fixed feedback title; type, content, contact and picUrlText come
        // from fields set earlier.
        new FeedbackApi(this).commitFeedback("意见反馈", type, content, contact, picUrlText, new ResponseListener() {
            @Override
            public void onFailed(String msg) {
                Message m1 = new Message();
                m1.what = 2000;
                m1.obj = msg;
                handler.sendMessage(m1);
            }

            @Override
            public void onSuccess(String response) {
                handler.sendEmptyMessage(1000);
            }
        });
    }

    private void openPicker() {
        Intent meidiaIntent = new Intent();
        meidiaIntent.setClass(FeedBackDetailActivity.this, PickerActivity.class);
        // Picker mode 100 with one selection allowed; request code 900 routes the result to the
        // upload branch of onActivityResult.
        meidiaIntent.putExtra("select_mode", 100);
        meidiaIntent.putExtra("max_select_count", 1);
        startActivityForResult(meidiaIntent, 900);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_detail;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout, false, false);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or an empty extra both fall back to the default category below, so
            // type is never empty after this.
            type = intent.getStringExtra("type");
        }
        if (PermissionChecker.isEmpty(type)) {
            type = "其他问题";
        }
        typeText.setText("描述【" + type + "】的具体情况");

        titleText.setText("我要投诉");
        picAdapter = new PicAdapter(this);
        picAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                picPaths.remove(position);
                picUrls.remove(position);
                picAdapter.setItems(picPaths);
                picAdapter.notifyDataSetChanged();
                addPicImage.setVisibility(View.VISIBLE);
            }
        });
        picGrid.setAdapter(picAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==900){
            // A null intent, as when the picker is cancelled, leaves every list unchanged.
            if(data!=null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if(selectedMedia.size()>0) {
                    // The path is added only after its upload succeeds, so a failed upload leaves
                    // no entry in either list.
                    FileUploader.getInstance(this).uploadImage(this, selectedMedia.get(0).path, "png", new FileUploadListener.FileUploadCallback() {
                        @Override
                        public void onSuccess() {
                            picPaths.add(selectedMedia.get(0).path);
                            // The add button hides when the third picture arrives; for example,
                            // after the third success picPaths.size() is 3.
                            if(picPaths.size()==3){
                                addPicImage.setVisibility(View.GONE);
                            }
                            picAdapter.setItems(picPaths);
                            picAdapter.notifyDataSetChanged();
                            // The URL is read from CommonSetting inside the success callback, so
                            // it is taken once this upload has succeeded and then paired with the
                            // path just added.
                            String feedBackUrl = CommonSetting.instance().getFeedBackUrl();
                            picUrls.add(feedBackUrl);
                        }
                    });
                }
            }
        }else if(requestCode==1000){
            if(PermissionUtils.checkPermission(FeedBackDetailActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
                openPicker();
            }else {
                ToastHelper.show(FeedBackDetailActivity.this,"本功能需要SD卡写入读取权限");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears queued 1000/2000 messages so a late callback cannot start the result screen or
        // touch views after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
