/*
 * Lets the user pick a local video, extracts its text through ServerRecordTrans, and sends that
 * text either to ExtractInnovationActivity or to the base class's generate-mode dialog. Tapping an
 * option card opens AddMediaActivity once the permission and VIP/quota checks pass, and the chosen
 * media comes back as an RxBus "refresh" event that fills selectedMedia. The two extract buttons
 * set extractMode and post message 1000. Its handler reuses stored text when the file path is
 * already in the history and otherwise starts an extraction. The extraction callback strips
 * bracketed spans, appends the text to the history and posts message 2000, which opens the result
 * according to extractMode.
 */
package com.mg.dspsc.aiui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.tools.ExtractInnovationActivity;
import com.mg.dspsc.aiui.extract.AddMediaActivity;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.callback.ResultListener;
import com.mg.dspsc.manager.QuotaManager;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.manager.bean.LocalMusic;
import com.mg.dspsc.network.bean.Mp3Info;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.ServerRecordTrans;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extracts text from a local video picked through AddMediaActivity. Results are cached in a stored
 * history keyed by file path. Text mode opens ExtractInnovationActivity, and audio mode passes the
 * text to showGenerateModeDialog.
 */
public class LocalVideoExtractFragment extends BaseGenerateFragment {

    /**
     * Label sent with every success and failure event that goes to UmengUtil.
     */
    private final String sourceTitle = "文案提取-本地";
    private ServerRecordTrans recordTrans;

    private ViewGroup audioVideoOption;
    private ViewGroup resultOption;
    private ImageView headProfile;
    private TextView titleView;
    private TextView timeView;

    private View extractTxtBtn;
    private View audioVideoBtn;
    private View resultBtn;

    /**
     * Values for extractMode; the field starts at 0, and in that case openResult does nothing.
     */
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_AUDIO = 2;
    private int extractMode;
    /**
     * 文案提取
     */
    private String extractedText;
    private View extractAudioBtn;
    /**
     * Path of the media being processed; it is set when message 1000 is handled and used as the
     * history key by saveHistory.
     */
    private String currentLink;
    private Mp3Info selectedMedia;
    /**
     * Snapshot of the stored history JSON, refreshed on each message 1000; saveHistory appends to
     * this snapshot instead of reading storage again.
     */
    private String historyJson = "[]";
    private String linkStorageKey = "audioLinkData";
    /**
     * Default cap on stored history entries; it is static and overwritten from RemoteConfigManager
     * on every saveHistory call.
     */
    private static int historyLimit = 10;

