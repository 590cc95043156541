/*
 * Loads the painting styles into a three-column grid when the view is built and preselects the
 * first one. The host screen then calls loadLink with a video link. loadLink checks the link and
 * the chosen style, then asks for the sound's task id. Only a non-empty id leads to submitTask, so
 * the loading dialog opened in loadLink stays up across both requests. It is dismissed by the
 * failure paths of the first request or by submitTask's callbacks. The asynchronous callbacks
 * check isDetachedOrDestroyed before touching the fragment's views or starting screens.
 */
package com.mg.dspsc.aiui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.aiui.adapter.rv.CartoonTweetStyleAdapter;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.PaintingStyleBean;
import com.mg.dspsc.network.bean.RecordData;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频画面二创 (tab 0 of VideoSecondCreationActivity): the user picks a painting style; loadLink
 * (the parsed or uploaded video) makes a second-creation task whose pictures are the video's own
 * frames redrawn in that style, over the video's own sound: 1057 {videoUrl} gives the sound's
 * task id, then 13016 {style, type 2 (video material), videoUrl [link], ratio, audioId}.
 */
public class VideoFrameFragment extends BaseFragment {

    private static final String FEATURE_TITLE = "视频画面二创";
    private RecyclerView styleRecyclerView;
    private CartoonTweetStyleAdapter styleAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_frame, container, false);
        styleRecyclerView = view.findViewById(R.id.style_rv);
        styleRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        styleAdapter = new CartoonTweetStyleAdapter();
        // A tap only moves the highlighted style; nothing is sent until loadLink reads
        // getSelectedStyle.
        styleAdapter.setOnItemClickListener((adapter, v, position) -> styleAdapter.setSelectedPosition(position));
        styleRecyclerView.setAdapter(styleAdapter);
        DataManager.getInstance().fetchPaintingStyles(new ResultCallback<List<PaintingStyleBean>>() {
            @Override
            public void onSuccess(List<PaintingStyleBean> data) {
                // The style list can arrive after the fragment has left its screen, and filling
                // the adapter then would touch a view no longer shown.
                if (isDetachedOrDestroyed()) {
                    return;
                }
                styleAdapter.setList(data);
                // Preselecting index 0 lets loadLink pass its style check without the user tapping
                // a style first.
                styleAdapter.setSelectedPosition(0);
            }

            @Override
            public void onError(String error) {
                showToast(error);
            }
        });
        return view;
    }

    /**
     * Creates the task for the video at link (a remote URL).
     */
    public void loadLink(String link) {
        if (StringUtil.isEmpty(link)) {
            showToast("请先输入链接或选择视频");
            return;
        }
        // The adapter is null if loadLink runs before onCreateView, and empty while the style
        // fetch is pending or after it failed.
        if (styleAdapter == null || styleAdapter.getItemCount() == 0 || styleAdapter.getSelectedStyle() == null) {
            showToast("请选择风格");
            return;
        }
        showLoadingDialog("请稍后...");
        Map<String, Object> audioData = new HashMap<>();
        audioData.put("videoUrl", link);
        ApiClient.request(requireContext(), "1057", audioData, new ResponseListener() {
            @Override
            public void onSuccess(String message) {
                if (isDetachedOrDestroyed()) {
                    return;
                }
                BaseNetBean<RecordData> bean = GsonUtils.buildGson().fromJson(message, new TypeToken<BaseNetBean<RecordData>>() {
                }.getType());
                // A missing envelope, missing data or empty taskId all end the flow here. The
                // dialog must be closed now because submitTask, which would close it, will not
                // run.
                if (bean == null || bean.getData() == null || StringUtil.isEmpty(bean.getData().getTaskId())) {
                    dismissLoadingDialog();
                    showToast("视频解析失败");
                    return;
                }
                submitTask(link, bean.getData().getTaskId());
            }

            @Override
            public void onFailed(String message) {
                dismissLoadingDialog();
                showToast(message);
            }
        });
    }

    private void submitTask(String link, String audioId) {
        // The 13016 request takes the video as a one-element list, while 1057 took the same link
        // as plain text.
        List<String> videoUrls = new ArrayList<>();
        videoUrls.add(link);
        Map<String, Object> sendData = new HashMap<>();
        sendData.put("style", styleAdapter.getSelectedStyle());
        sendData.put("type", 2);
        sendData.put("videoUrl", videoUrls);
        // The ratio is the id of the cached ratio option at the position saved in CommonSetting,
        // so it follows the user's last ratio choice.
        sendData.put("ratio", ((TextBean) DataManager.getInstance().getCachedRatioOptions().get(CommonSetting.instance().getVideoRadioPosition())).id);
        sendData.put("audioId", audioId);
        // Passing the activity lets ApiClient send error codes without sensitive words to
        // ApiCodeHandler first; the onFailed callbacks below run only for codes it leaves.
        ApiClient.requestWithActivity(requireActivity(), "13016", sendData, new ResponseListener() {
            @Override
            public void onSuccess(String message) {
                dismissLoadingDialog();
                // The refresh event is posted before the detach check, so the work list refreshes
                // even when this fragment is already gone.
                RxBus.get().post("refresh", new SessionData("REFRESH_WORK_LIST"));
                if (isDetachedOrDestroyed()) {
                    return;
                }
                Intent intent = new Intent(requireActivity(), MainActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
                showToast("任务创建完成");
            }

            @Override
            public void onFailed(String val, List<String> words) {
                dismissLoadingDialog();
                // Only the first flagged word is shown; a refusal with an empty word list closes
                // the dialog without any toast.
                if (words != null && !words.isEmpty()) {
                    showToast("注意敏感词：" + words.get(0));
                }
            }

            @Override
            public void onFailed(String message) {
                dismissLoadingDialog();
                showToast(message);
            }
        });
    }
}
