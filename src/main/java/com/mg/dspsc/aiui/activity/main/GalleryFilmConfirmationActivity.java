/*
 * Shows AI-generated script text as it streams into a StreamEditText, then lets the user return
 * it, copy it, or turn it into a video-creation task. initView reads the intent extras, registers
 * three result launchers and starts generation through generateByType. Every generation shares one
 * lazily built chatCallback, which types the server output into inputView. For the image-to-video
 * case, confirmSubmit opens a source dialog; picker results fill selectedImagePaths or
 * selectedVideoPath and call checkAndSubmit. That runs a sensitivity check, then
 * SensitiveCheckListener sends request "1036", and CreateTaskListener saves the returned work as a
 * draft and opens MainActivity.
 */
package com.mg.dspsc.aiui.activity.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseVBActivity;
import com.mg.dspsc.aiui.activity.LocalMaterialActivity;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.api.ApiClient2;
import com.mg.dspsc.callback.DialogActionListener;
import com.mg.dspsc.callback.DialogShowCallback;
import com.mg.dspsc.binding.ActivityBinding;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.manager.ClipboardHelper;
import com.mg.dspsc.core.AccountManager;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.ExportManager;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.network.bean.DBMaterialBean;
import com.mg.dspsc.network.bean.ParamsInfos;
import com.mg.dspsc.network.bean.StreamChatErrInfo;
import com.mg.dspsc.network.bean.StreamChatStrInfo;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.SensitivityCheckUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.widget.StreamEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import logger.util.log.Logger2;
import launcher.core.ActivityLauncher;
import com.mg.dspsc.anchor.AbstractTtsSynthesizer;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.utils.UmengUtil;
import java.util.HashMap;
import java.util.Map;
import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.manager.SubtitleConfig;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.LogUtils;
import java.lang.reflect.Type;
import com.google.gson.reflect.TypeToken;

public class GalleryFilmConfirmationActivity extends BaseVBActivity<ActivityBinding> {

    /**
     * Request parameters from the "key_index" extra, passed unchanged to whichever ApiClient2
     * generation method contentKey selects.
     */
    private ParamsInfos params;
    private String contentType;
    /**
     * These three constants are the possible contentType values that confirmSubmit compares;
     * TYPE_IMAGE_TO_VIDEO is also the label sent with every UmengUtil event in the nested
     * listeners.
     */
    public final static String TYPE_IMAGE_TO_VIDEO = "图文成片-AI写文案";
    public final static String TYPE_AI_COPYWRITING = "AI写文案-AI写文案";
    public final static String TYPE_NOVEL_COMIC = "小说漫画-AI写文案";
    /**
     * Comma-joined paths from the last image pick; when buildType is 0, CreateTaskListener stores
     * these as the draft's images if the buffer is non-empty, and otherwise falls back to
     * selectedVideoPath.
     */
    StringBuilder selectedImagePaths = new StringBuilder();
    /**
     * Read from the "key" extra; generateByType switches on it, and a value that matches none of
     * its four cases starts no generation at all.
     */
    private String contentKey;
    LottieAnimationView loadingView;
    /**
     * Single video path from the video picker or the local material screen; the draft uses it only
     * when selectedImagePaths is empty.
     */
    String selectedVideoPath;
    private ActivityResultLauncher<Intent> videoPickerLauncher;
    private ActivityResultLauncher<Intent> imagePickerLauncher;
    StreamEditText inputView;
    NestedScrollView scrollView;
    private boolean isAtBottom = true;                // 状态：记录当前是否在底部
    /**
     * Built once by getChatCallback and reused for every later generation, so its handlers must
     * not hold per-request state.
     */
    private DialogActionListener chatCallback;
    private boolean hasPendingStream = false;
    private ActivityResultLauncher<Intent> localMaterialLauncher;
    //////////////////////updateUI////////////////////

    /**
     * 刷新
     */
    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(SessionData event) {
    }

    //////////////////////loading////////////////////