    /**
     * Created without an explicit Looper, so messages are handled on the looper of the thread that
     * constructs the fragment; the recognition callback opens its result by posting 2000 here
     * rather than calling openResult directly.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1000) {
                currentLink = (String) msg.obj;
                // Reads the history from storage each time, with an empty array as the default.
                historyJson = (String) SPUtils.getLink(linkStorageKey, "[]");
                try {
                    JSONArray historyArray = new JSONArray(historyJson);
                    // 定义结果JsonObject的思路
                    JSONObject matchedItem = null;
                    for (int i = 0; i < historyArray.length(); i++) {
                        JSONObject item = historyArray.getJSONObject(i);
                        String historyLink = item.getString("link");

                        // 检查当前历史记录的链接是否与传入的链接匹配
                        if (currentLink.trim().equals(historyLink.trim())) {
                            matchedItem = item;
                            break; // 找到匹配的链接，跳出循环
                        }
                    }

                    if (matchedItem == null) {
                        //没有找到匹配的链接，执行提取文案的逻辑
                        extractFromFile(currentLink);
                    } else {
                        // 找到了匹配的链接，返回文案
                        extractedText = matchedItem.getString("content");
                        openResult();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed history, or an entry missing "link" or "content", throws
                    // JSONException and falls back to a fresh extraction; any other exception is
                    // only printed.
                    if (e instanceof JSONException) {
                        extractFromFile(currentLink);
                    }
                }
            } else if (msg.what == 2000) {
                openResult();
            }
            // Returning false also lets Handler.handleMessage run, which is the default no-op
            // here.
            return false;
        }
    });

    /**
     * Dispatches on the mode set by the button that started this run; extractedText may be null or
     * empty if the extraction produced nothing.
     */
    private void openResult() {
        if (extractMode == TYPE_TEXT) {
            Intent intent = new Intent(getActivity(), ExtractInnovationActivity.class);
            intent.putExtra("content", extractedText);
            startActivity(intent);
        } else if (extractMode == TYPE_AUDIO) {
            showGenerateModeDialog(extractedText);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params declared on the root in XML are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_local_video_extract, null);
        // Paired with the unregister in onDestroyView, so refresh events arrive only while the
        // view exists.
        RxBus.get().register(this);
        bindViews(view);
        setupCallbacks();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    private void bindViews(View view) {
        audioVideoOption = view.findViewById(R.id.choice_audio_video);
        resultOption = view.findViewById(R.id.choice_result);
        headProfile = view.findViewById(R.id.choice_head_profile);
        titleView = view.findViewById(R.id.choice_title);
        timeView = view.findViewById(R.id.choice_time);

        extractTxtBtn = view.findViewById(R.id.extract_txt_btn);
        extractAudioBtn = view.findViewById(R.id.extract_audio_btn);

        // audioVideoBtn and resultBtn are the same views as audioVideoOption and resultOption, so
        // tapping either card opens the picker.
        audioVideoBtn = view.findViewById(R.id.choice_audio_video);
        resultBtn = view.findViewById(R.id.choice_result);

        extractTxtBtn.setOnClickListener(this::onExtractTxtClick);
        extractAudioBtn.setOnClickListener(this::onAudioBtnClick);

        audioVideoBtn.setOnClickListener(this::onAudioVideoClick);
        resultBtn.setOnClickListener(this::onResultClick);
    }

    private void setupCallbacks() {
        // Every callback type, including any not handled below, ends by closing the loading
        // dialog.
        recordTrans = new ServerRecordTrans(requireActivity(), new ResultListener() {
            @Override
            public void onResult(int type, String result) {
                if (type == 2) {
                    // 提取结果成功
                    if (!TextUtils.isEmpty(result)) {
                        // Strips each bracketed span that has at least one character inside, so
                        // "hi[x] there[12]" becomes "hi there"; an empty "[]" is kept because the
                        // class needs one or more characters other than "]".
                        String regex = "\\[[^\\]]+\\]";
                        result = result.replaceAll(regex, "");
                    }

                    // Increments a persisted success counter stored under "RemoveCopyExtraction",
                    // which reads as 0 when absent.
                    int RemoveCopyExtraction = (int) SPUtils.get("RemoveCopyExtraction", 0);
                    SPUtils.put("RemoveCopyExtraction", ++RemoveCopyExtraction);
                    // The history key is currentLink, the path posted with message 1000, so a
                    // later pick of the same file reuses this text.
                    saveHistory(currentLink, result);
                    extractedText = result;
                    handler.sendEmptyMessage(2000);
                    UmengUtil.useEventMapUserUse(UserManager.userId, "成功", sourceTitle);
                } else if (type == 3 || type == 4) {
                    // 提取结果失败
                    showToast(result);
                    UmengUtil.useEventMapUserUse("-1", UserManager.userId,result,sourceTitle);
                }
                dismissLoadingDialog();
            }
        });

        // All three picker launchers finish the same way: they generate material from the
        // extracted text, and they skip this step while no text has been extracted.
        registerImagePickerLauncher(new OnDoneCallback() {
            @Override
            public void onDone() {
                if (extractedText != null && extractedText.length() > 0) {
                    generateMaterial(extractedText, 0);
                }
            }
        });

        registerVideoPickerLauncher(new OnDoneCallback() {
            @Override
            public void onDone() {
                if (extractedText != null && extractedText.length() > 0) {
                    generateMaterial(extractedText, 0);
                }
            }
        });

        registerLocalMaterialLauncher(new OnDoneCallback() {
            @Override
            public void onDone() {
                if (extractedText != null && extractedText.length() > 0) {
                    generateMaterial(extractedText, 0);
                }
            }
        });
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(SessionData sessionData) {
        // selectedMedia is replaced and the result card is shown only for an "update_audio"
        // event with the "video" tag.
        if (sessionData.title.equals("update_audio")) {
            if (sessionData.getTag().equals("video")) {
                selectedMedia = sessionData.getMp3Info();
                audioVideoOption.setVisibility(View.GONE);
                resultOption.setVisibility(View.VISIBLE);
                titleView.setText(selectedMedia.getTitle());
                timeView.setText("时长：" + LocalMusic.formatTime((int) selectedMedia.getDuration()));
            }
        }
    }

    /**
     * All four click handlers delegate to handleOptionClick, which switches on the view id.
     */
    private void onAudioBtnClick(View view) {
        handleOptionClick(view);
    }

    private void onAudioVideoClick(View view) {
        handleOptionClick(view);
    }

    private void onExtractTxtClick(View view) {
        handleOptionClick(view);
    }

    private void onResultClick(View view) {
        handleOptionClick(view);
    }

    private void handleOptionClick(View view) {
        switch (view.getId()) {
            // The two extract buttons differ only in extractMode; the mode must be set before
            // posting 1000 because openResult reads it later.
            case R.id.extract_txt_btn:
                extractMode = TYPE_TEXT;
                if (selectedMedia != null) {
                    // The duration is reported after integer division by 1000, so 15300 becomes
                    // "本地短视频-15s".
                    UmengUtil.extractEvent("本地短视频-" + selectedMedia.getDuration() / 1000 + "s");
                    Message message = new Message();
                    message.what = 1000;
                    // The media URL becomes currentLink in the handler, and extractFromFile treats
                    // it as a local file path.
                    message.obj = selectedMedia.getUrl();
                    handler.sendMessage(message);
                } else {
                    showToast("请选择音频");
                }

                break;
            case R.id.extract_audio_btn:
                extractMode = TYPE_AUDIO;
                if (selectedMedia != null) {
                    UmengUtil.extractEvent("本地短视频-" + selectedMedia.getDuration() / 1000 + "s");
                    Message message = new Message();
                    message.what = 1000;
                    message.obj = selectedMedia.getUrl();
                    handler.sendMessage(message);
                } else {
                    showToast("请选择音频");
                }
                break;

            case R.id.choice_audio_video:
            case R.id.choice_result:
                // If MANAGE_EXTERNAL_STORAGE is not granted, the user is sent to the permission
                // flow and the picker is not opened.
                if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    // 检测存储权限
                    ArrayList<String> tipList = new ArrayList<>();
                    tipList.add("存储权限用于获取SD卡中的文件,视频等!");
                    ArrayList<String> permissionList = new ArrayList<>();
                    permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);

                    Utils.goPermission(getActivity(), tipList, permissionList);
                    return;
                }

                // The picker opens for VIP users or when the quota count is above zero; otherwise
                // a VIP prompt is shown.
                if (!VipManager.getInstance().isVip()
                        && QuotaManager.getInstance().getCount() <= 0) {
                    //无权限弹窗
                    // 处理快速点击事件
                    if (Utils.isFastDoubleClick(500)) {
                        // Taps within 500 ms of the previous one are ignored, so the prompt is not
                        // stacked.
                        return;
                    }
                    String tipTxt = "使用此功能需要开通VIP会员!";
                    String cancelTxt = "取消";
                    String conformTxt = "开通";
                    Utils.showTip(getActivity(), tipTxt, cancelTxt, conformTxt, new ItemClickListener() {
                        @Override
                        public void onItemsClick(int index) {
                            // Only index 1 opens the VIP center.
                            if (index == 1) {
                                Utils.goVipCenter(requireActivity(), 0);
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(getActivity(), AddMediaActivity.class);
                    // The string "video" is also the tag that onRefresh checks before it accepts
                    // returned media.
                    intent.putExtra("type", "video");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Appends to the snapshot read during the message-1000 lookup, so that lookup must come first
     * for the stored list to be current; a path already present would be appended again.
     */
    private void saveHistory(String link, String content) {
        historyLimit = RemoteConfigManager.getInstance().getHistoryLimit();
        try {
            JSONArray historyArray = new JSONArray(historyJson);

            JSONObject newItem = new JSONObject();
            newItem.put("link", link);
            newItem.put("content", content);
            historyArray.put(newItem);

            // New entries go at the end and the oldest are dropped from index 0; with a limit of
            // 10 and 10 stored, adding one gives 11 and a single removal leaves 10, while a limit
            // of 0 or less empties the list.
            while (historyArray.length() > historyLimit) {
                historyArray.remove(0);
            }

            SPUtils.putLink(linkStorageKey, historyArray.toString());
        } catch (Exception e) {
            // Failures here are only printed; the extracted text is still shown.
            e.printStackTrace();
        }
    }

    private void extractFromFile(String path) {
        // Extraction starts only for an existing path, and only after both the size cap and the
        // usage-limit check pass; only then does the loading dialog appear.
        if (FileUtil.isExist(path)) {
            long fileSize = FileUtil.getFileSize(BaseApplication.getInstance(), path);
            long videoMaxSize = RemoteConfigManager.getInstance().getMaxFileSize();
            // Megabytes for the message come from integer division, so 52428800 bytes gives 50 and
            // 10485761 gives 10.
            long sizeMB = videoMaxSize / 1024 / 1024;
            // 文件超过大小上限
            if (fileSize > RemoteConfigManager.getInstance().getMaxFileSize()) {
                ToastHelper.show(getActivity(), "文件不能超过" + sizeMB + "M");
                return;
            }

            // When this returns true, extraction stops here.
            if (Utils.limitToRemoveCopyExtraction(LocalVideoExtractFragment.this)) {
                return;
            }

            showLoadingDialog("解析中...");
            // The result arrives in the ResultListener created in setupCallbacks, which also
            // closes this dialog.
            recordTrans.startRecordTrans(path, true);

        } else {
            showToast("文件不存在，或不支持");
        }

    }
}
