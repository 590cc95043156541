/*
 * Builds a tools page of five four-column grids for tweet, text, image, video and audio tools.
 * Each grid is filled from a list supplied by DataManager and given a click handler that maps the
 * tapped item's TextBean.id to a screen to launch. onCreateView binds the views, registers with
 * RxBus and calls initAllToolMenus, which sets up the title bar and then each grid. An id with no
 * case in its handler's switch does nothing when tapped. Several text-menu ids go through
 * startCreater, which looks up a SortInfo in AiDataManager by a string key, packs its fields into
 * extras for Creater2Activity and logs an analytics event before launching.
 */
package com.mg.dspsc.aiui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logger.util.log.Logger2;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.manager.AiDataManager;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.PictureGridCutActivity;
import com.mg.dspsc.aiui.activity.main.CheckWordsActivity;
import com.mg.dspsc.aiui.activity.main.Creater2Activity;
import com.mg.dspsc.aiui.activity.main.OriginalActivity;
import com.mg.dspsc.aiui.activity.tools.AICopyWritingActivity;
import com.mg.dspsc.aiui.activity.tools.AIScriptActivity;
import com.mg.dspsc.aiui.activity.tools.ArticleSegmentationActivity;
import com.mg.dspsc.aiui.activity.tools.AudioFaceActivity;
import com.mg.dspsc.aiui.activity.tools.AudioFormatActivity;
import com.mg.dspsc.aiui.activity.tools.ChatTweetVBActivity;
import com.mg.dspsc.aiui.activity.tools.GraphicPictureActivity;
import com.mg.dspsc.aiui.activity.tools.MontageTweetActivity;
import com.mg.dspsc.aiui.activity.tools.NovelFilmActivity;
import com.mg.dspsc.aiui.activity.tools.RemoveWatermarkFromLinkActivity;
import com.mg.dspsc.aiui.activity.tools.ScrollingTweetsActivity;
import com.mg.dspsc.aiui.activity.tools.VideoAudioExtractionActivity;
import com.mg.dspsc.aiui.activity.tools.VideoBackdropAddActivity;
import com.mg.dspsc.aiui.activity.tools.VideoCoverActivity;
import com.mg.dspsc.aiui.activity.tools.VideoCutActivity;
import com.mg.dspsc.aiui.activity.tools.VideoFormatActivity;
import com.mg.dspsc.aiui.activity.tools.VideoRemoveAudioActivity;
import com.mg.dspsc.aiui.activity.tools.VideoRemoveSubtitlesActivity;
import com.mg.dspsc.aiui.activity.tools.VideoStitchingActivity;
import com.mg.dspsc.aiui.activity.tools.VideoTailorActivity;
import com.mg.dspsc.aiui.activity.tools.VideoVariableSpeedActivity;
import com.mg.dspsc.aiui.adapter.rv.AIScriptRVAdapter;
import com.mg.dspsc.aiui.extract.ExtractCopyActivity;
import com.mg.dspsc.network.bean.ExampleBean;
import com.mg.dspsc.network.bean.SortInfo;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.UmengUtil;

import java.io.Serializable;
import java.util.List;

public class ToolsFragment extends BaseFragment {
    /**
     * Passed to initImmersionBar in initAllToolMenus; it is the only bound view that is not a tool
     * grid.
     */
    private View titleView;
    private RecyclerView textToolRv;
    private RecyclerView imageToolRv;
    private RecyclerView videoToolRv;
    private RecyclerView tweetToolRv;
    private RecyclerView audioToolRv;
    /**
     * Each adapter is kept in a field because its click listener reads the tapped item back
     * through that same field, not through the adapter argument of the callback.
     */
    private AIScriptRVAdapter textAdapter;
    private AIScriptRVAdapter imageAdapter;
    private AIScriptRVAdapter audioAdapter;
    private AIScriptRVAdapter videoAdapter;
    private AIScriptRVAdapter tweetAdapter;

    private void bindViews(View mainView) {
        titleView = mainView.findViewById(R.id.title_view);
        textToolRv = mainView.findViewById(R.id.text_tool_menu_rv);
        imageToolRv = mainView.findViewById(R.id.image_tool_menu_rv);
        videoToolRv = mainView.findViewById(R.id.video_tool_menu_rv);
        audioToolRv = mainView.findViewById(R.id.audio_tool_menu_rv);
        tweetToolRv = mainView.findViewById(R.id.tweet_tool_menu_rv);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_tools2, null);
        bindViews(mainView);
        RxBus.get().register(this);

        // Must run after bindViews, since every init method uses the bound RecyclerViews and
        // titleView.
        initAllToolMenus();