    private void showLoading(){
        // Both loading toggles are deferred through post rather than run inline, because
        // hideLoading is called from every chatCallback event.
        post(this::startLoading);
    }
    private void hideLoading(){
        post(this::stopLoading);
    }
    private void stopLoading(){
        // Null-guarded because the stream callbacks can fire while or after the activity tears
        // down; the view is hidden even if no animation was running.
        if(loadingView!=null){
            if(loadingView.isAnimating()){
                Logger2.log("currentThread = "+Thread.currentThread().getName());
                loadingView.cancelAnimation();
            }
            loadingView.setVisibility(View.GONE);
        }
    }
    private void startLoading(){
        if(loadingView!=null){
            loadingView.setVisibility(View.VISIBLE);
            // The animation restarts from frame 0 only when it is not already playing, so repeated
            // showLoading calls do not make it jump back.
            if(!loadingView.isAnimating()){
                loadingView.setProgress(0);
                loadingView.playAnimation();
            }
        }
    }

    //////////////////////input////////////////////

    private void generateByType(){
        // Clears the editor before the new stream begins, so regenerated text replaces the old
        // script instead of being appended to it.
        inputView.setText("");
        // getChatCallback is called only inside a matching case, so loading, the editor reset and
        // the send flag change only for a known key; an unknown key leaves just the emptied
        // editor. For example, "1019" routes to generateFilmFromImages.
        switch (contentKey){
            case "1012":
                ApiClient2.getInstance().generateFilmFromText(params, getChatCallback());
                break;
            case "1019":
                ApiClient2.getInstance().generateFilmFromImages(params, getChatCallback());
                break;
            case "1020":
                ApiClient2.getInstance().generateFilmFromVideo(params, getChatCallback());
                break;
            case "1038":
                ApiClient2.getInstance().generateFilmFromNovel(params, getChatCallback());
                break;
        }
    }

    // 聚焦输入框末尾，并滚动到底部
    private void focusInputEnd() {
        if (inputView == null || scrollView == null) {
            return;
        }
        // 确保视图已完成初始化
        scrollView.post(this::scrollDown);

        // 设置光标到末尾
        int length = inputView.getText().toString().length();
        inputView.setSelection(length);
    }

