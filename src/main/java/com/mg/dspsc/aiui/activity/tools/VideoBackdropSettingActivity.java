/*
 * Shows a list of video backdrops from the server, lets the user pick one and saves the pick as
 * the app's video backdrop. initView reads the stored "video_preview" value and, only if it parses
 * into a DBWorkInfo, starts the player. getVideoBuilder then loops that work's cached video with
 * its cover as thumbnail. loadBackdropList fetches the list, builds the adapter and preselects the
 * saved backdrop or the first item. Tapping an item marks it selected and shows its image in
 * coverView. saveBackdrop stores the selection, posts a "refresh" event and closes the screen;
 * until the list request succeeds the adapter is null and saving only shows a prompt.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.aiui.activity.GSYBaseBVActivityDetail;
import com.mg.dspsc.aiui.adapter.VideoBackdropAdapter;
import com.mg.dspsc.binding.VideoBackdropSettingBinding;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.BaseNetListBean;
import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.network.bean.VideoBackdropBean;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.video.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import logger.util.log.Logger2;

import java.util.HashMap;
import java.util.Map;

public class VideoBackdropSettingActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, VideoBackdropSettingBinding> {
    private LinearLayoutManager layoutManager;
    private ImageView coverImage;
    /**
     * Stays null until loadBackdropList gets a 200 response; saveBackdrop checks for this, and
     * playBackdrop is only reached once it is set.
     */
    VideoBackdropAdapter adapter;
    /**
     * Work whose cached video is previewed; null when the stored preview is not a JSON object.
     */
    private DBWorkInfo workInfo;
    @Override
    public boolean isAutoRotateAllowed() {
        return false;
    }

    /**
     * Set from the binding in initView; getVideoPlayer returns null before that.
     */
    SampleCoverVideo videoPlayer;


    @Override
    public SampleCoverVideo getVideoPlayer() {
        return videoPlayer;
    }
    @Override
    public void initVideo() {
        super.initVideo();
    }

    @Override
    protected void initView() {

        initStatusBar(getBinding().titleBar.statusBar);
        getBinding().titleBar.titleText.setText("视频背景");
        videoPlayer = getBinding().player;
        // Thumbnail view handed to the player builder; Glide fills it with the work's cover.
        coverImage = new ImageView(this);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // The show type is set through a static call, so onDestroy puts it back to the default for
        // other players.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        // With the empty default, an unset preference fails the check below and leaves workInfo
        // null.
        String preview = (String) SPUtils.get("video_preview", "");
        // VideoSettingActivity stores the preview picture's URL there, which is no work.
        workInfo = preview.startsWith("{") ? GsonUtils.jsonToBean(preview, DBWorkInfo.class) : null;

        // only play a preview when a work has been stored for it
        if (workInfo != null) {
            initVideo();
        }
        bindListeners();
        loadBackdropList();





        onInitDone();
    }

    private void onInitDone() {
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Restores the show type changed in initView.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);

    }


    private void bindListeners() {
        getBinding().saveButton.setOnClickListener(this::saveBackdrop);
    }

    @Override
    public void onFullscreenChanged() {

    }

    /**
     * Requires a selected item; it saves that bean, notifies listeners, then finishes, so the
     * toast and dismissal happen just before the activity closes.
     */
    private void saveBackdrop(View view) {

        if (adapter == null || adapter.getSelectedItem() == null) {
            showToast("请选择背景");
            return;
        }
        VideoBackdropBean bean = adapter.getSelectedItem();
        // The local path is filled from the bean's own derived path before saving, so the stored
        // setting carries it.
        bean.setLocalPath(bean.getUniqueNoAndNameExtensionPath());
        CommonSetting.instance().setVideoBackDrop(bean);
        SessionData session = new SessionData("VIDEO_BACKDROP");
        // Subscribers to the "refresh" tag receive a SessionData marked "VIDEO_BACKDROP".
        RxBus.get().post("refresh", session);
        dismissDialog();
        showToast("设置成功");
        finish();

    }

    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        // Reached only through initVideo, which initView calls only when workInfo is non-null.
        String proxyUrl = workInfo.getWorksCachePath();
        Logger2.log("proxyUrl = " + proxyUrl);
        Glide.with(this)
                .load(workInfo.getCoverUrl())
                .placeholder(android.R.color.darker_gray)
                .into(coverImage);
        // Caches while playing and loops the preview; the title view set here is hidden in
        // initView.
        GSYVideoOptionBuilder builder = new GSYVideoOptionBuilder()
                .setThumbImageView(coverImage)
                .setUrl(proxyUrl)
                .setCacheWithPlay(true)
                .setVideoTitle(workInfo.getTitle())
                .setIsTouchWiget(true)
                .setAutoFullWithSize(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setNeedOrientationUtils(false)
                .setLooping(true)
                .setSeekRatio(1);
        return builder;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, VideoBackdropSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Marks the position as selected and loads the item's image URL into coverView; the video
     * player is not touched.
     */
    private void playBackdrop(int position) {
        VideoBackdropBean item = adapter.getItem(position);
        adapter.setSelectedPosition(position);
        Glide.with(this).load(item.getUrl()).into(getBinding().coverView);
    }

    private void loadBackdropList() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", 1);
        // Page 1 with size 999 asks for the whole list in one request.
        map.put("pageSize", 999);

        ApiClient.request(this, "1076", map, new ResponseListener() {

            @Override
            public void onSuccess(String json) {
                // The response can arrive after the screen closed; then nothing is built.
                if (getBinding() == null || isFinishing())
                    return;
                BaseNetListBean<VideoBackdropBean> result = GsonUtils.buildGson().fromJson(json, new TypeToken<BaseNetListBean<VideoBackdropBean>>() {
                }.getType());
                // Any other code, or an unparsable body, leaves adapter null, so saving keeps
                // prompting for a choice.
                if (result != null && result.getCode() == 200) {

                    // A fresh adapter and layout manager are created on each successful response.
                    adapter = new VideoBackdropAdapter();
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            playBackdrop(position);

                        }
                    });
                    adapter.setNewInstance(result.getData().getRecord());
                    getBinding().recyclerView.setAdapter(adapter);
                    layoutManager = new LinearLayoutManager(VideoBackdropSettingActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    getBinding().recyclerView.setLayoutManager(layoutManager);
                    // preselect the backdrop that is currently saved, else the first one
                    VideoBackdropBean limit = GsonUtils.jsonToBean(CommonSetting.instance().getVideoBackDrop(), VideoBackdropBean.class);
                    // Gives -1 when the saved bean matches no list item, including when nothing
                    // was saved.
                    int position = adapter.indexOf(limit);
                    if (position != -1) {
                        // Offset 0 puts the saved item at the start edge of the horizontal list.
                        layoutManager.scrollToPositionWithOffset(position, 0);
                        playBackdrop(position);
                    } else if (!adapter.getData().isEmpty()) {
                        playBackdrop(0);

                    }


                }

            }
        });

    }
}
