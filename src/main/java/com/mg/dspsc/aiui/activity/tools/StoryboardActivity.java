/*
 * Shows a list of storyboard rows received through the launching Intent, lets the user insert,
 * move, delete and select rows and attach pictures from a media picker, then submits the rows for
 * generation. initView reads the extras written by start, builds the adapter and registers the
 * picker launcher. The menu buttons all go through onViewClicked. The edit button calls
 * generateScript, which validates the rows and uploads any local pictures through
 * uploadLocalPictures, which calls generateScript again once done. It then runs a sensitivity
 * check on the joined row text and only after that sends the request. The field selectedPosition
 * links an image tap to the picker result; the menu buttons use the adapter's own selection
 * instead.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.SubtitleConfig;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.aiui.adapter.rv.StoryboardRVAdapter;
import com.mg.dspsc.anchor.AbstractTtsSynthesizer;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.PaintingStyleBean;
import com.mg.dspsc.network.bean.StoryboardBean;
import com.mg.dspsc.upload.OSSServiceListener;
import com.mg.dspsc.upload.UploadManager;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.SensitivityCheckUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;

import logger.util.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StoryboardActivity extends BaseActivity {

    /**
     * When eventTag equals this label, generateScript forces type 3 and passes true as the
     * sensitivity check's third argument.
     */
    public static final String COMIC_TYPE = "小说漫画-制作";
    private final String tweetType= "小说推文-制作";
    /**
     * Rows taken from the "key" extra; generateScript and uploadLocalPictures change the picUrl
     * and text fields of these same StoryboardBean objects.
     */
    private List<StoryboardBean> storyboards;
    private PaintingStyleBean paintingStyle;
    private String content;
    /**
     * Taken from the "key_index" extra, replaced by the tweet label when absent, and passed to
     * every analytics event the submission sends.
     */
    private String eventTag=null;


    /**
     * Read once at the end of initView; the edit button submits type 2 when true and type 1
     * otherwise.
     */
    private boolean isPaintingSettingsLocal;
    /**
     * Reused across calls; generateScript clears it with setLength(0) before each type 1 join.
     */
    private StringBuilder picUrls=new StringBuilder();

    private StoryboardRVAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Row whose image slot was tapped, set in onItemChildClick; the picker callback fills rows
     * starting here and pickImages sizes its limit from it.
     */
    private int selectedPosition=0;
    private LinearLayout rootLayout;
    private TextView titleView;
    private RecyclerView recyclerView;
    private LinearLayout menuLayout;
    private View addUpView;
    private View addDownView;
    private View editView;
    private View makeUpView;
    private View makeDownView;
    private View makeDelView;

    /**
     * Registered in initView and launched by pickImages; its callback writes picked media paths
     * into rows.
     */
    private ActivityResultLauncher<Intent> pickerLauncher;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_storyboard;
    }

    /**
     * Looks up every view from the window's decor view, so it must run before initView uses
     * rootLayout or titleView; each of the six buttons is wired to a handler that forwards to
     * onViewClicked.
     */
    private void initViews(View decorView) {
        rootLayout = decorView.findViewById(R.id.m_root_ll);
        titleView = decorView.findViewById(R.id.m_title_tv);
        recyclerView = decorView.findViewById(R.id.rv);
        menuLayout = decorView.findViewById(R.id.ll_menu);
        addUpView = decorView.findViewById(R.id.add_up_tv);
        addDownView = decorView.findViewById(R.id.add_down_tv);
        editView = decorView.findViewById(R.id.tv_edit);
        makeUpView = decorView.findViewById(R.id.make_up_tv);
        makeDownView = decorView.findViewById(R.id.make_down_tv);
        makeDelView = decorView.findViewById(R.id.make_del_tv);

        addUpView.setOnClickListener(this::onAddUpClicked);
        addDownView.setOnClickListener(this::onAddDownClicked);
        editView.setOnClickListener(this::onEditClicked);
        makeUpView.setOnClickListener(this::onMakeUpClicked);
        makeDownView.setOnClickListener(this::onMakeDownClicked);
        makeDelView.setOnClickListener(this::onMakeDelClicked);
    }


    /**
     * These six handlers do nothing of their own: each forwards its view, and onViewClicked
     * chooses the action by the view's id.
     */
    private void onAddUpClicked(View view) {
        onViewClicked(view);
    }

    private void onAddDownClicked(View view) {
        onViewClicked(view);
    }

    private void onMakeUpClicked(View view) {
        onViewClicked(view);
    }

    private void onMakeDownClicked(View view) {
        onViewClicked(view);
    }

    private void onMakeDelClicked(View view) {
        onViewClicked(view);
    }


    private void onEditClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Handles three child ids in a row: the delete icon clears the picture, the image slot opens
     * the picker for that row, and the iv view toggles the adapter's selection used by the menu
     * buttons.
     */
    private void onItemChildClick(BaseQuickAdapter s, View view, int i) {
        if (view.getId()==R.id.del_iv){
            // An empty string makes the row fail the isNotEmpty checks, so it drops out of both
            // the picUrls join and the local upload list.
            adapter.getItem(i).setPicUrl("");
            Logger2.log("del");
            adapter.notifyItemChanged(i);

        }else if (view.getId()==R.id.image_iv){
            Logger2.log("add");
            // Stored before pickImages so that both the picker's max count and the result callback
            // start from this row.
            selectedPosition=i;
            pickImages();
        }
        else if(view.getId()==R.id.iv){
            Logger2.log("iv");
            adapter.toggleSelect(i);
        }
    }

    /**
     * Writes the rows under "key", the style under "key2", the text under "key3" and the tag under
     * "key_index"; initView reads these exact keys, so a rename must be made in both places.
     */
    public static void start(Context context, String content, ArrayList<StoryboardBean> storyboards, PaintingStyleBean paintingStyle, String tag) {
        Intent intent = new Intent(context, StoryboardActivity.class);
        intent.putParcelableArrayListExtra("key", storyboards);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key2", paintingStyle);
        bundle.putString("key3", content);
        bundle.putString("key_index", tag);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Keeps the rows whose screen words are non-empty and normalizes their prompt, words and role
     * description in place, so the original beans are changed rather than copies.
     */
    private List<StoryboardBean> getNonEmptyStoryboards() {
        List<StoryboardBean> serializedStoryboards = new ArrayList<>();
        for (int i = 0; i < storyboards.size(); i++) {
            StoryboardBean item = storyboards.get(i);
            if (StringUtil.isNotEmpty(item.getScreenWords())) {
                item.setScreenPrompt(AbstractTtsSynthesizer.normalizeText(item.getScreenPrompt()));
                item.setScreenWords(AbstractTtsSynthesizer.normalizeText(item.getScreenWords()));
                item.setRoleDesc(AbstractTtsSynthesizer.normalizeText(item.getRoleDesc()));
                item.setRoleDesclist(item.getRoleDesclist());
                serializedStoryboards.add(item);
            }
        }
        return serializedStoryboards;
    }

    /**
     * Checks run in a fixed order: pictures (type 1 only), at least one non-empty row, no blank
     * adapter row, local uploads, then the sensitivity check, then the request. After uploads the
     * method is called again with the original type, so the comic override and every check run a
     * second time.
     */
    private void generateScript(final int type) {

        // comic production always uses type 3
        int realType = type;
        if (COMIC_TYPE.equals(eventTag)){
            realType=3;
        }

        // Only type 1 needs pictures. Every non-empty picUrl is joined into one comma-separated
        // string, built afresh on each run.
        if (1 == realType) {
            picUrls.setLength(0);
            for (int i = 0; i < storyboards.size(); i++) {
                String picUrl = storyboards.get(i).getPicUrl();
                if (StringUtil.isNotEmpty(picUrl)) {
                    picUrls.append(picUrl).append(",");
                }
            }

            // Example: rows with pictures "a" and "b" give "a,b,", which is long enough, and the
            // trailing comma is removed to give "a,b"; if no row has a picture, the builder stays
            // empty and the run stops with a toast.
            if (picUrls.length() < 1) {
                showToast("请上传图片");
                return;
            }
            picUrls.deleteCharAt(picUrls.length() - 1);
        }
        final List<StoryboardBean> serializedStoryboards = getNonEmptyStoryboards();
        if (serializedStoryboards.isEmpty()) {
            showToast("文案不能为空");
            return;
        }
        // getNonEmptyStoryboards only skips empty rows, but this loop rejects the whole submission
        // if any adapter row is null, empty, or becomes empty after trim, such as a row holding
        // only spaces.
        if (adapter!=null){
            List<StoryboardBean> data = adapter.getData();
            for (StoryboardBean storyboardBean :data) {
                String screenWords = storyboardBean.getScreenWords();
                if (TextUtils.isEmpty(screenWords)) {
                    showToast("分镜内容不能为空");
                    return ;
                }
                if (TextUtils.isEmpty(screenWords.trim())) {
                    showToast("分镜内容不能为空");
                    return ;
                }
            }
        }

        // Pictures picked from the album are local files the server cannot read: they are uploaded
        // first, and this method runs again once every row holds the uploaded picture's URL.
        if (uploadLocalPictures(type)) {
            return;
        }

        // Shown only after every check has passed; each callback path below dismisses it.
        showDialog("正在生成");

        // Screen words of the kept rows are joined with no separator, e.g. "AB" and "CD" give
        // "ABCD". The same text goes to the sensitivity check and to synthRequest's "text".
        StringBuilder sb=new StringBuilder();
        for (int i = 0; i < serializedStoryboards.size(); i++) {
            String screenWords = serializedStoryboards.get(i).getScreenWords();
            sb.append(screenWords);
        }
        // realType is reassigned above, so it is not effectively final; this final copy is what
        // the anonymous listener can capture.
        final int requestType = realType;
            // The third argument is true only for type 3, the comic case.
            SensitivityCheckUtils.tweetSensitivityCheck(this, sb.toString(),realType==3, new ResponseListener() {
                @Override
                public void onFailed(String errorMsg,List<String> data) {
                    dismissDialog();
                    try {
                        if (data!=null && data.size()>0)
                        {
                            StoryboardActivity.this.showToast("敏感词："+data.get(0));
                            UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_CATEGORY, "敏感词"+data.get(0), eventTag);
                        }
                    }catch(Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onSuccess(String result) {

                    final Map<String, Object> params = new HashMap<>();
                    final Map<String, Object> synthRequest = new HashMap<>();
                    final Map<String, Object> advance = new HashMap<>();
                    final Map<String, Object> fontParam = new HashMap<>();

                    // The bgMusic key is present only when background music is turned on.
                    if (CommonSetting.instance().getIsBackgroundMusic()){
                        synthRequest.put("bgMusic", CommonSetting.instance().getBackgroundMusicPath2());
                    }
                    synthRequest.put("anchor", AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getId());
                    synthRequest.put("isEmotion", "0");
                    synthRequest.put("degree", "0");
                    synthRequest.put("style", "0");
                    synthRequest.put("speed", AnchorManager.getInstance().getAnchorSpeed()+"");
                    synthRequest.put("isNewText", "1");

                    synthRequest.put("anchorVolume", AnchorManager.getInstance().getAnchorVolume()+"");

                    synthRequest.put("isSrt", "1");
                    synthRequest.put("text", sb.toString());
                    advance.put("textInterval", "3");
                    advance.put("musicStartTime", "0");

                    advance.put("musicVolumeRatio", CommonSetting.instance().getBackgroundMusicVolumeBackstage());
                    advance.put("textVolumeRatio", "1");

                    advance.put("musicEndTime", "-1");
                    advance.put("afterTextTime", "0");
                    advance.put("beforeTextTime", "2");
                    advance.put("loopTime", "1");

                    fontParam.put("fontSize", CommonSetting.instance().getSrtSize());
                    fontParam.put("fontColor", CommonSetting.instance().getSrtColor());
                    fontParam.put("fontName", SubtitleConfig.getInstance().getFontName());
                    fontParam.put("fontCode", SubtitleConfig.getInstance().getFontCode());
                    fontParam.put("fontPosition", "25");
                    fontParam.put("shadow", "false");
                    fontParam.put("box", "true");


                    synthRequest.put("advance", advance);


                    params.put("synthRequest", synthRequest);

                    params.put("fontParam", fontParam);

                    params.put("type", requestType);
                    params.put("style", paintingStyle);
                    // The ratio id is looked up by using the stored video ratio position as an
                    // index into the cached ratio options.
                    params.put("ratio", DataManager.getInstance().getCachedRatioOptions().get(CommonSetting.instance().getVideoRadioPosition()).id);
                    // These are the beans normalized by getNonEmptyStoryboards, sent as they are,
                    // together with their picUrl values.
                    params.put("contentList", serializedStoryboards);
                    params.put("enableSrt", (CommonSetting.instance().getIsSrt()));

                    // On success it opens MainActivity with index 2 and posts a refresh event so
                    // that subscribers of the "refresh" tag reload their work list.
                    ApiClient.sendRequest(StoryboardActivity.this, "13011", params, new ResponseListener() {
                        @Override
                        public void onSuccess(String result) {
                            UmengUtil.useEventMapUserUse(UserManager.EVENT_CATEGORY, "成功", eventTag);
                            dismissDialog();
                            Intent noteIntent = new Intent(StoryboardActivity.this, MainActivity.class);
                            noteIntent.putExtra("index", 2);
                            startActivity(noteIntent);

                            RxBus.get().post("refresh", new SessionData("REFRESH_WORK_LIST"));
                            StoryboardActivity.this.showToast("任务创建完成");

                        }

                        @Override
                        public void onFailed(String errorMsg, List<String> data) {
                            StoryboardActivity.this.dismissDialog();
                            StoryboardActivity.this.showToast("注意敏感词：" + data.get(0));
                            UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_CATEGORY, "敏感词" + data.get(0), eventTag);
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            dismissDialog();
                            if (TextUtils.equals("输入文件超过限制", errorMsg)) {
                                showToast("输入字数超出100字");
                            } else {
                                showToast(errorMsg);
                            }
                            UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_CATEGORY, errorMsg, eventTag);
                        }
                    });
                }


                @Override
                public void onFailed(String errorMsg) {
                    dismissDialog();
                    showToast(errorMsg);
                }
            });
    }

    /**
     * Starts the upload of every row picture that is still a local file and returns true, or
     * returns false when there is none. When all uploads succeed, generateScript(type) runs again.
     */
    private boolean uploadLocalPictures(final int type) {
        final List<StoryboardBean> localRows = new ArrayList<>();
        for (StoryboardBean item : storyboards) {
            String picUrl = item.getPicUrl();
            if (StringUtil.isNotEmpty(picUrl) && !picUrl.startsWith("http")) {
                localRows.add(item);
            }
        }
        if (localRows.isEmpty()) {
            return false;
        }
        showDialog("图片上传中...");
        final int[] pending = {localRows.size()};
        final boolean[] failed = {false};
        for (StoryboardBean item : localRows) {
            // Each file is stored under a random UUID name with the "png" argument, so two uploads
            // never share a key.
            UploadManager.getInstance().upload(item.getPicUrl(), "generate_video", UUID.randomUUID().toString(), "png", null, new OSSServiceListener() {
                @Override
                public void onUploadFinish(boolean success, String key, String url) {
                    // Callbacks that arrive after the activity is finishing or after an earlier
                    // failure do nothing.
                    if (isFinishing() || failed[0]) return;
                    if (!success) {
                        failed[0] = true;
                        dismissDialog();
                        showToast("上传失败，请重试");
                        return;
                    }
                    // Once every row holds an uploaded URL, the next generateScript call finds no
                    // local rows here, gets false, and goes on to submit.
                    item.setPicUrl(url);
                    pending[0]--;
                    if (pending[0] == 0) {
                        dismissDialog();
                        generateScript(type);
                    }
                }
            });
        }
        return true;
    }

    /**
     * The local selectedPosition in each case hides the field of the same name; the menu acts on
     * the adapter's selection, not on the row whose image was tapped.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_down_tv: {
                int selectedPosition = adapter.getSelectedPosition();
                // Add-below needs a valid index; a negative value means no row is selected.
                if (selectedPosition<0 || selectedPosition>=adapter.getItemCount()){
                    showToast("请选择分镜");
                    return;
                }
                adapter.getData().add(selectedPosition + 1, new StoryboardBean());
                // The insertion is reported, then the range from the insertion point to the end is
                // refreshed so that every later row rebinds to its shifted item.
                adapter.notifyItemInserted(selectedPosition + 1);
                // Example: 5 rows with row 1 selected; the new row goes to index 2, the count
                // becomes 6, and the range starts at 2 with 6 - 1 - 1 = 4 items, covering indexes
                // 2 to 5.
                adapter.notifyItemRangeChanged(selectedPosition + 1, adapter.getItemCount() - selectedPosition - 1);
                layoutManager.smoothScrollToPosition(recyclerView,null,selectedPosition + 1);
                break;
            }
            case R.id.add_up_tv: {
                int selectedPosition = adapter.getSelectedPosition();
                if (selectedPosition<0){
                    showToast("请选择分镜");
                    return;
                }
                // Add-above inserts at the selected index, which pushes the selected row down by
                // one. Example: row 2 of 5 selected gives 6 rows, and the range refresh covers
                // indexes 2 to 5.
                adapter.getData().add(selectedPosition, new StoryboardBean());
                adapter.notifyItemInserted(selectedPosition);
                adapter.notifyItemRangeChanged(selectedPosition, adapter.getItemCount() - selectedPosition);
                layoutManager.smoothScrollToPosition(recyclerView,null,selectedPosition);

                break;
            }
            // Move up, move down and delete only check for -1 before handing the adapter's
            // selected index to the adapter.
            case R.id.make_up_tv: {
                if (adapter.getSelectedPosition()==-1){
                    showToast("请选择分镜");
                    return;
                }
                adapter.moveUp(adapter.getSelectedPosition());
                break;
            }
            case R.id.make_down_tv: {
                if (adapter.getSelectedPosition()==-1){
                    showToast("请选择分镜");
                    return;
                }
                adapter.moveDown(adapter.getSelectedPosition());
                break;

            }
            case R.id.make_del_tv: {
                if (adapter.getSelectedPosition()==-1){
                    showToast("请选择分镜");
                    return;
                }
                adapter.removeItem(adapter.getSelectedPosition());
                break;
            }
            case R.id.tv_edit: {
                // The type chosen here is passed on unchanged; generateScript may still replace it
                // with 3 for the comic tag.
                generateScript(isPaintingSettingsLocal ? 2 : 1);
                break;
            }
        }
    }

    @Override
    protected void initView() {
        initViews(getWindow().getDecorView());

        initStatusBar(rootLayout,false,false);
        titleView.setText("分镜脚本");
        Intent intentData = getIntent();

        storyboards = intentData.getParcelableArrayListExtra("key");
        paintingStyle = intentData.getParcelableExtra("key2");
        content = intentData.getStringExtra("key3");
        eventTag = intentData.getStringExtra("key_index");
        if (paintingStyle!=null){
            Logger2.log(GsonUtils.beanToJson(paintingStyle));
        }else{
            Logger2.log("mPaintingStyleBean is null");
        }

        if (eventTag==null){
            eventTag="小说推文-制作";
        }

        adapter = new StoryboardRVAdapter();
        adapter.setStoryboards(storyboards);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // registerForActivityResult must be called before the activity is started, which is why
        // the launcher is created here and only launched later from pickImages.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {

                // result code sent back by the media picker
                if (result.getResultCode()==19901026){
                    Intent data = result.getData();
                    ArrayList<Media> select = data.getParcelableArrayListExtra("select_result");
                    if (select==null || select.isEmpty()){
                        return;
                    }
                    // Picked media fill consecutive rows from selectedPosition. Example: 6 rows
                    // with row 3 tapped gives pickImages a limit of 6 - 3 = 3, so three picks fill
                    // rows 3, 4 and 5.
                    for (int i = 0; i < select.size(); i++) {
                        String pu = select.get(i).path;
                        StoryboardBean itemORNull = adapter.getItem(selectedPosition + i);
                        itemORNull.setPicUrl(pu);
                    }
                    // Only the rows that received a path are rebound.
                    adapter.notifyItemRangeChanged(selectedPosition,select.size());
                }

            }
        });

        isPaintingSettingsLocal = CommonSetting.instance().getIsPaintingSettingsLocal();
    }

    /**
     * Without the storage permission it opens the permission flow with an explanation and returns,
     * so the user has to tap the image slot again after granting it.
     */
    private void pickImages() {


        if (!PermissionUtils.checkPermission(this,"android.permission.MANAGE_EXTERNAL_STORAGE")){
            ArrayList<String> text=new ArrayList<>();
            text.add("存储权限用于选择图片素材");
            ArrayList<String> p=new ArrayList<>();
            p.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this,text,p);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("EXTRA_SHOW_GIF",false);
        intent.putExtra("select_mode", 100);
        // The limit is the number of rows from the tapped one to the end, e.g. 6 rows with row 3
        // tapped allows 3 picks.
        intent.putExtra("max_select_count", storyboards.size()-selectedPosition);

        pickerLauncher.launch(intent);


    }
}
