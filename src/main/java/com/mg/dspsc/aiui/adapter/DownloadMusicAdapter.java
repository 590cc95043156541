/*
 * Shows a list of background music items, each with a preview play button and a download button
 * whose text follows that item's download state. A play tap always stops and releases the player
 * first, then either clears the playing row or starts the tapped track behind a loading dialog. A
 * download tap checks storage permission and throttles repeat taps. It then creates a new download
 * task, toggles an existing one, or hands a finished item to the click callback. The constructor
 * registers the adapter as a download listener, and the progress and finish callbacks rewrite an
 * item's progress text and post a partial refresh with the payload "progress", so only the
 * download button is rebound.
 */
package com.mg.dspsc.aiui.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.toast.Toaster;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.dialog.LoadingDialog;
import com.mg.dspsc.download.MusicDownloadManager;
import com.mg.dspsc.download.MusicDownloader;
import com.mg.dspsc.download.MusicMessage;
import com.mg.dspsc.network.bean.BgMusicItem;
import com.mg.dspsc.player.MusicPlayer;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.HandlerUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.core.util.Logger;

public class DownloadMusicAdapter extends BaseQuickAdapter<BgMusicItem, BaseViewHolder> implements MusicDownloadManager.DownloadListener {
    /**
     * Created with the adapter; setPlayer can swap it, and every later click and stopPlayer act on
     * whichever instance is stored here.
     */
    private MusicPlayer player = new MusicPlayer();

    private ItemClickCallback itemClickCallback;

    private LoadingDialog loadingDialog;

    private Map<String, String> progressMap = new HashMap<>();

    /**
     * Adapter position of the row whose track is playing, or -1 for none; each bind compares it
     * with the row's position to choose the pause or play icon.
     */
    private int playingPosition = -1;

