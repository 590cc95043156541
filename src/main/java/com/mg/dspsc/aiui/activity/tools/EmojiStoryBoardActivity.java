/*
 * Shows an editable list of storyboard entries, each with screen words and a picture, and turns it
 * into a work record once every entry has a picture. The list arrives through start and is bound
 * to the adapter in initView, which also registers the picker launcher used when an entry's image
 * is tapped. Every button forwards to onViewClicked, which either edits the list in place or asks
 * countEmptyPics how many entries lack a picture, then runs matchEmojiPictures to fill the gaps or
 * submitStoryboards to request speech and save the work. selectPosition links an image tap to the
 * picker result, and imageUrls links a submission to its success callback.
 */
package com.mg.dspsc.aiui.activity.tools;

import com.mg.dspsc.callback.ResponseListener;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.reflect.TypeToken;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.SubtitleConfig;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.TaskRunner;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.aiui.adapter.rv.EmojiStoryboardRVAdapter;
import com.mg.dspsc.anchor.AbstractTtsSynthesizer;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.network.bean.StoryboardBean;
import com.mg.dspsc.network.bean.TTSBean;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;

import logger.util.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for arranging storyboard pictures before a work is generated; its layout comes from
 * getLayoutId and its setup runs in initView.
 */
public class EmojiStoryBoardActivity extends BaseActivity {
    /**
     * Forwards to onViewClicked, which picks the action from the view id, not from which wrapper
     * was called.
     */
    private void onEditClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Receives the number of entries with an empty picture; countEmptyPics always invokes it on
     * the main thread.
     */
    interface CountCallback {
        void onCount(int count);
    }

