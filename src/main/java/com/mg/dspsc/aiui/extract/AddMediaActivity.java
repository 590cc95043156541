/*
 * Lets the user choose one audio source and hands it back on the RxBus "refresh" channel as an
 * "update_audio" SessionData tagged "video", then closes. Local audio from LocalMusic fills a
 * list, and the search box narrows it by file name. Tapping a row plays or stops a preview through
 * AudioUtils. The next button sends the highlighted row after a duration check, while the right
 * button opens PickerActivity for one item whose path is sent instead. The adapter's selected
 * position indexes whichever of allMusic or filteredMusic is on screen, so the list given to the
 * adapter and the list read on next must stay in step.
 */
package com.mg.dspsc.aiui.extract;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dmcbig.mediapicker.PickerActivity;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.manager.AudioUtils;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.callback.StatusCallback;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.dialog.ConfirmDialog3;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.manager.bean.LocalMusic;
import com.mg.dspsc.network.bean.Mp3Info;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMediaActivity extends AudioBaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    /**
     * Every local audio entry loaded in initView; this list is shown whenever the search text is
     * empty.
     */
    List<Mp3Info> allMusic = new ArrayList<>();
    //筛选过后得到的音频
    List<Mp3Info> filteredMusic = new ArrayList<>();

    /**
     * Builds an Mp3Info from a path returned by PickerActivity and publishes it the same way the
     * next button does. A path that matches a stored link gets duration 0; any other path is
     * measured with AudioUtils.getAudioDuration. No maximum-duration check is applied on this
     * path.
     */
    private void sendSelectedMedia(String filePath) {
        boolean isNetVideo = isLinkSaved(filePath);

        Mp3Info mp3Info = new Mp3Info();
        mp3Info.setTitle(FileUtil.extractFileName(filePath));
        mp3Info.setUrl(filePath);
        if (isNetVideo) {
            mp3Info.setDuration(0l);
        } else {
            mp3Info.setDuration(AudioUtils.getAudioDuration(filePath));
        }

        SessionData event = new SessionData("update_audio");
        event.setMp3Info(mp3Info);
        event.setTag("video");
        RxBus.get().post("refresh", event);
        finish();
    }



    private LinearLayout rootLayout;
    private TextView titleText, rightText;
    private ListView audioList;
    private TextView nextText;
    private View backView, rightView, nextView;
    private EditText searchInput;
    /**
     * rightText and rightView point to the same widget, and so do nextText and nextView. Each
     * click listener forwards to onClick, which dispatches on the view id.
     */
    private void bindViews(final View contentView) {
        rootLayout = (LinearLayout) contentView.findViewById(R.id.m_root_ll);
        titleText = (TextView) contentView.findViewById(R.id.m_title_tv);
        rightText = (TextView) contentView.findViewById(R.id.m_right_tv);
        audioList = (ListView) contentView.findViewById(R.id.m_audio_lv);
        nextText = (TextView) contentView.findViewById(R.id.m_next_tv);
        searchInput = (EditText) contentView.findViewById(R.id.m_input_et);
        backView = contentView.findViewById(R.id.m_back_iv);
        rightView = contentView.findViewById(R.id.m_right_tv);
        nextView = contentView.findViewById(R.id.m_next_tv);

        // 在这绑定点击事件
        backView.setOnClickListener((v) -> onBackClick13(v));
        rightView.setOnClickListener((v) -> onRightClick(v));
        nextView.setOnClickListener((v) -> onNextClick(v));
    }

    /**
     * Returns true when the trimmed path equals the trimmed "link" of any object in the JSON array
     * stored under "audioLinkData". The default is "[]", so nothing stored means false. The loop
     * breaks on the first match, so a JSON error can only occur before any match; it is logged and
     * the method returns false.
     */
    private boolean isLinkSaved(String selectPath) {
        String currentData = (String) SPUtils.getLink("audioLinkData", "[]");
        JSONArray jsonArray = null;
        boolean isNetVideo = false;
        try {
            jsonArray = new JSONArray(currentData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                String link = o.getString("link");
                if (selectPath.trim().equals(link.trim())) {
                    isNetVideo = true;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isNetVideo;
    }

    /**
     * Passes this activity as both listener arguments; it implements the prepared and completion
     * listeners below.
     */
    private void openLink(String link) {
        AudioUtils.prepareAudio(link, this, this);
    }

    ExtractAudioAdapter mediaAdapter;

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout, false, false);
        titleText.setText("导入音频");
        rightText.setText("选择视频");
        Intent intent = getIntent();
        // A "type" extra of "audio" hides the picker button, leaving only the local audio list.
        if (intent != null && "audio".equals(intent.getStringExtra("type"))) {
            rightText.setVisibility(View.GONE);
        }
        rightText.setTextColor(ContextCompat.getColor(this, R.color.title_color));
        allMusic = LocalMusic.getMp3Infos(this);



        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-filters on every change of the text, deletions included.
                filterMusic();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mediaAdapter = new ExtractAudioAdapter(this);
        mediaAdapter.setAudioList(allMusic);
        mediaAdapter.setAudioClickListener(new StatusCallback() {
            @Override
            public void onCount(int count) {

            }

            @Override
            public void onCheck(String link, boolean playStatus) {
                if (playStatus) {
                    AudioUtils.clearAudioCache();
                } else {
                    openLink(link);
                }

            }
        });
        audioList.setAdapter(mediaAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_list;
    }

    private void onBackClick13(View view) {
        onClick(view);
    }

    private void onRightClick(View view) {
        onClick(view);
    }

    /**
     * Keeps entries whose file name contains the key, matching case-sensitively. Example: with
     * abc.mp3, xyz.mp3 and cab.mp3 loaded, typing "ab" gives [abc.mp3, cab.mp3]. A non-empty key
     * resets the selection to -1 because old positions index a different list. Clearing the key
     * restores allMusic without resetting the selection.
     */
    private void filterMusic() {
        filteredMusic.clear();
        String searchKey = searchInput.getText().toString();
        if (StringUtil.isEmpty(searchKey)) {
            mediaAdapter.setAudioList(allMusic);
            mediaAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < allMusic.size(); i++) {
                Mp3Info mp3Info = allMusic.get(i);
                if (mp3Info.getFileName().contains(searchKey)) {
                    filteredMusic.add(mp3Info);
                }
            }

            mediaAdapter.setSelectedPosition(-1);
            mediaAdapter.setAudioList(filteredMusic);
            mediaAdapter.notifyDataSetChanged();
        }
    }


    private void onNextClick(View view) {
        onClick(view);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 66 matches the picker launch in onClick. Only the first returned item is
        // used, and an empty result does nothing.
        if (requestCode == 66 && data != null) {
            selectedMedia = data.getParcelableArrayListExtra("select_result");

            if (selectedMedia.size() > 0) {
                selectedPath = selectedMedia.get(0).path;
                sendSelectedMedia(selectedPath);
            }

        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();

        } else if (id == R.id.m_right_tv) {
            // Opens the media picker in mode 102, limited to one item; the choice comes back in
            // onActivityResult.
            Intent intent = new Intent();
            intent.setClass(this, PickerActivity.class);
            intent.putExtra("select_mode", 102);
            intent.putExtra("max_select_count", 1);
            startActivityForResult(intent, 66);
        } else if (id == R.id.m_next_tv) {
            int selectedPosition = mediaAdapter.getSelectedPosition();
            // -1 means no row is selected; filterMusic sets this value after each non-empty
            // search.
            if (selectedPosition == -1) {
                ConfirmDialog3 confirmDialog = new ConfirmDialog3(this);
                confirmDialog.setTitle("出错了");
                confirmDialog.setMessage("请先选择音频，然后才可以进入下一步！");
                confirmDialog.setButton("知道了", 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            } else {
                // Reads from the same list the adapter shows, so the position is valid. With the
                // filterMusic example, position 1 picks cab.mp3 while "ab" is typed, and xyz.mp3
                // when the box is empty.
                Mp3Info mp3Info = StringUtil.isEmpty(searchInput.getText().toString()) ? allMusic.get(selectedPosition) : filteredMusic.get(selectedPosition);
                // An entry longer than the remote maximum is rejected with a toast showing that
                // limit, and the screen stays open.
                if (mp3Info.getDuration() > RemoteConfigManager.getInstance().getMaxAudioToTextDuration()) {
                    showToast("仅支持音频时长小于" + com.dmcbig.mediapicker.utils.FileUtils.formatDuration(RemoteConfigManager.getInstance().getMaxAudioToTextDuration()));
                    return;
                }
                // A missing title falls back to the file name without its extension.
                if (StringUtil.isEmpty(mp3Info.getTitle())) {
                    mp3Info.setTitle(FileUtil.getFileNameNoEx(mp3Info.getFileName()));

                }

                // Repeats the lookup above, so this is the same entry, including any title just
                // filled in.
                Mp3Info mp3Info1 = StringUtil.isEmpty(searchInput.getText().toString()) ? allMusic.get(selectedPosition) : filteredMusic.get(selectedPosition);
                SessionData event = new SessionData("update_audio");
                event.setMp3Info(mp3Info1);
                event.setTag("video");
                RxBus.get().post("refresh", event);
                finish();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AudioUtils.releaseAudio();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy releases the base player and empties the temp directory; AudioUtils'
        // preview player is released after that.
        super.onDestroy();
        AudioUtils.releaseAudio();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
