/*
 * Lets the user pick a local audio or video file, transcribes its speech with ServerRecordTrans,
 * and opens ExtractResultActivity with the text. A file arrives either from a "refresh" event
 * titled "update_audio" with tag "video", or from the confirm button reusing the already selected
 * file. Both paths send message 1000 to messageHandler. That message looks the path up in a JSON
 * history stored under "audioLinkData": a hit reopens the stored text, and a miss runs
 * parseLocalFile, which checks size and duration before transcription starts. On success the
 * transcription callback strips bracketed segments, appends the pair to the history, and sends
 * message 2000 to open the result screen.
 */
package com.mg.dspsc.aiui.extract;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logger.util.log.Logger2;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.manager.QuotaManager;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.fragment.BaseLoadingFragment;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.callback.ResultListener;
import com.mg.dspsc.callback.SheetCallback;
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
 * 本地音视频文案提取Fragment
 * 功能：从本地音视频文件提取文案
 */
public class LocalVideoCopyFragment extends BaseLoadingFragment {

    /**
     * The add and choice areas check, in this order, storage permission, login, and then VIP
     * status or a remaining quota above zero before opening the media picker. Each failed check
     * redirects and returns.
     */
    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_add_ll || id == R.id.m_choice_ll){
            if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                ArrayList<String> permissionsValue = new ArrayList<>();
                permissionsValue.add("存储权限用于获取SD卡中的文件,视频等!");
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                Utils.goPermission(getActivity(), permissionsValue, permissions);
                return;
            }
            if (!UserManager.getInstance().isLogin()) {
                Utils.goLogin(getActivity());
                return;
            }
            // 非vip不允许点击进入
            if (!VipManager.getInstance().isVip() && QuotaManager.getInstance().getCount() <= 0){
                // Guards against opening the tip dialog twice on rapid taps, using a 500 ms
                // window.
                if (!Utils.isFastDoubleClick(500)) {
                    Utils.showTip(getActivity(), "使用此功能需要开通VIP会员!", "取消", "开通", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int index) {
                            // Index 1 is the second button, "开通".
                            if (index == 1){
                                // vip会员
                                Utils.goVipCenter(requireActivity(),0);
                            }
                        }
                    });
                }

            }else {
                Intent intent = new Intent(getActivity(), AddMediaActivity.class);
                // The "video" type matches the only tag onRefresh accepts.
                intent.putExtra("type","video");
                startActivity(intent);
            }


        } else if (id == R.id.m_sure_tv){
            // Confirm checks login but not VIP or quota; parseLocalFile's own checks still apply
            // on a cache miss.
            if (!UserManager.getInstance().isLogin()) {
                Utils.goLogin(requireActivity());
                return;
            }
            // selectedMusic stays null until onRefresh sets it, so confirm before any pick only
            // shows a toast.
            if (selectedMusic !=null){
                // 提取文案
                durationMs = selectedMusic.getDuration();
                titleTextView.setText(selectedMusic.getTitle());
                timeTextView.setText("时长："+LocalMusic.formatTime((int) selectedMusic.getDuration()));
                choiceLayout.setVisibility(View.VISIBLE);
                addContainer.setVisibility(View.GONE);

                // Duration is in milliseconds, so integer division gives whole seconds, for
                // example 65400 gives "本地短视频-65s".
                UmengUtil.extractEvent("本地短视频-"+selectedMusic.getDuration()/1000+"s");

                // 开始解析
                Message m = new Message();
                // 1000 means "extract this path", with the path carried in obj.
                m.what = 1000;
                m.obj = selectedMusic.getUrl();
                messageHandler.sendMessage(m);
            }else {
                showToast("请选择音视频");
            }

        }
    }

    /**
     * 跳转到转换结果页面
     */
    public void openResultActivity(){
        // Sends whatever resultContent holds, so it must be set by the cache hit or the
        // transcription callback first.
        Intent intent = new Intent(getActivity(), ExtractResultActivity.class);
        intent.putExtra("content",resultContent);
        startActivity(intent);
    }

    private final String tag = "文案提取-本地";

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null parent means the layout root's own layout params are not applied from a
        // container.
        View rootView = inflater.inflate(R.layout.fragment_extract_copy_video, null);
        // Registration is tied to the view lifecycle; onDestroyView unregisters so events never
        // touch views that are gone.
        RxBus.get().register(this);
        //初始化view
        bindViews(rootView);
        // Must run after bindViews because it writes the limits text into tipTextView.
        initRecordTrans();

        return rootView;
    }

  @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

  @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(tags = {@Tag(value = "refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(SessionData sessionData) {
        // Only "update_audio" events are handled; "textChange" and other titles on the same tag
        // are ignored here.
        if (sessionData.title.equals("update_audio")){
            String tag = sessionData.getTag();
            // Only the "video" tag replaces selectedMusic and starts extraction. Other tags
            // change nothing.
            if (tag.equals("video")){
                selectedMusic = sessionData.getMp3Info();
                // 提取文案
                titleTextView.setText(selectedMusic.getTitle());
                timeTextView.setText("时长："+ LocalMusic.formatTime((int) selectedMusic.getDuration()));
                durationMs = selectedMusic.getDuration();
                choiceLayout.setVisibility(View.VISIBLE);
                addContainer.setVisibility(View.GONE);
                UmengUtil.extractEvent("本地短视频-"+selectedMusic.getDuration()/1000+"s");
                // 开始解析
                Message m = new Message();
                m.what = 1000;
                m.obj = selectedMusic.getUrl();
                messageHandler.sendMessage(m);
            }
        }
    }

    /**
     * Handler built with a callback and no explicit Looper, so it uses the looper of the thread
     * that creates the fragment. It serialises extraction starts (1000) and result opening (2000).
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000){
                // 获取链接
                currentLink = (String) msg.obj;
                // 是否提取过,有提取过则不提取
                cachedLinks = (String) SPUtils.getLink(cacheKey, "[]");
                // The history is re-read from preferences into cachedLinks on every start, and
                // saveLinkHistory later appends to that snapshot.
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(cachedLinks);
                    JSONObject recordItem = null;
                    // 检查链接是否已存在
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        String linkInRecord = item.getString("link");
                        // Paths are compared after trimming and the first match wins; since new
                        // records are only added on a miss, a path normally appears once.
                        if (currentLink.trim().equals(linkInRecord.trim())) {
                            recordItem = item;
                            break;
                        }
                    }
                    // A cache hit skips the size and duration checks and the server transcription
                    // entirely.
                    if (recordItem !=null){
                        resultContent = recordItem.getString("content");
                        openResultActivity();
                    }else {
                        parseLocalFile(currentLink);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only a JSON error, such as corrupt stored history or a record without "link"
                    // or "content", falls back to a fresh parse; any other exception is just
                    // printed.
                    if (e instanceof JSONException) {
                        parseLocalFile(currentLink);
                    }
                }
            }else if (msg.what == 2000){
                // 跳转转换结果
                openResultActivity();
            }

            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    private boolean isProcessing = false;
    String resultContent;
    String lastText;
    /**
     * 解析视频
     */
    private void parseLocalFile(String link) {
        // 文件是否存在
        if (!FileUtil.isExist(link)) {
            // A missing file stops here before any quota or size check.
            showToast("文件不存在，或不支持");
            return;
        }
        // The size and duration checks and the transcription run only when the callback's onOpen
        // fires.
        Utils.userTools(requireActivity(), new SheetCallback() {
            @Override
            public void onOpen() {
                long fileSize = FileUtil.getFileSize(BaseApplication.getInstance(), link);
                // The limit is compared in the same units getFileSize returns and shown after
                // dividing by 1024 twice, for example 104857600 becomes "100M".
                long size = RemoteConfigManager.getInstance().getMaxFileSize() / 1024 / 1024;
                if (fileSize > RemoteConfigManager.getInstance().getMaxFileSize()) {
                    ToastHelper.show(getActivity(), "文件不能超过" + size + "M");
                    return;
                }
                // 时长是否超过
                long maxTimeMs = RemoteConfigManager.getInstance().getExtractCopyFileTime();
                // durationMs was set from selectedMusic before message 1000 was sent. The limit is
                // in milliseconds and is shown in whole minutes, for example 300000 ms gives
                // "5分钟".
                if (durationMs > maxTimeMs) {
                    Logger2.log("time " + durationMs);
                    ToastHelper.show(getActivity(), "文件不能超过" + maxTimeMs / (60 * 1000) + "分钟");
                    return;
                }
                // 开始解析
                showLoadingDialog("解析中...");
                // The outcome arrives in the listener built in initRecordTrans, which also
                // dismisses this loading dialog.
                recordTrans.startRecordTrans(link, true);
            }
        });

    }

    private String cacheKey = "audioLinkData";
    /**
     * Starts as an empty JSON array so the first save works before any lookup has run.
     */
    String cachedLinks = "[]";
    private void saveLinkHistory(String link, String content) {
        int max = RemoteConfigManager.getInstance().getMaxRecordCount();
        // Writes the static field, so the limit read here applies to every instance.
        LocalVideoCopyFragment.maxRecordCount = max;

        try {
            // 解析现有历史记录
            JSONArray jsonArray = new JSONArray(cachedLinks);
            // 创建新记录
            JSONObject newRecord = new JSONObject();
            newRecord.put("link", link);
            newRecord.put("content", content);
            // 添加到数组
            jsonArray.put(newRecord);
            // 限制数量，防止历史记录过多
            while (jsonArray.length() > maxRecordCount) {
                // New records are appended at the end, so index 0 is the oldest; with a limit of
                // 10 and 11 entries, the first one is dropped.
                jsonArray.remove(0); // 移除最旧的记录
            }
            // 保存回SP
            SPUtils.putLink(cacheKey, jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Milliseconds, taken from selectedMusic and checked against the remote duration limit in
     * parseLocalFile.
     */
    long durationMs = 0;

    ServerRecordTrans recordTrans;

    @SuppressLint("ClickableViewAccessibility")
    private void initRecordTrans(){
        // Code 2 is success and codes 3 and 4 are errors; any other code only dismisses the
        // loading dialog.
        recordTrans = new ServerRecordTrans(getActivity(), new ResultListener() {
            @Override
            public void onResult(int code, String msg) {

                // If the activity is gone or finishing, the callback returns before touching the
                // UI, including the dialog dismissal.
                if (getActivity()==null || getActivity().isFinishing()) return;
                if (code == 2){
                    // 转写成功
                    if (!TextUtils.isEmpty(msg)) {
                        // Removes bracketed segments with at least one character inside, for
                        // example "Hello[laugh] world" becomes "Hello world"; an empty "[]" is
                        // kept.
                        msg = msg.replaceAll("\\[[^\\]]+\\]", "");
                    }
                    Utils.toolUsedSuccessfully();

                    // The cleaned text is stored, so a later cache hit returns it without
                    // brackets.
                    saveLinkHistory(currentLink,msg);
                    resultContent = msg;
                    // Opening goes through message 2000 on the handler rather than being called
                    // directly.
                    messageHandler.sendEmptyMessage(2000);
                    UmengUtil.useEventMapUserUse(UserManager.userId, "成功", tag);
                }else if (code == 3 || code == 4){
                    // 错误
                    showToast(msg);
                    UmengUtil.useEventMapUserUse("-1", UserManager.userId, msg, tag);
                }
                dismissLoadingDialog();
            }
        });

        // The tip uses the same remote limits that parseLocalFile enforces, converted to MB and
        // whole minutes.
        long maxSize = RemoteConfigManager.getInstance().getMaxFileSize() / (1024 * 1024);
        long maxTime = RemoteConfigManager.getInstance().getExtractCopyFileTime() / (60 * 1000);
        tipTextView.setText("1.本工具均可用于短视频链接/音视频等文件，提取解说旁白\n" +
                "2.提取文案的音视频大小需小于" + maxSize+"M,时长需小于" + maxTime +"分钟");
    }
    String currentLink;
    /**
     * Default of 10 history records until saveLinkHistory replaces it with the remote value.
     */
    private static int maxRecordCount = 10;

    private Mp3Info selectedMusic;

    private void bindViews(android.view.View rootView) {
        // addContainer and addView are the same view (m_add_ll), and choiceLayout and choiceView
        // are both m_choice_ll; the fields differ only in their declared types.
        addContainer = (android.widget.LinearLayout) rootView.findViewById(R.id.m_add_ll);
        choiceLayout = (android.widget.LinearLayout) rootView.findViewById(R.id.m_choice_ll);
        addView = (android.view.View) rootView.findViewById(R.id.m_add_ll);
        choiceView = (android.view.View) rootView.findViewById(R.id.m_choice_ll);
        titleTextView = (android.widget.TextView) rootView.findViewById(R.id.m_name_tv);
        supportTextView = (TextView) rootView.findViewById(R.id.support_tv);
        tipTextView = (TextView) rootView.findViewById(R.id.m_tip_tv);
        timeTextView = (TextView) rootView.findViewById(R.id.m_time_tv);
        sureView = (android.view.View) rootView.findViewById(R.id.m_sure_tv);
        addView.setOnClickListener(view -> onAddClicked(view));
        choiceView.setOnClickListener(view -> onChoiceClick(view));
        sureView.setOnClickListener(view -> onSureClicked(view));
    }

    private void onAddClicked(android.view.View clickedView) {
        onClick(clickedView);
    }
    private android.widget.TextView supportTextView;
    private android.widget.TextView timeTextView;
    private android.widget.TextView tipTextView;
    private android.widget.LinearLayout addContainer;
    private android.widget.LinearLayout choiceLayout;
    private android.view.View addView;
    private android.view.View choiceView;
    private android.widget.TextView titleTextView;
    private android.view.View sureView;

    private void onChoiceClick(android.view.View clickedView) {
        onClick(clickedView);
    }

    private void onSureClicked(android.view.View clickedView) {
        onClick(clickedView);
    }
}
