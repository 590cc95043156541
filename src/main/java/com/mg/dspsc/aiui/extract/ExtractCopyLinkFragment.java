/*
 * Lets the user paste a short-video share link and either extracts its spoken text or saves the
 * video without a watermark, depending on the "key" argument given to newInstance. All three
 * buttons go through handleClick, which checks the link, login, and VIP status or remaining quota.
 * In text mode, handleClick first searches a link-to-text history kept as a JSON string in
 * SPUtils; a miss goes through checkLimitAndExtract, requestRecordTrans and ServerRecordTrans. The
 * ResultListener then consumes quota, stores the result in history and opens
 * ExtractResultActivity. In watermark mode, parseAndDownloadVideo downloads the file and adds it
 * to the media store. The callbacks dismiss the loading dialog that checkLimitAndExtract shows.
 */
package com.mg.dspsc.aiui.extract;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import logger.util.log.Logger2;
import com.mg.baseutils.util.TimeFormatter;
import com.mg.baseutils.util.ToastHelper;
import com.mg.baseutils.widget.GradientView;
import com.mg.dspsc.manager.DownloadHelper;
import com.mg.dspsc.manager.FileUploadListener;
import com.mg.dspsc.manager.QuotaManager;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.api.VideoParser;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.fragment.BaseLoadingFragment;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.ResultListener;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.base.BaseActivity2;
import com.mg.dspsc.network.bean.ExtractCopyDataInfo;
import com.mg.dspsc.network.bean.VideoParseInfo;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.HandlerUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.ServerRecordTrans;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtractCopyLinkFragment extends BaseLoadingFragment {
    private EditText linkEditText;
    private TextView tipText;
    private GradientView submitButton;

    private View clearLinkView;
    private View extractButton;
    private View copyButton;
    private LinearLayout tipLayout;

    public final String extractCopyType = "文案提取-链接";
    /**
     * Compared with the "key" argument to choose watermark mode. Any other value, including null,
     * gives text-extraction mode.
     */
    public static final String WATERMARK_LINK_TYPE = "去水印-链接";
    /**
     * SPUtils key under which the history JSON array of {link, content} objects is stored.
     */
    private static final String LINK_DATA_KEY = "EXTRACT_LINK_DATA";
    /**
     * Becomes true after a history hit. When it is true, the next extract click skips the history
     * search and reopens resultContent. Any edit to the link text and any successful parse
     * response reset it.
     */
    boolean hasCachedResult = false;
    /**
     * Captured on each extract click and used as the history key when transcription finishes.
     */
    String inputLink;
    private String linkType = null;
    ServerRecordTrans recordTransService;
    String resultContent;
    /**
     * Reloaded from SPUtils on every extract click; saveLinkHistory appends to this copy before
     * writing it back.
     */
    private String linkHistoryJson = "[]";
    String lastLinkText;

    public static ExtractCopyLinkFragment newInstance(String param) {
        Bundle arguments = new Bundle();
        arguments.putString("key", param);

        ExtractCopyLinkFragment fragment = new ExtractCopyLinkFragment();
        fragment.setArguments(arguments);
        return fragment;
    }



    private void onClearClick(View v) {
        handleClick(v);

    }

    private void onCopyClick(View v) {
        handleClick(v);

    }

    /**
     * Appends the new entry at the end and removes entries from the front until the length is at
     * most maxCount. Example: with a maximum of 3 and 3 stored entries, adding one gives 4, then
     * index 0 is removed, leaving 3. A maximum of 0 or less empties the array. Duplicate links are
     * not merged, so the lookup in handleClick finds the oldest matching entry. If parsing fails,
     * the error is only printed and nothing is saved.
     */
    private void saveLinkHistory(String link, String content) {
        int maxCount = RemoteConfigManager.getInstance().getMaxLinkHistoryCount();
        try {
            JSONArray historyArray = new JSONArray(linkHistoryJson);
            // 创建新的JSON对象
            JSONObject newObject = new JSONObject();
            newObject.put("link", link);
            newObject.put("content", content);

            // 将新对象添加到JSONArray中
            historyArray.put(newObject);
            // 检查数组长度并删除最旧的元素（如果需要）
            while (historyArray.length() > maxCount) {
                historyArray.remove(0); // 删除最旧的元素
            }

            // 将修改后的JSONArray转换为JSON字符串
            String updatedJsonString = historyArray.toString();
            SPUtils.putLink(LINK_DATA_KEY, updatedJsonString);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the current text of the edit box to requestCopyData. Only code "0" with data of type 1
     * passes playAddr on to ServerRecordTrans, and in that case the loading dialog stays open
     * until the ResultListener dismisses it. Any other response shows a toast and closes the
     * dialog.
     */
    private void requestRecordTrans() {
        new VideoParser(getActivity()).requestCopyData(linkEditText.getText().toString(), new ResponseListener() {
            @Override
            public void onSuccess(String json) {
                hasCachedResult = false;
                try {
                    ExtractCopyDataInfo data = new Gson().fromJson(json, ExtractCopyDataInfo.class);
                    if (data != null && TextUtils.equals("0", data.getCode()) && data.getData() != null) {
                        if (data.getData().getType() == 1) {
                            recordTransService.startRecordTrans(data.getData().getPlayAddr(), false);
                        } else {
                            showToast("不支持的链接！");
                            dismissLoadingDialog();
                        }
                    } else {
                        showToast("解析失败");
                        dismissLoadingDialog();
                    }

                } catch (Exception e) {
                    dismissLoadingDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
                showToast(msg);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Only real text opens the result screen. Empty content or the "该资源无文案" placeholder passes
     * that placeholder to Toaster.show through HandlerUtils.post instead.
     */
    private void openResultActivity(int type) {
        Logger2.d("type123:"+type);
        Logger2.d("content123:"+resultContent);
        if (!TextUtils.isEmpty(resultContent)&&!TextUtils.equals("该资源无文案",resultContent)){
            Intent intent = new Intent(getActivity(), ExtractResultActivity.class);
            intent.putExtra("type",type);
            intent.putExtra("content",resultContent);
            startActivity(intent);
        }else {
            HandlerUtils.post(()->{
                Toaster.show("该资源无文案");
            });
        }
    }



    private void onExtractClick(View v) {
        handleClick(v);

    }

    /**
     * submitButton and extractButton are the same m_extract_tv view. The GradientView reference is
     * used for setText, and the plain View reference is used for the click listener.
     */
    private void bindViews(View view) {
        linkEditText = (EditText) view.findViewById(R.id.m_link_et);
        tipText = (TextView) view.findViewById(R.id.m_tip_tv);
        submitButton = view.findViewById(R.id.m_extract_tv);
        tipLayout = view.findViewById(R.id.m_tip_ll);
        clearLinkView = view.findViewById(R.id.m_clear_link_ll);
        extractButton = view.findViewById(R.id.m_extract_tv);
        copyButton = view.findViewById(R.id.m_copy_tv);
        // All three listeners lead to handleClick, which branches on the view id.
        clearLinkView.setOnClickListener(v -> onClearClick(v));
        extractButton.setOnClickListener(v -> onExtractClick(v));
        copyButton.setOnClickListener(v -> onCopyClick(v));
    }

    /**
     * Utils.userTools decides whether onOpen runs. If limitToRemoveCopyExtraction returns true,
     * the method stops before the loading dialog is shown; otherwise it shows the dialog and picks
     * parsing or transcription by mode.
     */
    private void checkLimitAndExtract() {
        Utils.userTools(requireActivity(), new SheetCallback() {
            @Override
            public void onOpen() {

                if (Utils.limitToRemoveCopyExtraction((BaseActivity2) requireActivity())) return;

                showLoadingDialog("解析中...");
                if (WATERMARK_LINK_TYPE.equals(linkType)){
                    parseAndDownloadVideo();
                }else {
                    requestRecordTrans();
                }

            }
        });
    }
    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {

        // Without arguments, linkType stays null, which selects text-extraction mode.
        Bundle arguments = getArguments();
        if (arguments != null) {
            linkType = arguments.getString("key");
        }
        // Status 2 is success: it logs the event, uses one unit of quota, saves the history entry
        // keyed by inputLink and opens the result screen. Statuses 3 and 4 show the size and
        // length limits. Every status ends by dismissing the dialog.
        recordTransService = new ServerRecordTrans(getActivity(), new ResultListener() {
            @Override
            public void onResult(int status, String content) {
                Logger2.d("status11zz:" + status);
                Logger2.d("status22zz:" + content);
                if (status == 2) {

                    UmengUtil.useEventMapUserUse(UserManager.EVENT_TOOL_USE, "成功",
                            "文案提取-链接");


                    QuotaManager.getInstance().consumeOne(true);

                    saveLinkHistory(inputLink, content);

                    resultContent = content;

                    openResultActivity(1);
                } else if (status == 3 ||status==4){
                    // The configured values are divided by 1024*1024 and by 60000 with integer
                    // division. For example, 104857600 shows as 100M and 600000 shows as 10
                    // minutes.
                    long maxSize = RemoteConfigManager.getInstance().getMaxFileSize() / (1024 * 1024);
                    long maxTime = RemoteConfigManager.getInstance().getExtractCopyFileTime() / (1000 * 60);
                    showToast(content+":提取文案的音视频大小需小于"+maxSize+"M,时长需小于"+maxTime+"分钟");
                    UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_TOOL_USE,
                            content, "文案提取-链接");
                }
                dismissLoadingDialog();
            }
        });

        linkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the cache flag, so the next click searches history for the new
                // text.
                hasCachedResult = false;

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Watermark mode hides the limits tip and relabels the button. Other modes show the same
        // size and length limits that the failure toast uses.
        if (WATERMARK_LINK_TYPE.equals(linkType)){
            tipLayout.setVisibility(View.GONE);
            submitButton.setText("去水印");

        }else {
            long maxSize = RemoteConfigManager.getInstance().getMaxFileSize() / (1024 * 1024);
            long maxTime = RemoteConfigManager.getInstance().getExtractCopyFileTime() / (1000 * 60);
            tipText.setText("1.本工具均可用于短视频链接/音视频等文件，提取解说旁白\n" +
                    "2.提取文案的音视频大小需小于"+maxSize+"M,时长需小于"+maxTime+"分钟");
            tipLayout.setVisibility(View.VISIBLE);
            submitButton.setText("提取文案");
        }
    }
    /**
     * 根据按钮的点击事件来响应不同的逻辑
     */
    private void handleClick(View v) {
        if (v.getId() == R.id.m_clear_link_ll) {
            linkEditText.setText("");

        } else if (v.getId() == R.id.m_extract_tv) {
            // Checks run in this order: empty text, missing "http", not logged in, then VIP status
            // or quota. Each failure returns before any request is made.
            inputLink = linkEditText.getText().toString();
            linkHistoryJson = (String) SPUtils.getLink(LINK_DATA_KEY, "[]");
            if (StringUtil.isEmpty(inputLink)) {
                ToastHelper.show(getActivity(), "请粘贴短视频分享链接");
                return;
            }
            if (!inputLink.contains("http")){
                showToast("请输入视频链接");
                return;
            }
            if (!UserManager.getInstance().isLogin()){
                Utils.goLogin(requireActivity());
                return;
            }
            // Non-VIP users with a quota of 0 or less only get the VIP prompt. The prompt is
            // skipped when Utils.isFastDoubleClick(500) reports a repeat tap.
            if (!VipManager.getInstance().isVip() && QuotaManager.getInstance().getCount() <= 0) {
                if (!Utils.isFastDoubleClick(500)){
                    Utils.showTip(getActivity(), "使用此功能需要开通VIP会员!", "取消", "开通", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int which) {
                            // Index 1 is the second button, "开通", which opens the VIP center.
                            if (which == 1) {
                                Utils.goVipCenter(requireActivity(), 0);
                            }
                        }
                    });
                }

            }else {
                if (WATERMARK_LINK_TYPE.equals(linkType)){
                    // Without MANAGE_EXTERNAL_STORAGE, the method asks for it and returns, so the
                    // user has to tap again after granting it.
                    if (!PermissionUtils.checkPermission(requireActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                        ArrayList<String> messageList = new ArrayList<>();
                        messageList.add("存储权限用于保存视频");

                        ArrayList<String> permissionList = new ArrayList<>();
                        permissionList.add("android.permission.MANAGE_EXTERNAL_STORAGE");

                        Utils.goPermission(requireActivity(), messageList,permissionList);
                        return;
                    }
                    checkLimitAndExtract();
                    return;
                }

                // Compares the trimmed text with each stored link after trimming, and the first
                // match wins. A hit opens the stored text without a request and without using
                // quota.
                if (!hasCachedResult) {
                    try {
                        JSONArray jsonArray = new JSONArray(linkHistoryJson);
                        JSONObject objectToFind = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject entry = jsonArray.getJSONObject(i);
                            // 检索 "link" 值
                            String link = entry.getString("link");
                            // 检查 "link" 值是否为指定值
                            if (linkEditText.getText().toString().trim().equals(link.trim())) {
                                objectToFind = entry;
                                break;
                            }
                        }
                        // 检查是否找到了匹配的对象
                        if (objectToFind != null) {
                            hasCachedResult = true;
                            resultContent = objectToFind.getString("content");
                            openResultActivity(1);
                            return;
                        }
                        // 如果没有找到匹配的对象，继续执行请求逻辑
                        if (!hasCachedResult) {
                            UmengUtil.useEvent("", "文案提取,短视频链接-提取文案");
                            checkLimitAndExtract();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    // Reached only after an earlier history hit with unchanged text, so
                    // resultContent still holds that hit's text.
                    openResultActivity(1);

                }
            }
        }
    }

    /**
     * Reads the link from the edit box again, not from the inputLink field. A response without
     * "size", or with a size of "0.0", counts as an unsupported link.
     */
    private void parseAndDownloadVideo() {
        String inputLink = linkEditText.getText().toString();
        VideoParser videoParser = new VideoParser(getActivity());
        videoParser.parseVideo(inputLink, new ResponseListener() {
            @Override
            public void onSuccess(String json) {
                if (!json.contains("size")){
                    showToast("不支持当前链接");
                    dismissLoadingDialog();
                    return;
                }
                Utils.toolUsedSuccessfully();
                hasCachedResult = false;
                try {
                    VideoParseInfo data = new Gson().fromJson(json, VideoParseInfo.class);
                    if (data != null) {
                        if (data.getData().getSize().equals("0.0")) {
                            showToast("不支持当前链接");
                            dismissLoadingDialog();
                            return;
                        }
                        DownloadHelper downloadHelper = DownloadHelper.getInstance();
                        if (WATERMARK_LINK_TYPE.equals(linkType)){
                            UmengUtil.useEventMapUserUse(UserManager.EVENT_TOOL_USE, "成功",
                                    linkType);
                            String path = CommonConfig.getWorksPath();
                            // The file is named from the current time, so each download gets its
                            // own file in the works folder.
                            String name = TimeFormatter.currentTimeString()+".mp4";

                            downloadHelper.download(data.getData().getUrl(), path, name, new FileUploadListener.DownloadCallback() {
                                @Override
                                public void onSuccess() {
                                    if (WATERMARK_LINK_TYPE.equals(linkType)){

                                        // Registers the downloaded file as video/mp4 in the media
                                        // store so that it appears in the gallery.
                                        FileUtil.saveToMediaStore(requireActivity(),path+name,"video/mp4");
                                        dismissLoadingDialog();
                                        showToast("成功导出到相册");

                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    dismissLoadingDialog();
                                    Logger2.e("下载失败:info = " + error);
                                    showToast("下载失败");

                                }
                            });
                        }else {
                            recordTransService.startRecordTrans(data.getData().getUrl(), false);
                        }
                    }
                } catch (Exception e) {
                    dismissLoadingDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String json, String msg) {
                dismissLoadingDialog();
                showToast(msg);

            }

            @Override
            public void onFailed(String msg) {
                dismissLoadingDialog();
                showToast(msg);

            }
        });


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setupViews must run after bindViews because it uses the bound views. RxBus registration
        // here is paired with unregister in onDestroy.
        View view = inflater.inflate(R.layout.fragment_extract_copy_link, null);
        RxBus.get().register(this);
        bindViews(view);
        setupViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

}