    @SuppressLint("NotifyDataSetChanged")
    public DownloadMusicAdapter() {
        super(R.layout.online_music_tab_adapter_v3);
        // Only taps on these two child views reach onItemChildClick through the listener set
        // below.
        addChildClickViewIds(R.id.download_btn, R.id.play_btn);
        setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            onItemChildClick(baseQuickAdapter, view, i);
        });
        //注册下载监听器
        MusicDownloadManager.getInstance().addListener(this);
    }

    /**
     * isD is true only while the button reads exactly "下载", which gives the theme-colored style;
     * every other label, such as a percentage, a paused state or a finished state, gets the second
     * background with white text.
     */
    private static void updateDownloadButton(TextView downloadBtn, boolean isD) {
        if (isD) {
            downloadBtn.setBackgroundResource(R.drawable.music_download_bg);
            downloadBtn.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.theme_color));
        } else {
            downloadBtn.setBackgroundResource(R.drawable.music_downloaded_bg);
            downloadBtn.setTextColor(Color.WHITE);
        }
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void setPlayingIndex(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    private void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        BgMusicItem item = getItem(i);
        if (view.getId() == R.id.play_btn) {
            // Detaching the listener before stopping keeps the old track's callbacks away from the
            // listener attached further down.
            player.setPlayListener(null);
            player.stop();
            player.release();
            // Tapping the row that is already playing acts as stop: with playingPosition 2, a tap
            // on row 2 sets it to -1 and every row shows the play icon again.
            if (playingPosition == i) {
                playingPosition = -1;
                notifyDataSetChanged();
            } else {
                // The position is set before playback starts, so the refresh already shows the
                // pause icon while the track is still loading.
                playingPosition = i;
                notifyDataSetChanged();
                if (player != null) {
                    player.setPlayListener(new MusicPlayer.PlayListener() {
                        @Override
                        public void onPrepared() {
                            hideLoading();
                        }

                        @Override
                        public void onCompletion() {
                            // When a track ends, no row counts as playing, so the full refresh
                            // resets its icon.
                            playingPosition = -1;
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onStop() {
                            // a track that cannot be played stops before onPrepared
                            hideLoading();
                        }
                    });
                    // The dialog opened here is closed by onPrepared or onStop of the listener
                    // above.
                    showLoading();
                    // An item without a URL plays a fixed local file from the music directory
                    // instead.
                    if (StringUtil.isEmpty(item.url)) {
                        player.play(CommonConfig.getMusicPath() + "diamond.mp3");
                    } else {
                        player.play(item.url);
                    }
                }
            }
        }

        if (view.getId() == R.id.download_btn) {
            // Without this permission the user is sent to the permission flow and no task is
            // created or toggled.
            if (!PermissionUtils.checkPermission(getContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                ArrayList<String> message = new ArrayList<>();
                message.add("存储权限用于保存下载的音乐，请同意授予权限!");
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                Utils.goPermission(getContext(), message, permissions);
            } else {
                // When Utils.isFastDoubleClick(1000) reports a repeat tap, only a toast is shown
                // and the task is left alone.
                if (!Utils.isFastDoubleClick(1000)) {
                    MusicMessage m = MusicDownloadManager.getInstance().findTask(item);
                    if (m == null) {
                        m = new MusicMessage();
                        m.id = item.getId();
                        // The score must be a decimal integer string, because Integer.parseInt
                        // throws on anything else and the task is then never added.
                        m.score = Integer.parseInt(item.getScore());
                        m.savePath = CommonConfig.getMusicPath() + item.getName();
                        m.url = item.url;
                        m.name = item.getName();
                        m.size = item.getSize();
                        MusicDownloadManager.getInstance().addTask(m);
                    } else {
                        // A finished task hands the item to the callback, if one is set; any other
                        // state goes to MusicDownloader.toggle.
                        switch (m.status) {
                            case Finished:
                                if (itemClickCallback != null) {
                                    itemClickCallback.onClick(item);
                                }
                                break;
                            default:
                                MusicDownloader.getInstance().toggle(m);
                                break;
                        }
                    }
                } else {
                    Toaster.show("请不要快速点击");
                }
            }
        }
    }

    public void showLoading() {
        // One dialog is created lazily and reused for every later play tap.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(), "加载中...");
        }
        loadingDialog.showDialog();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    public void setPlayer(MusicPlayer player) {
        this.player = player;
    }

    /**
     * Stops and releases the current player but leaves playingPosition and the row icons
     * unchanged.
     */
    public void stopPlayer() {
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BgMusicItem item, @NonNull List<?> payloads) {
        // A non-empty payload comes from notifyItemChanged(position, "progress") in the download
        // callbacks, so only the button style and text are refreshed. The name, size and play icon
        // are left as they are.
        if (!payloads.isEmpty()) {
            updateDownloadButton(holder.getView(R.id.download_btn), TextUtils.equals("下载", item.progress));
            holder.setText(R.id.download_btn, item.progress);
        } else {
            super.convert(holder, item, payloads);
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BgMusicItem item) {
        //下载状态
        updateItemStatus(item);
        helper.setText(R.id.music_name, item.name)
                .setText(R.id.music_time, "来源：用户分享" + "  " + item.size + "MB");
        updateDownloadButton(helper.getView(R.id.download_btn), TextUtils.equals("下载", item.progress));
        helper.setText(R.id.download_btn, item.progress);
        // The position comes from getItemPosition(item), which matches the item object within the
        // current data.
        if (playingPosition == getItemPosition(item)) {
            helper.setImageResource(R.id.play_btn, R.mipmap.icon_pause);
        } else {
            helper.setImageResource(R.id.play_btn, R.mipmap.icon_play);
        }
    }

    @Override
    public void onFailed(MusicMessage m) {
    }

    @Override
    public void onUpdate(MusicMessage m, float percent) {
        Log.e("TAG", "百分比 onUpdate percent: " + percent);
        // The percent argument is only logged. The stored text is computed from the byte counts:
        // 3,000,000 of 12,000,000 gives "25%". A zero totalSize makes the float division yield
        // Infinity or NaN.
        Logger.log("TAG", "---对应的数据id:" + m.id + "----------onUpdate: " + String.format("%.0f%%", m.currentSize * 100.0F / m.totalSize));
        // -1 means the task's id is not in this list, such as a download started for another item,
        // so the list is left untouched.
        int position = findPosition(m.id);
        if (position >= 0) {
            // The data is written right away, but the redraw is posted through HandlerUtils rather
            // than called here.
            getData().get(position).progress = String.format("%.0f%%", m.currentSize * 100.0F / m.totalSize);
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position, "progress");
                }
            });
        }
    }

    @Override
    public void onTaskStart(MusicMessage m, int i, String s, String s1) {
    }

    @Override
    public void onFinish(MusicMessage m) {
        int position = findPosition(m.id);
        if (position >= 0) {
            // A finished task reads "使用"; any other end state reads "重新下载". Both differ from "下载",
            // so the button keeps the second style.
            if (m.status == MusicMessage.State.Finished) {
                getData().get(position).progress = "使用";
            } else {
                getData().get(position).progress = "重新下载";
            }
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position, "progress");
                }
            });
        }
        Log.e("TAG", hashCode() + " ----onFinish: " + position);
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onConnected(MusicMessage m) {
    }

    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    public interface ItemClickCallback {
        void onClick(BgMusicItem item);
    }

    /**
     * 更新每项item的下载状态。
     */
    public void updateItemStatus(BgMusicItem item) {
        // With no task, the item reads the plain download string. Each known status maps to its
        // own string, and any status not listed falls through to the downloaded string.
        Context ctx = getContext();
        MusicMessage m = MusicDownloader.getInstance().getTask(item);
        if (m == null) {
            item.progress = ctx.getString(R.string.download);
        } else {
            switch (m.status) {
                case Waiting:
                    item.progress = ctx.getString(R.string.waiting);
                    break;
                case Downloading:
                    // Same formula as onUpdate: 45 of 90 bytes gives "50%".
                    item.progress = String.format("%.0f%%", m.currentSize * 100.0F / m.totalSize);
                    break;
                case Paused:
                    item.progress = ctx.getString(R.string.pause);
                    break;
                case Failed:
                    item.progress = ctx.getString(R.string.fail);
                    break;
                case Finished:
                    item.progress = ctx.getString(R.string.downloaded);
                    break;
                default:
                    item.progress = ctx.getString(R.string.downloaded);
            }
        }
    }

    /**
     * Linear scan that returns the first item whose id matches, or -1. TextUtils.equals also
     * treats two null ids as equal.
     */
    private int findPosition(String id) {
        for (int i = 0; i < getData().size(); i++) {
            if (TextUtils.equals(getData().get(i).id, id)) {
                return i;
            }
        }
        return -1;
    }
}