        return mainView;
    }

    /**
     * 文本工具菜单
     */
    private void initTextToolMenu() {
        // All five grids use the item_home_hot_menu layout; only their data source and click
        // mapping differ.
        textAdapter = new AIScriptRVAdapter(R.layout.item_home_hot_menu);
        textAdapter.setList(DataManager.getInstance().getArticleTools());

        textAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The cast assumes every item from getArticleTools is a TextBean; its id alone
                // chooses the target.
                TextBean textBean = (TextBean) textAdapter.getItem(position);
                // Ids 1, 2, 4, 5, 6 and 13 open their own screens, and ids 7 to 12 go through
                // startCreater. Id 3 and any unlisted id fall through with no action. For example,
                // an item with id 9 leads to startCreater("66", false).
                switch (textBean.id) {
                    case 1:
                        // AIScriptActivity is started through its own static launch helper with
                        // the host activity, not through an Intent built here.
                        AIScriptActivity.launch(getActivity());
                        break;
                    case 2:
                        startActivity(new Intent(requireContext(), OriginalActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(requireContext(), CheckWordsActivity.class));
                        break;
                    case 5: // 一键提取
                        startActivity(new Intent(requireContext(), ExtractCopyActivity.class));
                        break;
                    case 6: // 内容分割
                        startActivity(new Intent(requireContext(), ArticleSegmentationActivity.class));
                        break;
                    case 7:
                        // The string is the key passed to AiDataManager.getSortInfo, not the menu
                        // id. Every call in this switch passes false for isShowPlate.
                        startCreater("58", false);
                        break;
                    case 8:
                        startCreater("59", false);
                        break;
                    case 9:
                        startCreater("66", false);
                        break;
                    case 10:
                        startCreater("74", false);
                        break;
                    case 11:
                        startCreater("260", false);
                        break;
                    case 12:
                        startCreater("127", false);
                        break;
                    case 13: //文案写作
                        startActivity(new Intent(requireContext(), AICopyWritingActivity.class));
                        break;
                }
            }
        });

        textToolRv.setAdapter(textAdapter);
        textToolRv.setLayoutManager(new GridLayoutManager(requireContext(), 4));
    }

    /**
     * 图片工具菜单
     */
    private void initImageToolMenu() {
        imageAdapter = new AIScriptRVAdapter(R.layout.item_home_hot_menu);
        // The image grid takes its items from getCoverTools, and only ids 1 and 2 have a case.
        imageAdapter.setList(DataManager.getInstance().getCoverTools());

        imageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                TextBean textBean = (TextBean) imageAdapter.getItem(position);
                switch (textBean.id) {
                    case 1:
                        startActivity(new Intent(requireContext(), AudioFaceActivity.class));
                        break;
                    case 2: // 九宫切图
                        // PictureGridCutActivity is started through its static start helper with
                        // the host activity.
                        PictureGridCutActivity.start(getActivity());
                        break;
                }
            }
        });

        imageToolRv.setAdapter(imageAdapter);
        imageToolRv.setLayoutManager(new GridLayoutManager(requireContext(), 4));
    }

    /**
     * 视频工具菜单
     */
    private void initVideoToolMenu() {
        videoAdapter = new AIScriptRVAdapter(R.layout.item_home_hot_menu);
        // The video grid takes its items from getVideoEditTools.
        videoAdapter.setList(DataManager.getInstance().getVideoEditTools());

        videoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                TextBean textBean = (TextBean) videoAdapter.getItem(position);
                // The tapped title is logged before dispatch; the audio grid does the same, while
                // the other grids log nothing.
                Logger2.log(textBean.title);
                // Ids 1 to 11 each open a separate activity. Ids 1 and 7 route to VideoCutActivity
                // and VideoTailorActivity respectively.
                switch (textBean.id) {
                    case 1: // 视频裁剪
                        startActivity(new Intent(requireContext(), VideoCutActivity.class));
                        break;
                    case 2: // 视频拼接
                        startActivity(new Intent(requireContext(), VideoStitchingActivity.class));
                        break;
                    case 3: // 视频变速
                        startActivity(new Intent(requireContext(), VideoVariableSpeedActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(requireContext(), VideoCoverActivity.class));
                        break;
                    case 5: // 视频转码
                        startActivity(new Intent(requireContext(), VideoFormatActivity.class));
                        break;
                    case 6: // 视频去音频
                        startActivity(new Intent(requireContext(), VideoRemoveAudioActivity.class));
                        break;
                    case 7: // 视频裁剪
                        startActivity(new Intent(requireContext(), VideoTailorActivity.class));
                        break;
                    case 8: // 视频去水印
                        startActivity(new Intent(requireContext(), RemoveWatermarkFromLinkActivity.class));
                        break;
                    case 9: // 视频去字幕
                        startActivity(new Intent(requireContext(), VideoRemoveSubtitlesActivity.class));
                        break;
                    case 10:
                        startActivity(new Intent(requireContext(), MontageTweetActivity.class));
                        break;
                    case 11:
                        startActivity(new Intent(requireContext(), VideoBackdropAddActivity.class));
                        break;
                }
            }
        });

        videoToolRv.setAdapter(videoAdapter);
        videoToolRv.setLayoutManager(new GridLayoutManager(requireContext(), 4));
    }

    /**
     * 音频工具菜单
     */
    private void initAudioToolMenu() {
        audioAdapter = new AIScriptRVAdapter(R.layout.item_home_hot_menu);
        // The audio grid takes its items from getVideoExtractTools, and only ids 1 and 2 have a
        // case.
        audioAdapter.setList(DataManager.getInstance().getVideoExtractTools());

        audioAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                TextBean textBean = (TextBean) audioAdapter.getItem(position);
                Logger2.log(textBean.title);
                switch (textBean.id) {
                    case 1: // 音乐提取
                        startActivity(new Intent(requireContext(), VideoAudioExtractionActivity.class));
                        break;
                    case 2: // 音频转码
                        startActivity(new Intent(requireContext(), AudioFormatActivity.class));
                        break;
                }
            }
        });

        audioToolRv.setAdapter(audioAdapter);
        audioToolRv.setLayoutManager(new GridLayoutManager(requireContext(), 4));
    }

    /**
     * 推文工具菜单
     */
    private void initTweetToolMenu() {
        tweetAdapter = new AIScriptRVAdapter(R.layout.item_home_hot_menu);
        // The tweet grid takes its items from getPostTools.
        tweetAdapter.setList(DataManager.getInstance().getPostTools());

        tweetAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                TextBean textBean = (TextBean) tweetAdapter.getItem(position);
                switch (textBean.id) {
                    case 1: // 小说转影视
                        // Only this case builds its intent from getActivity() and adds an extra,
                        // an int "key" of 1. The other cases use requireContext(), which throws if
                        // the fragment is detached, where getActivity() would return null instead.
                        Intent intent = new Intent(getActivity(), NovelFilmActivity.class);
                        intent.putExtra("key", 1);
                        startActivity(intent);
                        break;
                    case 2:
                        startActivity(new Intent(requireContext(), ChatTweetVBActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(requireContext(), ScrollingTweetsActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(requireContext(), GraphicPictureActivity.class));
                        break;
                }
            }
        });

        tweetToolRv.setAdapter(tweetAdapter);
        // Same four-column grid as the other menus; setting the layout manager after the adapter
        // is fine because both are in place before the first layout pass.
        tweetToolRv.setLayoutManager(new GridLayoutManager(requireContext(), 4));

    }

    private void initAllToolMenus() {
        // The immersion bar is applied to titleView before any grid is filled. Each init method
        // touches only its own adapter and RecyclerView, so their order here does not change the
        // result.
        initImmersionBar(titleView);
        initTweetToolMenu();
        initTextToolMenu();
        initImageToolMenu();
        initVideoToolMenu();
        initAudioToolMenu();
    }

    /**
     * Opens Creater2Activity for the SortInfo stored under the given key. The info's title,
     * promptId and creaters always go into the intent, together with the isShowPlate flag passed
     * in.
     */
    private void startCreater(String id, boolean isShowPlate) {
        Intent intent = new Intent();
        SortInfo info = AiDataManager.getInstance().getSortInfo(id);
        intent.setClass(getActivity(), Creater2Activity.class);
        intent.putExtra("title", info.title);
        intent.putExtra("promptId", info.promptId);
        intent.putExtra("isShowPlate", isShowPlate);
        // The cast makes putExtra pick its Serializable overload. If the runtime list class is not
        // Serializable, the cast throws ClassCastException and the screen is never started.
        intent.putExtra("creaters", (Serializable) info.creaters);
        List<ExampleBean> list = info.example;
        // The examples extra is added only for a non-null list, so the receiving screen finds it
        // absent rather than holding null.
        if (list != null) {
            intent.putExtra("examples", (Serializable) list);
        }
        // The analytics event, labelled with the page name "工具页" and the creator title, is sent
        // before startActivity, so it is recorded for every tap that reaches this line.
        UmengUtil.enterEvent("工具页", info.title);
        startActivity(intent);
    }

}
