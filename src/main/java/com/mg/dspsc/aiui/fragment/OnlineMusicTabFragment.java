/*
 * Shows a list of online background-music items and turns a tap into a saved background-music
 * choice. A tap records the item's url and name in CommonSetting and ensures an mp3 copy exists,
 * converting with VideoCutter when it is absent or using a bundled track when the item has no url.
 * One second later, message 1000 on the handler stores name, path and url and broadcasts a
 * "refresh" RxBus event. Items come in through newInstance before lazyLoad builds the adapter, and
 * onDestroyView clears the handler so late callbacks do nothing.
 */
package com.mg.dspsc.aiui.fragment;

import com.mg.dspsc.callback.ResponseListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import logger.util.log.Logger2;

import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.download.MusicDownloader;
import com.mg.dspsc.download.MusicMessage;
import com.mg.dspsc.ffmpeg.VideoCutter;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.adapter.DownloadMusicAdapter;
import com.mg.dspsc.aiui.adapter.MusicAdapterCallbacks;
import com.mg.dspsc.aiui.dialog.BaseDialog;
import com.mg.dspsc.aiui.dialog.LoadingDialog;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.BgMusicItem;
import com.mg.dspsc.network.bean.BgMusicItems;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.StringUtil;

import java.io.File;

public class OnlineMusicTabFragment extends BaseVBFragment implements View.OnClickListener, MusicDownloader.DownloadListener, MusicAdapterCallbacks.MusicItemListener {

    int position;
    View rootView;
    DownloadMusicAdapter adapter;
    BgMusicItems musicItems;
    BaseDialog dialog;
    TextView noMusicText;
    RecyclerView musicList;
    LoadingDialog loadingDialog;
    /**
     * Static, so one value is shared by every instance of this fragment; playMusic stores it when
     * called with firstTime false, and onDownloadComplete reads it.
     */
    private static BgMusicItem pendingItem;

    /**
     * Bound to the looper of the thread that constructs the fragment: what 1000 carries a
     * MusicMessage whose name, path and url become the saved background music; what 2000 only
     * hides the loading dialog after a failed conversion.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000: {
                    // The message arrives a second after it was sent, so the fragment may already
                    // be detached; in that case nothing is saved.
                    if (null != getActivity()) {
                        if (null != loadingDialog) {
                            loadingDialog.hideDialog();
                        }
                        MusicMessage message = (MusicMessage) msg.obj;
                        CommonSetting.instance().setBackgroundMusicName(message.name);
                        // Stored as name and path joined by a semicolon, e.g. Song;/m/Song; for
                        // converted items the path lacks the .mp3 suffix that the playable file
                        // carries.
                        CommonSetting.instance().setBackgroundMusicPath(message.name + ";" + message.path);
                        CommonSetting.instance().setBackgroundMusicPath2(message.url);
                        CommonSetting.instance().setIsBackgroundMusic(true);
                        RxBus.get().post("refresh", new SessionData("music"));
                    }
                    break;
                }
                case 2000: {
                    if (null != loadingDialog) {
                        loadingDialog.hideDialog();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Creates a fresh adapter on each call, replacing any earlier one, then hands it the item list
     * and routes clicks to onItemClick.
     */
    private void showMusicItems(BgMusicItems items) {
        musicItems = items;
        adapter = new DownloadMusicAdapter();
        musicList.setAdapter(adapter);
        adapter.setNewInstance(musicItems.item);
        adapter.setItemClickCallback(this::onItemClick);
    }

    public static OnlineMusicTabFragment newInstance(BgMusicItems items, int i) {
        OnlineMusicTabFragment musicFragment = new OnlineMusicTabFragment();
        musicFragment.musicItems = items;
        musicFragment.position = i;
        return musicFragment;
    }

    private void onItemClick(BgMusicItem item) {
        // Taps always take the first-time branch of playMusic, so a tap never sets pendingItem.
        playMusic(item, true);
    }

