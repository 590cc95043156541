/*
 * Converts one chosen audio file to a format picked from a three-column grid. The pick button
 * opens AddMediaActivity, whose choice comes back over RxBus on the "refresh" tag and is stored by
 * onRefresh. Convert then runs the ffmpeg conversion into the works folder and registers the
 * output with the media store. The screen registers with RxBus in initView and unregisters in
 * onDestroy, so events arrive only while it exists.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.content.Intent;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.util.Locale;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.util.TimeFormatter;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;
import com.mg.dspsc.ffmpeg.VideoCutter;
import com.mg.dspsc.aiui.activity.BaseVBFfmpegActivity;
import com.mg.dspsc.aiui.adapter.rv.AudioFormatAdapter;
import com.mg.dspsc.aiui.extract.AddMediaActivity;
import com.mg.dspsc.binding.AudioFormatBinding;
import com.mg.dspsc.event.SessionData;
import logger.util.log.Logger2;
import com.mg.dspsc.network.bean.Mp3Info;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.Utils;

public class AudioFormatActivity extends BaseVBFfmpegActivity<AudioFormatBinding> {

    AudioFormatAdapter audioAdapter;
    /**
     * Set only by onRefresh. It stays null until an audio file is picked, and while it is null,
     * convert shows a hint and stops.
     */
    private Mp3Info selectedAudio;

    private void onAudioPickClick(View view) {
        // Logs the current selection as JSON before the picker opens.
        Logger2.print(GsonUtils.beanToJson(selectedAudio));
        openMediaPicker();
    }

    private void onAdapterItemClick(BaseQuickAdapter s, View view, int i) {
        // Only records the position; the adapter's selected format is read when convert runs.
        audioAdapter.setSelectedPosition(i);
    }

    private void onConvertClick(View view) {
        if (selectedAudio == null) {
            showToast("请选择音频");
            return;
        }
        Utils.userTools(this, new SheetCallback() {
            @Override
            public void onOpen() {
                showDialog("正在转换中...");
                String tmpFileName = FileUtil.extractFileNameByPath(selectedAudio.getUrl());
                // Keeps at most the first five characters of the source name, e.g. "recording"
                // gives "recor" and "ab" stays "ab".
                String extName = tmpFileName.substring(0, Math.min(5, tmpFileName.length()));
                // The output name is that prefix, a timestamp and the selected format appended
                // as-is, all placed in the works folder.
                String fileName = CommonConfig.getWorksPath() + extName + TimeFormatter.getTimeStamp() + audioAdapter.getSelectedFormat();
                // The helper is kept in the inherited ffmpegHelper field, and both callbacks close
                // the progress dialog.
                ffmpegHelper = VideoCutter.convertAudio(selectedAudio.getUrl(), fileName, new AudioExtractCallback() {
                    @Override
                    public void onError(int code, String musicPath) {
                        dismissDialog();
                        showToast("音频格式转换失败");
                    }

                    @Override
                    public void onSuccess(int code, String musicPath) {
                        dismissDialog();
                        showToast("音频格式转换成功:" + musicPath);
                        Utils.toolUsedSuccessfully();
                        // Takes the lower-cased text after the last dot, e.g. "x.MP3" gives "mp3",
                        // to look up the MIME type. When MimeTypeMap has no type for it,
                        // audio/mpeg is used.
                        String ext = musicPath.substring(musicPath.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                        FileUtil.saveToMediaStore(AudioFormatActivity.this, musicPath, mimeType != null ? mimeType : "audio/mpeg");
                    }
                });
            }
        });
    }

    private void openMediaPicker() {
        Intent intent = new Intent(this, AddMediaActivity.class);
        intent.putExtra("type", "audio");
        startActivity(intent);
    }

    @Override
    protected void initView() {
        initStatusBar(getBinding().titleBar.root);
        setTitleText("音频格式转换");

        RxBus.get().register(this);

        audioAdapter = new AudioFormatAdapter();
        audioAdapter.setList(DataManager.getInstance().getAudioFormats());
        audioAdapter.setOnItemClickListener((adapter, view, position) -> onAdapterItemClick(adapter, view, position));
        getBinding().recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        getBinding().recyclerView.setAdapter(audioAdapter);

        getBinding().audioPickButton.setOnClickListener(v -> onAudioPickClick(v));

        getBinding().convertButton.setOnClickListener(v -> onConvertClick(v));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(SessionData bean) {
        // Only "update_audio" events change the selection. The name label is updated only when the
        // event's tag is "video", though the selection is stored either way.
        if (bean.title.equals("update_audio")) {
            selectedAudio = bean.getMp3Info();
            if ("video".equals(bean.getTag())) {
                getBinding().audioNameTv.setText(FileUtil.extractFileNameByPath(selectedAudio.getUrl()));
            }
            Logger2.print(selectedAudio.getUrl());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