    /**
     * Handles taps on the child views of one row; position is the adapter index of that row.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.del_iv) {
            // Clearing to an empty string makes the entry count as missing in countEmptyPics and
            // be skipped in submitStoryboards, so AI matching can refill it later.
            this.adapter.getItem(position).setPicUrl("");
            Logger2.log("del");
            this.adapter.notifyItemChanged(position);
        } else if (view.getId() == R.id.image_iv) {
            Logger2.log("add");
            // Remembered here because the picker result arrives later in a separate callback and
            // must know which row to start filling from.
            selectPosition = position;
            openPicker();
        } else if (view.getId() == R.id.iv) {
            Logger2.log("iv");
            // The selected row is what the delete and move buttons in onViewClicked act on.
            this.adapter.setSelectedPosition(position);
        }
    }

    /**
     * The count is made inside the task handed to TaskRunner; the callback is posted back to the
     * main thread, since it shows dialogs and starts requests.
     */
    private void countEmptyPics(final CountCallback callback) {
        // The URLs are copied on the calling thread so the background task reads this snapshot
        // rather than the adapter's live list, which the UI may change meanwhile.
        final List<String> picUrls = new ArrayList<>();
        for (StoryboardBean item : adapter.getData()) {
            picUrls.add(item.getPicUrl());
        }
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                for (String picUrl : picUrls) {
                    if (StringUtil.isEmpty(picUrl)) {
                        count++;
                    }
                }
                // Copied into a final local because the lambda below cannot capture the mutable
                // counter.
                final int emptyCount = count;
                runOnUiThread(() -> callback.onCount(emptyCount));
            }
        });
    }

    /**
     * Opens the media picker for the rows from selectPosition onward, or asks for storage
     * permission first.
     */
    private void openPicker() {
        // Without the permission this only hands a rationale and the permission name to
        // Utils.goPermission and returns, so the user has to tap the image again afterwards.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> list = new ArrayList<>();
            list.add("存储权限用于选择图片素材");
            ArrayList<String> strings = new ArrayList<>();
            strings.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, list, strings);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        //是否显示gif
        intent.putExtra("EXTRA_SHOW_GIF", true);
        intent.putExtra("select_mode", 100);
        // Caps the selection at the rows remaining from the tapped one; with 5 entries and
        // selectPosition 2 the picker allows 3, matching how the result fills consecutive rows.
        intent.putExtra("max_select_count", storyboards.size() - selectPosition);
        pickerLauncher.launch(intent);
    }

    /**
     * Passes the list under the "key" extra, which initView reads back with
     * getParcelableArrayListExtra.
     */
    public static void start(Context context, ArrayList<StoryboardBean> storyboards) {
        Intent intent = new Intent(context, EmojiStoryBoardActivity.class);
        intent.putParcelableArrayListExtra("key", storyboards);
        context.startActivity(intent);
    }

    private RecyclerView recyclerView;
    private EmojiStoryboardRVAdapter adapter;
    private List<StoryboardBean> storyboards;
    private LinearLayout menuLayout;
    private View editView;
    private View makeUpView;
    private View makeDownView;
    private TextView titleText;
    private ViewGroup rootLayout;
    private View makeDelView;
    private View generateView;
    private TextView aiMatchingView;

    /**
     * Looks up the views from the decor view and wires each button to a wrapper that ends in
     * onViewClicked.
     */
    private void bindViews(View view) {
        this.rootLayout = (ViewGroup) view.findViewById(R.id.m_root_ll);
        this.titleText = (TextView) view.findViewById(R.id.m_title_tv);
        this.aiMatchingView = (TextView) view.findViewById(R.id.ai_matching);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        this.menuLayout = (LinearLayout) view.findViewById(R.id.ll_menu);
        this.editView = view.findViewById(R.id.tv_edit);
        this.makeUpView = view.findViewById(R.id.make_up_tv);
        this.makeDownView = view.findViewById(R.id.make_down_tv);
        this.makeDelView = view.findViewById(R.id.make_del_tv);
        // Uses the same id as aiMatchingView, so this is the same view, and the listener set on it
        // below replaces any earlier one.
        this.generateView = view.findViewById(R.id.ai_matching);
        this.editView.setOnClickListener(view1 -> onEditClicked(view1));
        this.makeUpView.setOnClickListener(view12 -> onMakeUpClicked(view12));
        // Despite the wrapper's name, this button's id is make_down_tv, so onViewClicked moves the
        // selected row down.
        this.makeDownView.setOnClickListener(view13 -> onAiMatchClicked(view13));
        this.makeDelView.setOnClickListener(view14 -> onMakeDelClicked(view14));
        this.generateView.setOnClickListener(view15 -> onGenerateClicked(view15));
    }

    /**
     * Dispatches on the clicked view's id; the list-editing cases act on the adapter's selected
     * position and do nothing while that position is negative.
     */
    private void onViewClicked(View v) {
        int position = adapter.getSelectedPosition();
        switch (v.getId()) {
            case R.id.make_del_tv:
                if (position >= 0) {
                    adapter.deleteItem(position);
                }
                break;
            case R.id.make_up_tv:
                if (position >= 0) {
                    adapter.moveUp(position);
                }
                break;
            case R.id.make_down_tv:
                if (position >= 0) {
                    adapter.moveDown(position);
                }
                break;
            // The edit button fills any empty pictures first; only when none are empty does it
            // submit, so one tap never does both.
            case R.id.tv_edit:
                countEmptyPics(size -> {
                    if (size > 0) {
                        matchEmojiPictures(size);
                    } else {
                        submitStoryboards();
                    }
                });
                break;
            // AI matching only fills gaps and never submits; with zero empty entries nothing
            // happens.
            case R.id.ai_matching:
                countEmptyPics(size -> {
                    if (size > 0) {
                        matchEmojiPictures(size);
                    }
                });
                break;
        }
    }

    /**
     * Builds the comma-joined image list and the concatenated screen words, requests speech
     * synthesis, and on success saves a DBWorkInfo and opens MainActivity.
     */
    private void submitStoryboards() {
        StringBuilder sb = new StringBuilder();
        // imageUrls is reused across submissions, so it is reset before it is refilled.
        imageUrls.setLength(0);
        for (int i = 0; i < storyboards.size(); i++) {
            String pic = storyboards.get(i).getPicUrl();
            if (StringUtil.isNotEmpty(pic)) {
                imageUrls.append(pic).append(",");
            }
        }
        // With no non-empty picture the builder stays empty, so a toast is shown and no dialog or
        // request is started.
        if (imageUrls.length() < 1) {
            showToast("请上传图片");
            return;
        }
        // Drops the trailing comma left by the loop; pictures a and b produce "a,b," which becomes
        // "a,b".
        imageUrls.deleteCharAt(imageUrls.length() - 1);
        for (StoryboardBean bean : storyboards) {
            // Screen words are joined with no separator before normalizeText.
            sb.append(bean.getScreenWords());
        }
        showDialog("正在生成");
        // map is the request body; ad holds the nested settings that are sent under the "advance"
        // key.
        Map<String, Object> map = new HashMap<>();
        Map<String, String> ad = new HashMap<>();
        // Anchor id and speed come from the current AnchorManager state and are read again in the
        // success callback for the saved record.
        map.put("anchor", AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getId());
        map.put("isEmotion", "0");
        map.put("degree", "0");
        map.put("style", "0");
        map.put("text", AbstractTtsSynthesizer.normalizeText(sb.toString()));
        map.put("speed", "" + AnchorManager.getInstance().getAnchorSpeed());
        map.put("isNewText", "1");
        map.put("anchorVolume", "50");
        map.put("isSrt", "1");

        ad.put("textInterval", "3");
        ad.put("musicStartTime", "0");
        ad.put("musicVolumeRatio", "1");
        ad.put("textVolumeRatio", "1");
        ad.put("musicEndTime", "-1");
        ad.put("afterTextTime", "0");
        ad.put("beforeTextTime", "2");
        ad.put("loopTime", "1");
        map.put("advance", ad);
        ApiClient.request(this, "1055", map, new ResponseListener() {
            @Override
            public void onFailed(String msg) {
                // Runs the interface's default failure handling before closing the progress
                // dialog.
                ResponseListener.super.onFailed(msg);
                dismissDialog();
            }

            @Override
            public void onSuccess(String res) {
                dismissDialog();
                BaseNetBean<TTSBean> baseNetBean = GsonUtils.buildGson().fromJson(res, new TypeToken<BaseNetBean<TTSBean>>() {
                }.getType());
                // Only a 200 code in the response body saves a record; any other code shows the
                // server message.
                if (baseNetBean.getCode() == 200) {
                    TTSBean tts = baseNetBean.getData();
                    DBWorkInfo info = new DBWorkInfo();
                    // The saved record keeps the whole storyboard list as JSON in txt and the
                    // first entry's screen words as mainIdea, so an empty list would fail at
                    // get(0).
                    info.status = "2";
                    info.txt = GsonUtils.beanToJson(storyboards);
                    info.mainIdea = storyboards.get(0).getScreenWords();
                    info.userId = UserManager.userId;
                    info.anchorId = AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getId();
                    info.anchorName = AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getName();
                    info.anchorSpeed = AnchorManager.getInstance().getAnchorSpeed() + "";
                    info.srtUrl = tts.getSrtUrl();
                    info.mp3Url = tts.getOssMp3Url();
                    if (CommonSetting.instance().getIsBackgroundMusic()) {
                        String string = CommonSetting.instance().getBackgroundMusicPath();
                        // The stored setting holds parts separated by ";"; the second part is used
                        // as the music path, and only if that file exists.
                        String[] strings = string.split(";");
                        if (strings.length > 1) {
                            String path = strings[1];
                            if (FileUtil.isExist(path)) {
                                info.bgmPath = path;
                                info.bgmVolume = CommonSetting.instance().getBackgroundMusicVolume() + "";
                            }
                        }
                    }
                    // The ratio and resolution come from the cached ratio options, indexed by the
                    // saved ratio position.
                    TextBean videoRadioTextBean = DataManager.getInstance().getCachedRatioOptions().get(CommonSetting.instance().getVideoRadioPosition());
                    info.videoRatio = videoRadioTextBean.radio;
                    info.resolution = videoRadioTextBean.resolution;
                    if (CommonSetting.instance().getIsSrt()) {
                        info.videoSubtitle = SubtitleConfig.getInstance().getVideoSubtitle();
                        info.videoSubtitlePosition = "";
                        info.videoSubtitleColor = "" + CommonSetting.instance().getSrtColor();
                        info.videoSubtitleSize = "" + CommonSetting.instance().getSrtSize();
                    }
                    // imageUrls still holds the joined list built before the request, since
                    // nothing else writes it until the next submission.
                    if (imageUrls != null && imageUrls.length() > 0) {
                        info.imagesUrl = imageUrls.toString();
                    }
                    info.type = 3;
                    DBManager.getInstance().insertWorkInfo(info);
                    // After saving, MainActivity is opened with index 2.
                    Intent intent = new Intent(EmojiStoryBoardActivity.this, MainActivity.class);
                    intent.putExtra("index", 2);
                    startActivity(intent);
                } else {
                    showToast(baseNetBean.getMessage());
                }
            }
        });
    }

    /**
     * Event name attached to every analytics call made by matchEmojiPictures.
     */
    private final String eventName = "表情包推文-制作";

    /**
     * Requests count pictures from the server and writes them into the empty entries in list
     * order.
     */
    private void matchEmojiPictures(int count) {
        if (count > 0) {
            showDialog("表情包匹配中...");
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("type", 1);
            hashMap.put("size", count);
            ApiClient.requestJson(this, "1050", GsonUtils.beanToJson(hashMap), new ResponseListener() {
                @Override
                public void onFailed(String msg, List<String> tips) {
                    dismissDialog();
                    showToast("注意敏感词：" + tips.get(0));
                    UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + tips.get(0), eventName);
                }

                @Override
                public void onSuccess(String res) {
                    UmengUtil.useEventMapUserUse(UserManager.userId, "成功", eventName);
                    dismissDialog();
                    BaseNetBean<List<String>> baseNetBean = GsonUtils.buildGson().fromJson(res, new TypeToken<BaseNetBean<List<String>>>() {
                    }.getType());
                    if (baseNetBean.getCode() == 200) {
                        List<String> urls = baseNetBean.getData();
                        List<StoryboardBean> list = adapter.getData();
                        // Fills empty entries in order with the returned URLs; for entries [a, "",
                        // b, ""] and urls [x], entry 1 gets x and entry 3 stays empty.
                        int size = urls.size();
                        int listIndex = list.size();
                        for (int i = 0, j = 0; i < listIndex; i++) {
                            StoryboardBean bean = list.get(i);
                            if (StringUtil.isEmpty(bean.getPicUrl())) {
                                if (j < size) {
                                    bean.setPicUrl(urls.get(j));
                                    j++;
                                }
                                // Every empty entry is refreshed, including those left empty when
                                // fewer URLs came back than requested.
                                adapter.notifyItemChanged(i);
                            }
                        }
                        dismissDialog();
                    } else {
                        showToast(baseNetBean.getMessage());
                    }
                }

                @Override
                public void onFailed(String msg) {
                    dismissDialog();
                    showToast(msg);
                    UmengUtil.useEventMapUserUse("-1", UserManager.userId, msg, eventName);
                }
            });
        }
    }

    /**
     * Wrapper bound to the make_down_tv button; onViewClicked decides the action from the id.
     */
    private void onAiMatchClicked(View view) {
        onViewClicked(view);
    }

    private void onMakeUpClicked(View view) {
        onViewClicked(view);
    }

    private void onMakeDelClicked(View view) {
        onViewClicked(view);
    }

    private void onGenerateClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Binds the views, loads the list passed through start into the adapter, and registers the
     * picker result handler.
     */
    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout, false, false);
        titleText.setText("分镜脚本");
        storyboards = getIntent().getParcelableArrayListExtra("key");
        adapter = new EmojiStoryboardRVAdapter();
        adapter.setNewInstance(storyboards);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> onItemChildClick(adapter1, view, position));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // registerForActivityResult has to run before the activity reaches STARTED, which is why
        // the launcher is created here rather than in openPicker.
        pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // The picker returns its selection only under this result code; any other
                        // code, including a cancel, leaves the rows unchanged.
                        if (result.getResultCode() == 19901026) {
                            Intent intent = result.getData();
                            ArrayList<Media> paths = intent.getParcelableArrayListExtra("select_result");
                            if (paths != null && !paths.isEmpty()) {
                                for (int i = 0; i < paths.size(); i++) {
                                    Media media = paths.get(i);
                                    String path = media.path;
                                    // Picks fill consecutive rows starting at the tapped one, so
                                    // the i-th picked file goes to row selectPosition + i.
                                    StoryboardBean bean = adapter.getItem(selectPosition + i);
                                    bean.setPicUrl(path);
                                }
                                // Refreshes exactly the rows written above, from selectPosition
                                // through selectPosition + size - 1.
                                adapter.notifyItemRangeChanged(selectPosition, paths.size());
                            }
                        }
                    }
                });
    }

    /**
     * Row where the last picker session started; it is written in onItemChildClick and read in
     * openPicker and the picker result.
     */
    private int selectPosition = 0;
    /**
     * Comma-joined local or remote picture paths from the last submitStoryboards call, stored in
     * the saved work as imagesUrl.
     */
    private StringBuilder imageUrls = new StringBuilder();
    /**
     * Created in initView and used by openPicker to start the picker activity.
     */
    private ActivityResultLauncher<Intent> pickerLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_emoji_storyboard;
    }
}