    public void stopPlayback() {
        if (adapter != null) {
            adapter.stopPlayer();
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Without items passed to newInstance the list is left with no adapter.
        if (null != musicItems) {
            showMusicItems(musicItems);
        }
    }

    @Override
    public void onEvent(MusicMessage message, int type, String content, String msg) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onItemStart(MusicMessage message) {
    }

    @Override
    public void onProgress(MusicMessage message, float progress) {
    }

    @Override
    public void onMusicSelected(BgMusicItem musicItem) {
        // Saves only the name and the on flag, not a path, then returns result 1001 with an empty
        // intent and closes the host activity.
        CommonSetting.instance().setBackgroundMusicName(musicItem.name);
        CommonSetting.instance().setIsBackgroundMusic(true);
        Intent intent = new Intent();
        getActivity().setResult(1001, intent);
        getActivity().finish();
    }

    @Override
    public void onItemFinish(MusicMessage message) {
    }

    @Override
    public void onDownloadComplete(MusicMessage message) {
        // Downloads for other items are ignored; only the one whose url equals the pending item's
        // ends the activity with result 1001.
        if (null != pendingItem && message.url.equals(pendingItem.getUrl())) {
            CommonSetting.instance().setBackgroundMusicName(pendingItem.getName());
            Intent intent = new Intent();
            getActivity().setResult(1001, intent);
            getActivity().finish();
        }
    }

    void clearPending() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_no_music_tv: {
                // Choosing no music clears the name, turns the flag off and broadcasts refresh
                // before closing the activity, without setting a result code.
                CommonSetting.instance().setBackgroundMusicName("");
                CommonSetting.instance().setIsBackgroundMusic(false);
                RxBus.get().post("refresh", new SessionData("music"));
                requireActivity().finish();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the root of the layout file are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_online_tab_v2, null);
        musicList = rootView.findViewById(R.id.anchors_list);
        noMusicText = rootView.findViewById(R.id.m_no_music_tv);
        noMusicText.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != dialog) {
            dialog.dismiss();
        }
        if (null != handler) {
            // Drops any pending delayed 1000 or 2000 messages, and nulling the field makes the
            // conversion callbacks skip posting once the view is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != adapter) {
            // Stops playback before releasing the adapter; showMusicItems builds a new one on the
            // next lazyLoad.
            adapter.stopPlayer();
            adapter = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != adapter) {
            adapter.setPlayingIndex(-1); // 取消选中
            adapter.notifyDataSetChanged();
            // Playback stops whenever the fragment pauses, and the list redraws with no row
            // highlighted.
            adapter.stopPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log("onResume");
    }

    @Override
    public void playMusic(BgMusicItem item, boolean firstTime) {
        if (firstTime) {
            // The choice is saved right away, before any conversion finishes; the handler message
            // later writes the name again and adds the path.
            CommonSetting.instance().setBackgroundMusicPath2(item.url);
            CommonSetting.instance().setBackgroundMusicName(item.getName());
            CommonSetting.instance().setIsBackgroundMusic(true);
            if (StringUtil.isEmpty(item.url)) {
                // No remote url: fall back to the bundled track
                MusicMessage downloadMessage = new MusicMessage();
                downloadMessage.id = item.getId();
                // getScore must hold a decimal integer or parseInt throws NumberFormatException.
                downloadMessage.score = Integer.parseInt(item.getScore());
                downloadMessage.path = CommonConfig.getMusicPath() + "diamond.mp3";
                downloadMessage.url = item.url;
                downloadMessage.name = item.getName();
                downloadMessage.size = item.getSize();
                downloadMessage.type = MusicMessage.MessageSource.Raw;
                downloadMessage.status = MusicMessage.State.Finished;
                Message msg = new Message();
                msg.what = 1000;
                msg.obj = downloadMessage;
                handler.sendMessageDelayed(msg, 1000);
            } else {
                MusicMessage downloadMessage = MusicDownloader.getInstance().createMessage(item);
                // Clears the temporary mp3 location before a possible conversion.
                FileUtil.delFile(CommonConfig.getMp3TmpPath());
                // Source path is the music folder plus the item name, e.g. folder /m/ and name
                // Song gives /m/Song, and the mp3 copy is /m/Song.mp3.
                downloadMessage.path = CommonConfig.getMusicPath() + downloadMessage.name;
                File mp3File = new File(downloadMessage.path + ".mp3");
                // Conversion runs only when the mp3 copy is missing; either way the same 1000
                // message follows after one second.
                if (!mp3File.exists()) {
                    VideoCutter.convertToMp3(downloadMessage.path, downloadMessage.path + ".mp3", new ResponseListener() {
                        @Override
                        public void onFailed(String err) {
                            // The handler is null after onDestroyView, in which case a failure is
                            // dropped silently.
                            if (null != handler) {
                                handler.sendEmptyMessage(2000);
                            }
                        }

                        @Override
                        public void onSuccess(String data) {
                            Message msg = new Message();
                            msg.what = 1000;
                            msg.obj = downloadMessage;
                            if (null != handler) {
                                handler.sendMessageDelayed(msg, 1000);
                            }

                        }
                    });
                } else {
                    Message msg = new Message();
                    msg.what = 1000;
                    msg.obj = downloadMessage;
                    handler.sendMessageDelayed(msg, 1000);
                }
            }

        } else {
            // A non-first call only remembers the item, so onDownloadComplete can finish the
            // activity when its download ends.
            pendingItem = item;
        }
    }

    @Override
    public void onStateChanged(int state) {
    }
}