    /**
     * 用户点击“生成后立刻校验敏感词”
     */
    private void checkAndSubmit(int buildType){
        // Checks run in a fixed order (still typing, empty text, over the length limit), and only
        // then is the progress dialog shown. The dialog stays up until a listener below dismisses
        // it. buildType is 1 only for the dialog's text-only option; the picker and material
        // results pass 0.
        if(inputView.isTyping()){
            showToast("思考中，请稍后尝试");
            return;
        }
        final String text = inputView.getText().toString();
        if(StringUtil.isEmpty(text)){
            showToast("请先输入文案!");
            return;
        }
        // The input LengthFilter already caps typed text at this size; this rechecks the text at
        // submit time against the current remote value.
        if(text.length() > RemoteConfigManager.getInstance().getMaxTextSize()){
            showToast("字符超限了");
            return;
        }
        showDialog("正在生成");
        // The text is captured here and carried by the listener, so edits made while the check
        // runs do not change what is submitted.
        SensitivityCheckUtils.tweetSensitivityCheck(this, text, buildType==1, new SensitiveCheckListener(this, buildType, text));
    }
    private void confirmSubmit(){
        if(inputView.isTyping()){
            showToast("思考中，请稍后尝试");
            return;
        }
        // Unlike checkAndSubmit, no length check runs here; the copy and return branches accept
        // whatever the editor holds.
        if(StringUtil.isEmpty(inputView.getText().toString())){
            showToast("请先输入文案!");
            return;
        }
        // For the novel type, the text goes back to the caller as the "key" extra with RESULT_OK,
        // and the screen closes.
        if(TYPE_NOVEL_COMIC.equals(contentType)){
            //情况1：小说文案，返回文案
            Intent intent2 = new Intent();
            intent2.putExtra("key", inputView.getText().toString());
            setResult(RESULT_OK, intent2);
            finish();
            return;
        }
        // For the copywriting type, the confirm button only copies the text, and the screen stays
        // open.
        if(TYPE_AI_COPYWRITING.equals(contentType)){
            //情况2：AI文案，复制全部文案
            ClipboardHelper.getInstance().tryCopy(this, inputView.getText().toString());
            return;
        }
        // Only the image-to-video path reaches this check, so a running export blocks creating a
        // new task but not copying or returning text.
        if(ExportManager.getInstance().isRunning()){
            com.hjq.toast.Toaster.show("已有正在执行的任务");
            return;
        }
        //情况3：图文成片，选择生成方式
        ConfirmDialog.show(this, new DialogShowCallback() {
            @Override
            public void onDialogShown(Dialog dialog, int selectPosition) {
                Logger2.log("选择模式");
                List<TextBean> videoSourceOptions = DataManager.getInstance().getVideoSourceOptions();
                // A position of -1, or an empty options list, leaves the dialog open with a
                // prompt, so the user must pick before continuing.
                if(selectPosition == -1 || videoSourceOptions==null || videoSourceOptions.isEmpty()){
                    showToast("请选择生成方式");
                    return;
                }
                dialog.dismiss();
                // The option's id, not its position, chooses the action: 1 picks images, 2 picks a
                // video, 3 opens local material, and 4 submits the text alone with buildType 1.
                // Any other id closes the dialog and does nothing.
                switch (DataManager.getInstance().getVideoSourceOptions().get(selectPosition).id){
                    case 1:
                        // 打开相册选择图片,选择多图
                        pickImages();
                        break;
                    case 2:
                        // 打开相册选择视频,选择单个视频
                        pickVideo();
                        break;
                    case 3:
                        // 打开本地素材界面,选择单个视频
                        Intent intent = new Intent();
                        intent.setClass(GalleryFilmConfirmationActivity.this, LocalMaterialActivity.class);
                        localMaterialLauncher.launch(intent);
                        break;
                    case 4:
                        //提交生成指令
                        checkAndSubmit(1);
                        break;
                }
            }
        });
    }
    private void pickImages() {
        // Without the storage permission, the user is routed to the permission screen and nothing
        // is picked; they must choose the option again after granting it.
        if(!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")){
            ArrayList<String> content = new ArrayList<>();
            content.add("存储权限用于选择图片素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, content, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 100);  // 图片选择模式
        intent.putExtra("max_select_count", 10);  // 最多选择10张图片
        // Results come back through imagePickerLauncher, which rebuilds selectedImagePaths and
        // submits.
        imagePickerLauncher.launch(intent);
    }

    private void pickVideo() {
        // Same permission gate as pickImages, but the picker is limited to one video and answers
        // through videoPickerLauncher.
        if(!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")){
            ArrayList<String> content = new ArrayList<>();
            content.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, content, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 102);  // 视频选择模式
        intent.putExtra("max_select_count", 1);  // 最多选择1个视频
        videoPickerLauncher.launch(intent);
    }

    private void scrollDown(){
        if(scrollView!=null){
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
    private DialogActionListener getChatCallback(){
        // These side effects run on every call, even though the listener object is created only
        // once: the loading view starts, the editor is reset, and it is marked as sending.
        showLoading();
        inputView.reset();
        inputView.setSend(true);
        if(chatCallback==null){
            chatCallback = new DialogActionListener() {
                @Override
                public void onStart() {
                    hideLoading();
                    if(inputView!=null && !isFinishing()){
                        inputView.setSend(false);
                    }
                }

                @Override
                public void showOptions(String sessionId, List<String> options, String hint) {
                    hideLoading();
                    if (inputView == null || isFinishing()) {
                        return;
                    }
                    inputView.setSend(false);
                    inputView.setTypingText(hint);
                    if(null!=options&&!options.isEmpty()) {
                        for (String option : options) {
                            inputView.setTypingText(option);
                        }
                    }

                    // Each showOptions call replaces the editor's stream listener, so only the
                    // latest handler runs when typing ends.
                    inputView.setOnStreamListener(new StreamEditText.OnStreamListener() {
                        @Override
                        public void onStreamEnd() {
                            //过滤非法字符
                            Utils.illegalMessageCode(options, inputView, inputView.getText().toString());
                            if(getBinding()!=null && !isFinishing()){
                                getBinding().confirmButton.setSelected(true);
                            }
                        }
                    });
                }

                @Override
                public void showDialog(ActivityLauncher session, String sid, String eventName, String info) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            if(inputView==null||isFinishing()){
                                return;
                            }
                            try{
                                // Text that is not JSON, or has no "code" field, throws here and
                                // is handled by the catch below rather than by the branches that
                                // follow.
                                if ("406".equals((new JSONObject(info)).getString("code"))) {
                                    session.cancel();
                                    return;
                                }
                                StreamChatStrInfo fromJson = GsonUtils.jsonToBean(info, StreamChatStrInfo.class);
                                if(fromJson != null && fromJson.code==200){
                                    // The 50 ms delay lets the editor settle before more text is
                                    // typed in.
                                    postDelayed(()->{
                                        setChatInfoText(fromJson);
                                    }, 50);
                                }else if( fromJson.code==400){
                                    session.cancel();
                                    if(StringUtil.isEmpty(fromJson.message)){
                                        fromJson.message="服务器错误，请修改后重试!";
                                    }
                                    postDelayed(()->{
                                        setMessageText(fromJson);
                                    }, 50);
                                    if("次数已用完".equals(fromJson.message) && !VipManager.getInstance().isVip()){
                                        ToastHelper.show(GalleryFilmConfirmationActivity.this, R.string.trial_procedure);
                                        Utils.goVipCenter(GalleryFilmConfirmationActivity.this, 0);
                                    }
                                }else if("用户id不存在".equals(fromJson.message)){
                                    session.cancel();
                                    Utils.goLogin(GalleryFilmConfirmationActivity.this);
                                }else {
                                    showToast(fromJson.message);
                                }
                            } catch (Exception e){
                                Logger2.log(e.getMessage());
                                session.cancel();

                                StreamChatErrInfo errInfo = GsonUtils.jsonToBean(info, StreamChatErrInfo.class);
                                if(null!=errInfo&&errInfo.getCode()==200){
                                    try {
                                        inputView.setTypingText((String) errInfo.getData().getResults().get(0));
                                    } catch (Exception e1) {
                                        inputView.setTypingText(errInfo.getMessage());
                                    }
                                }
                            }
                        }

                        private void setMessageText(StreamChatStrInfo fromJson) {
                            inputView.setTypingText(fromJson.message);
                        }

                        private void setChatInfoText(StreamChatStrInfo fromJson) {
                            inputView.setTypingText(fromJson.getChatInfo());
                        }
                    });

                }

                @Override
                public void onComplete() {
                    hideLoading();
                    if(inputView!=null && !isFinishing() && inputView.isSending()){
                        inputView.setSend(false);
                        inputView.setOnStreamListener(new StreamEditText.OnStreamListener() {
                            @Override
                            public void onStreamEnd() {
                                boolean pendingStream = hasPendingStream;
                                boolean vip = VipManager.getInstance().isVip();
                                if(!vip){
                                    AccountManager.getInstance(BaseApplication.getInstance()).setToken("",null);
                                }
                                // Selecting the confirm button after typing ends signals the user
                                // that the script is ready to confirm.
                                if(getBinding()!=null && !isFinishing()){
                                    getBinding().confirmButton.setSelected(true);
                                }
                            }
                        });
                    }
                }
            };
        }

        return chatCallback;
    }

    // 滚动状态变化的回调
    private void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 获取子视图（内容）的高度
        int contentHeight = v.getChildAt(0).getHeight();
        isAtBottom = (contentHeight - v.getHeight() - scrollY <= 100);
    }

    /**
     * Called from the text watcher only while text is streaming, so the view follows new text only
     * if the user has not scrolled away; otherwise focus is dropped so the caret does not pull the
     * view down.
     */
    public void updateFocus() {
        if (isAtBottom) {
            // 如果用户在底部，聚焦到输入框末尾
            focusInputEnd();
        } else if(inputView!=null && scrollView!=null){
            // 如果用户不在底部，清除焦点避免自动滚动
            inputView.clearFocus();
        }
    }

    private void onConfirmClick(View view) {
        confirmSubmit();
    }

    /**
     * Regeneration is refused while text is still being typed, since generateByType would clear
     * the editor mid-stream.
     */
    private void onGenerateClick(View view) {
        if(inputView.isTyping()){
            showToast("思考中，请稍后尝试");
            return;
        }
        generateByType();
    }

    @Override
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    protected void initView() {
        // Launchers are registered during this setup because registerForActivityResult must be
        // called before the activity reaches STARTED; registering later from a click handler
        // throws.
        initStatusBar(getBinding().titleBar.titleLayout);
        setTitleText("确认文案");
        // Registration here pairs with the unregister in onDestroy; onRefresh is the only
        // subscriber in this class.
        RxBus.get().register(this);
        Intent intent = getIntent();
        contentKey = intent.getStringExtra("key");
        params = (ParamsInfos) intent.getSerializableExtra("key_index");
        contentType = intent.getStringExtra("key_type");
        loadingView = getBinding().loadingView;
        // 视频选择
        videoPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only result code 19901026 is handled; any other code, including a
                        // cancelled picker, leaves the selection unchanged and submits nothing.
                        if (result.getResultCode() == 19901026) {
                            ArrayList<Media> mediaList = result.getData().getParcelableArrayListExtra("select_result");
                            if (null != mediaList &&!mediaList.isEmpty()) {
                                // 处理视频选择结果
                                selectedVideoPath = mediaList.get(0).path; // 只读取第一个选中的视频
                                // A video replaces any earlier image pick, which would otherwise win.
                                selectedImagePaths.setLength(0);
                                checkAndSubmit(0);
                            }
                        }
                    }
                }
        );
        //图片选择
        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == 19901026) {
                            ArrayList<Media> mediaList = result.getData().getParcelableArrayListExtra("select_result");
                            if (null != mediaList && !mediaList.isEmpty()) {
                                // A new pick replaces the paths of any earlier pick.
                                selectedImagePaths.setLength(0);
                                // The paths are joined with a comma after each one, and the
                                // trailing comma is removed. For example, "/a.jpg" and "/b.jpg"
                                // become "/a.jpg,/b.jpg," and then "/a.jpg,/b.jpg".
                                for (int i = 0; i < mediaList.size(); i++) {
                                    selectedImagePaths.append(mediaList.get(i).path).append(",");
                                }
                                if (selectedImagePaths.length() > 0) {
                                    selectedImagePaths.deleteCharAt(selectedImagePaths.length() - 1);
                                }

                                // 处理选中的图片
                                checkAndSubmit(0);
                            }
                        }
                    }
                }
        );

        //本地素材库
        localMaterialLauncher = registerForActivityResult
                (new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A chosen material supplies a video path and clears any image pick, so
                        // the draft will use the video.
                        if (result.getResultCode() == RESULT_OK) {
                            DBMaterialBean serializableExtra = (DBMaterialBean) result.getData().getSerializableExtra("key");
                            if(serializableExtra!=null){
                                selectedVideoPath = serializableExtra.getLocalPath();
                                selectedImagePaths.setLength(0);
                                checkAndSubmit(0);
                            }
                        }
                    }
                });
        scrollView = getBinding().scrollView;
        inputView = getBinding().inputView;
        // 创建 InputFilter 限制输入字符数
        int maxTextSize = RemoteConfigManager.getInstance().getMaxTextSize();
        InputFilter[] filter = new InputFilter[]{new InputFilter.LengthFilter(maxTextSize)};
        inputView.setFilters(filter);
        //输入字符计数
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence input, int start, int before, int count) {
                // Text changes can arrive while the activity is finishing, because streaming keeps
                // typing into the editor.
                if(isDestroyed() || isFinishing() || inputView==null || getBinding()==null){
                    return;
                }
                // 获取当前输入框中的字符数，并更新计数显示
                String editText = inputView.getText().toString();
                int currentLengthNew = editText.length();
                // 更新计数显示
                getBinding().counterText.setText(currentLengthNew + "/" + maxTextSize); // 最大字符数
                if(inputView.isSending() || inputView.isTyping()){
                    updateFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Sets the counter once at startup, because the watcher fires only on later changes.
        getBinding().counterText.setText(getBinding().inputView.getText().length() + "/" + maxTextSize);
        //事件监听
        getBinding().confirmButton.setOnClickListener(this::onConfirmClick);
        getBinding().generateButton.setOnClickListener(this::onGenerateClick);
        // The cast selects NestedScrollView's own scroll listener type, so onScrollChange receives
        // that view as its first argument.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChange);

        if(TYPE_AI_COPYWRITING.equals(contentType)){
            getBinding().confirmButton.setText("全文复制");
        }
        // Generation starts as soon as the screen opens; the user then confirms it or regenerates.
        generateByType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in initView, so the bus no longer
        // delivers refresh events to a destroyed activity.
        RxBus.get().unregister(this);
        releaseResources();
        // Called on the ApiClient2 singleton used by generateByType, after this screen's own
        // cleanup.
        ApiClient2.getInstance().release();
    }

    /**
     * 敏感检测结果
     */
    static class SensitiveCheckListener implements ResponseListener {
        final int buildType;
        final String text;

        GalleryFilmConfirmationActivity activity;
        public SensitiveCheckListener(GalleryFilmConfirmationActivity activity, int buildType, String text) {
            this.activity = activity;
            this.buildType = buildType;
            this.text = text;
        }

        @Override
        public void onFailed(String code, List<String> containedWords) {
            // The dialog is dismissed before the try. If the list is empty, get(0) throws in the
            // toast line, and the word marking and the event are skipped.
            activity.dismissDialog();
            try {
                activity.showToast("敏感词："+containedWords.get(0));
                // Passes the flagged words and the submitted text so that Utils.illegalMessageCode
                // can process them against the editor.
                Utils.illegalMessageCode(containedWords, activity.inputView, text);
                UmengUtil.useEventMapUserUse("-1", UserManager.USER_ID, "敏感词"+containedWords.get(0), GalleryFilmConfirmationActivity.TYPE_IMAGE_TO_VIDEO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(String s) {
            // 敏感检测通过后再真正调用创建任务
            Map<String, Object> params1307 = new HashMap<>();
            Map<String, Object> advance = new HashMap<>();

            params1307.put("anchor", AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getId());       // 主播id
            params1307.put("buildType", buildType);
            params1307.put("isEmotion", "0");
            params1307.put("degree", "0");
            params1307.put("style", "0");
            // The text is sent through AbstractTtsSynthesizer.normalizeText rather than raw.
            params1307.put("text", AbstractTtsSynthesizer.normalizeText(text));            // 需要被合成的文本内容
            // The speed is turned into a string by concatenation, matching the other values, which
            // are all strings.
            params1307.put("speed", AnchorManager.getInstance().getAnchorSpeed()+"");               // 播报速度
            params1307.put("isNewText", "1");
            params1307.put("anchorVolume", "50");                   // 主播音量
            params1307.put("isSrt", "1");
            // 高级参数
            advance.put("textInterval", "3");
            advance.put("musicStartTime", "0");
            advance.put("musicVolumeRatio", "1");
            advance.put("textVolumeRatio", "1");
            advance.put("musicEndTime", "-1");
            advance.put("afterTextTime", "0");
            advance.put("beforeTextTime", "2");
            advance.put("loopTime", "1");
            params1307.put("advance", advance);

            // The progress dialog stays open through this request; CreateTaskListener dismisses it
            // in each of its callbacks.
            ApiClient.request(activity, "1036", params1307, new CreateTaskListener(this));

        }


        /**
         * Handles the create response for the listener that sent it. Its two onFailed overloads
         * carry flagged words or a plain message, and both dismiss the dialog and show a toast.
         */
        static class CreateTaskListener implements ResponseListener{

            private SensitiveCheckListener sensitiveCheckListener;

            public CreateTaskListener(SensitiveCheckListener sensitiveCheckListener) {
                this.sensitiveCheckListener = sensitiveCheckListener;
            }

            @Override
            public void onFailed(String s, List<String> containedWords) {
                sensitiveCheckListener.activity.dismissDialog();
                sensitiveCheckListener.activity.showToast("注意敏感词："+containedWords.get(0));
                UmengUtil.useEventMapUserUse("-1", UserManager.USER_ID, "敏感词"+containedWords.get(0), GalleryFilmConfirmationActivity.TYPE_IMAGE_TO_VIDEO);
            }

            @Override
            public void onFailed(String s) {
                sensitiveCheckListener.activity.dismissDialog();
                sensitiveCheckListener.activity.showToast(s);
                UmengUtil.useEventMapUserUse("-1", UserManager.USER_ID, s, GalleryFilmConfirmationActivity.TYPE_IMAGE_TO_VIDEO);
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.saveLogFile2("写作 1306:: " + s);
                UmengUtil.useEventMapUserUse(UserManager.USER_ID, "成功", GalleryFilmConfirmationActivity.TYPE_IMAGE_TO_VIDEO);
                Type workInfoType = new WorkInfoType().getType();
                BaseNetBean<DBWorkInfo> workInfoBaseNetBean = GsonUtils.buildGson().fromJson(s, workInfoType);
                sensitiveCheckListener.activity.dismissDialog();
                if(workInfoBaseNetBean.getCode()==200){
                    sensitiveCheckListener.activity.showToast("任务创建完成");
                    //保存草稿
                    DBWorkInfo dbWorkInfo = workInfoBaseNetBean.getData();
                    // Fills the draft from the server data with the submitted text, user id,
                    // anchor id, anchor name and speed, all read when the response arrives.
                    dbWorkInfo.txt = sensitiveCheckListener.text;
                    dbWorkInfo.userId = UserManager.USER_ID;
                    dbWorkInfo.anchorId = AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getId();
                    dbWorkInfo.anchorName = AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getName();
                    dbWorkInfo.anchorSpeed = AnchorManager.getInstance().getAnchorSpeed()+"";
                    //背景音乐
                    if(CommonSetting.instance().getIsBackgroundMusic()){
                        String bgm = CommonSetting.instance().getBackgroundMusicPath();
                        // The music setting is ";"-separated, and the part after the first ";" is the file
                        // path. For example, "name;/sdcard/a.mp3" gives "/sdcard/a.mp3". It is used only
                        // if that part is there and that file exists.
                        String[] arr = bgm.split(";");
                        // A value with no ";" produces one part, so it is skipped without error.
                        if(null != arr && arr.length > 1){
                            String s1 = arr[1];
                            if(FileUtil.isExist(s1)){
                                dbWorkInfo.bgmPath = s1;
                                dbWorkInfo.bgmVolume = CommonSetting.instance().getBackgroundMusicVolume()+"";
                            }
                        }
                    }
                    //视频分辨率比例
                    TextBean textBean = DataManager.getInstance().getCachedRatioOptions().get(CommonSetting.instance().getVideoRadioPosition());
                    dbWorkInfo.videoRatio = textBean.radio;
                    dbWorkInfo.resolution = textBean.resolution;
                    // Subtitle fields are filled only when subtitles are enabled; otherwise they
                    // keep whatever the server returned.
                    if(CommonSetting.instance().getIsSrt()){
                        dbWorkInfo.videoSubtitle = SubtitleConfig.getInstance().getSubtitleContent();
                        dbWorkInfo.videoSubtitlePosition = "";
                        dbWorkInfo.videoSubtitleColor = CommonSetting.instance().getSrtColor()+"";
                        dbWorkInfo.videoSubtitleSize = CommonSetting.instance().getSrtSize()+"";
                    }
                    // Only buildType 0 attaches media, with images taking priority over video; the
                    // text-only option (buildType 1) leaves both media fields unset.
                    if(sensitiveCheckListener.buildType == 0){
                        //视频图片
                        if(null!= sensitiveCheckListener.activity.selectedImagePaths && sensitiveCheckListener.activity.selectedImagePaths.length() > 0){
                            dbWorkInfo.imagesUrl = sensitiveCheckListener.activity.selectedImagePaths.toString();
                        }else{
                            //视频路径
                            dbWorkInfo.videoLocal = sensitiveCheckListener.activity.selectedVideoPath;
                        }

                    }
                    // The draft is logged before type is set to 1, so the logged JSON shows the
                    // type the server sent.
                    LogUtils.saveLogFile2("1306 dbWorkInfo:: " + GsonUtils.beanToJson(dbWorkInfo));
                    dbWorkInfo.type = 1;
                    //视频保存草稿
                    DBManager.getInstance().saveWork(dbWorkInfo);
                    Intent intent = new Intent(sensitiveCheckListener.activity, MainActivity.class);
                    intent.putExtra("index", 2);
                    sensitiveCheckListener.activity.startActivity(intent);
                }else if(StringUtil.isNotEmpty(workInfoBaseNetBean.getMessage())){
                    sensitiveCheckListener.activity.showToast(workInfoBaseNetBean.getMessage());
                    if(workInfoBaseNetBean.getMessage().contains("不足") && !VipManager.getInstance().isVip()){
                        Utils.goVipCenter(sensitiveCheckListener.activity, 0);
                    }
                }

            }

            /**
             * An empty subclass that keeps the generic type BaseNetBean of DBWorkInfo, so Gson can
             * build the nested data type at runtime.
             */
            static class WorkInfoType extends TypeToken<BaseNetBean<DBWorkInfo>> {
            }
        }
    }
}
