/*
 * Turns text plus a chosen visual source into a video-generation task. Two text modes share one
 * edit box, swapping its contents through aiText and inputText: one goes through tv_apply, a
 * bottom dialog and a media picker into submitTweetFromMaterial, the other hands the text to
 * GalleryFilmConfirmationActivity. A submission checks length and running tasks, resolves a file
 * or image paths, runs a sensitive-word check and posts the request; a 200 reply is completed with
 * anchor, music, ratio and subtitle settings and stored in the work-info database. Missing
 * material files are found or downloaded by MaterialCheckObserver or MaterialObserver, which
 * resume through submitTweet.
 */
package com.mg.dspsc.aiui.activity.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logger.util.log.Logger2;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.ExportManager;
import com.mg.dspsc.manager.MaterialManager;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.manager.SubtitleConfig;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.activity.LocalMaterialActivity;
import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.aiui.activity.SelectBgmActivity;
import com.mg.dspsc.aiui.activity.SelectDubbingActivity;
import com.mg.dspsc.aiui.activity.VideoSettingActivity;
import com.mg.dspsc.aiui.activity.tools.AICopyGenerationActivity;
import com.mg.dspsc.aiui.adapter.rv.CartoonTweetStyleAdapter;
import com.mg.dspsc.aiui.adapter.rv.MontageTweetMaterialAdapter;
import com.mg.dspsc.aiui.adapter.rv.TabAdapter;
import com.mg.dspsc.aiui.dialog.BottomDialog;
import com.mg.dspsc.aiui.extract.ExtractCopyActivity;
import com.mg.dspsc.anchor.AbstractTtsSynthesizer;
import com.mg.dspsc.anchor.AnchorDetailWrapper;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.DBMaterialBean;
import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.network.bean.PaintingStyleBean;
import com.mg.dspsc.network.bean.ParamsInfos;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.LogUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.SensitivityCheckUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.widget.ChineseNumberEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图文成片
 */
public class GalleryFilmActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_film;
    }

    private TextView titleTextView;


    private TextView aiTextBtn;
    private TextView inputTextView;
    private ChineseNumberEditText inputEdit;
    private TextView oneClickView;
    private TextView applyView; //应用
    /**
     * Default cap for the edit box. initView replaces it with RemoteConfigManager's
     * getMaxTextSize, which is the same limit both submit methods check. The character counter
     * reads this field on every change.
     */
    private int maxLength = 4500;
    private RecyclerView materialTabRecycler;
    /**
     * One recycler serves every source tab. Each tab handler swaps in its own adapter, so a tab's
     * selection lives in that adapter and survives switching away and back. The style tab is the
     * exception, because its adapter is rebuilt on each load.
     */
    private RecyclerView materialRecyclerView;
    private RelativeLayout inputMenuLayout;
    private TextView textNumView;
    TabAdapter durationAdapter;
    /**
     * Source tabs from DataManager. Each TextBean.id from 0 to 3 picks the branch in the tab click
     * handler and in both submit methods, whatever the tab's position in the list.
     */
    List<TextBean> durationList = null;
    /**
     * Built on the first visit to tab 1 and reused after that. It stays null until then, and
     * submitTweetFromMaterial checks for that.
     */
    MontageTweetMaterialAdapter commonMaterialAdapter;
    /**
     * Horizontal manager shared by the material, album and image tabs. Each of them creates it
     * only while it is still null, but loadPaintingStyles always replaces it.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Its selected style is sent as imgStyles. It is null until the first style load succeeds, and
     * in that case imgStyles goes out as null.
     */
    CartoonTweetStyleAdapter cartoonTweetStyleAdapter;
    /**
     * The album and image tab adapters are each built once by their show method. Each wraps a list
     * that starts with a single -99 entry item.
     */
    MontageTweetMaterialAdapter albumAdapter;
    MontageTweetMaterialAdapter imageAdapter;
    private View aiGenerateView;
    /**
     * Page label sent with every analytics event raised on this screen.
     */
    final private String pageTitle = "图文成片-输入文案";
    @Override
    protected void initView() {
        // bindViews must run first, since each later step reads the fields it fills.
        bindViews(getWindow().getDecorView());
        initTitleBar(findViewById(R.id.include_title));
        titleTextView.setText("图文成片");

        // Paired with the unregister in onDestroy; onRefresh receives the events.
        RxBus.get().register(this);
        // 打开AI生成
        textResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            // The AI copy screen returns its text in the "key" extra. That text
                            // replaces the box contents in whichever mode is showing.
                            String text = result.getData().getStringExtra("key");
                            inputEdit.setText(text);
                        }
                    }
                });

        // 素材库选择结果
        localMaterialLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    @SuppressLint("NotifyDataSetChanged")
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            DBMaterialBean materialBean = (DBMaterialBean) data.getSerializableExtra("key");
                            // A null result and a material already listed are ignored. Otherwise,
                            // once more than two items show, the item just before the last one
                            // (the 更多 entry) is dropped. The new item is put first and selected,
                            // and the list is saved back under the key loadCommonVideoMaterials
                            // reads. Example: A, B, C, 更多 plus M becomes M, A, B, 更多.
                            if(materialBean != null && commonMaterialAdapter.getItemPosition(materialBean) == -1) {
                                if(commonMaterialAdapter.getItemCount() > 2){
                                    commonMaterials.remove(commonMaterialAdapter.getItemCount() - 2);
                                }
                                commonMaterials.add(0, materialBean);
                                commonMaterialAdapter.setSelectedPosition(0);
                                commonMaterialAdapter.notifyDataSetChanged();
                                SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", GsonUtils.beanToJson(commonMaterials));
                            }
                        }
                    }
                });

        // 视频选择器，19901026 为选择器的返回码
        videoPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Acts only on the picker's own result code with data attached. A null or
                        // empty selection list submits nothing.
                        if(result.getResultCode() == 19901026 && result.getData() != null){
                            List<Media> list = result.getData().getParcelableArrayListExtra("select_result");
                            if(list != null){
                                Logger2.info(GsonUtils.beanToJson(list));
                                if(list.isEmpty()){
                                    return;
                                }

                                // Only the first media is used, which matches the limit of one set
                                // in openVideoPicker. Its path fills both the URL and the local
                                // path of albumVideo.
                                Media media = list.get(0);
                                albumVideo.setVideoURL(media.path);
                                albumVideo.setLocalPath(media.path);
                                albumVideo.setTitle(media.name);
                                // Submits the text that tv_apply stored in aiText. Position 2
                                // selects albumVideo, unless tab 1 is selected, which takes
                                // priority inside submitTweetFromMaterial.
                                submitTweetFromMaterial(aiText, 2);
                            }
                        }
                    }
                });

        // 图片选择器
        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if(result.getResultCode() == 19901026 && result.getData() != null){
                            List<Media> list = result.getData().getParcelableArrayListExtra("select_result");
                            if(list != null){
                                Logger2.info(GsonUtils.beanToJson(list));
                                if(list.isEmpty()){
                                    return;
                                }

                                // Appends to selectedImages without clearing it. Only the dialog's
                                // cl_3 choice clears the list first, so picks made from the image
                                // tab's entry item add up. Example: picking 2 images, then 3 more
                                // from the tab, submits 5 paths on the second pick.
                                for(int i = 0; i < list.size(); i++){
                                    Media media = list.get(i);
                                    DBMaterialBean bean = new DBMaterialBean();
                                    bean.setCorverurl(media.path);
                                    bean.setLocalPath(media.path);
                                    bean.setTitle(media.name);
                                    selectedImages.add(bean);
                                }

                                // Position 3 makes submitTweetFromMaterial join the selectedImages
                                // paths, again unless tab 1 is selected.
                                submitTweetFromMaterial(aiText, 3);
                            }
                        }
                    }
                });

        // setMaxLength is called again once the remote value is assigned below. The counter reads
        // maxLength on each change, so it shows the remote value.
        inputEdit.setMaxLength(maxLength);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // The counter updates only while the input menu shows. In the other mode it keeps
                // its last text.
                if (inputMenuLayout.getVisibility() == View.VISIBLE)
                    textNumView.setText(inputEdit.getText().toString().length() + "/" + maxLength); // 字符个数
            }
        });
        maxLength = RemoteConfigManager.getInstance().getMaxTextSize();
        inputEdit.setMaxLength(maxLength);

        // 一键成片
        oneClickView.setVisibility(View.VISIBLE);
        // Both settings are overridden at the end of initView, where switchToTextInputMode hides
        // oneClickView and shows applyView.
        applyView.setVisibility(View.GONE);

        durationList = DataManager.getInstance().getMaterialSourceTypesWithAi();
        durationAdapter = new TabAdapter(R.layout.item_video_duration_select2);
        durationAdapter.setNewInstance(durationList);

        durationAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The selection is set before loading, so the submit methods see this tab even when
            // its load fails. Ids outside 0 to 3 change only the selection.
            durationAdapter.setSelectedPosition(position);
            TextBean textBean = (TextBean) durationAdapter.getItem(position);
            switch (textBean.id){
                case 0:{
                    loadPaintingStyles();
                }break;
                // 素材
                case 1:{
                    loadCommonVideoMaterials();
                }break;

                // 相册
                case 2:{
                    showAlbumMaterials();
                }break;

                // 选择图片
                case 3:{
                    showImageMaterials();
                }break;
            }
        });

        materialTabRecycler.setAdapter(durationAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        materialTabRecycler.setLayoutManager(linearLayoutManager);


        // 漫剧动漫 样式
        loadPaintingStyles();




        // Fill the dubbing, music and ratio labels. onRefresh calls the same methods when a
        // refresh event names that setting.
        refreshAnchorInfo();
        refreshBgmName();
        refreshVideoRadioTitle();

        // Starts in the mode with the input menu and apply button. The switch saves the box into
        // inputText and loads aiText, which is still empty here.
        switchToTextInputMode();

    }

    /**
     * Builds a fresh style adapter on every success, so returning to tab 0 resets the choice to
     * the first style. On error only a toast shows, and the recycler keeps showing whatever it showed
     * before.
     */
    private void loadPaintingStyles(){
        DataManager.getInstance().fetchPaintingStyles(new ResultCallback<List<PaintingStyleBean>>() {
            @Override
            public void onSuccess(List<PaintingStyleBean> data) {
                cartoonTweetStyleAdapter = new CartoonTweetStyleAdapter();
                cartoonTweetStyleAdapter.setNewInstance(data);
                materialRecyclerView.setAdapter(cartoonTweetStyleAdapter);


                cartoonTweetStyleAdapter.setOnItemClickListener((adapter, view, position) -> {
                    selectStyle(position);
                });
                layoutManager = new LinearLayoutManager(GalleryFilmActivity.this, LinearLayoutManager.HORIZONTAL, false);
                materialRecyclerView.setLayoutManager(layoutManager);
                // Position 0 is selected after binding, so getSelectedStyle has a choice before
                // any tap.
                cartoonTweetStyleAdapter.setSelectedPosition(0);
            }

            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    private void selectStyle(int position) {
        cartoonTweetStyleAdapter.setSelectedPosition(position);
    }

    // 常用素材
    private final List<DBMaterialBean> commonMaterials = new ArrayList<>();
    /**
     * Builds the material tab once and reuses its adapter after that. The first build reads the
     * list saved under LIST_OF_COMMONLY_USED_VIDEO_MATERIALS and fetches from MaterialManager only
     * when nothing is saved. A failed fetch shows nothing and leaves the recycler on its previous
     * adapter. The next visit tries again, because the adapter is still null.
     */
    private void loadCommonVideoMaterials(){
        if(commonMaterialAdapter == null){
            // 常用素材
            List<DBMaterialBean> materials = new ArrayList<>();
            String json = (String)SPUtils.get("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", "");
            if(StringUtil.isEmpty(json)){
                MaterialManager.getInstance().fetchMaterials(this, "1", 1, new ResultCallback<List<DBMaterialBean>>() {
                    @Override
                    public void onSuccess(List<DBMaterialBean> data) {
                        materials.addAll(data);
                        showCommonMaterials(materials);
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });
            }else{
                // Every save writes a list whose last item is already the 更多 entry. Passing it
                // back through showCommonMaterials rewrites that same item again.
                materials.addAll(GsonUtils.jsonToList(json, DBMaterialBean.class));
                showCommonMaterials(materials);
            }
        }else{
            materialRecyclerView.setAdapter(commonMaterialAdapter);
            if(layoutManager == null){
                layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            }
            materialRecyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Keeps at most the first four materials and turns the last kept one into the 更多视频 entry by
     * overwriting its id with -99 and its title. Example: ten fetched give A, B, C and D rewritten
     * as 更多. Three fetched give A, B and C rewritten. The rewritten bean's own data is lost, also
     * in the JSON saved below. An empty list gets a new bean that becomes the 更多 entry.
     */
    private void showCommonMaterials(List<DBMaterialBean> materials) {
        commonMaterials.clear();
        if(materials.size() < 4){
            commonMaterials.addAll(materials);
        }else{
            for(int i = 0; i < 4; i++){
                commonMaterials.add(materials.get(i));
            }
        }

        if(commonMaterials.isEmpty()){
            commonMaterials.add(new DBMaterialBean());
        }
        DBMaterialBean materialBean1 = commonMaterials.get(commonMaterials.size() -1);
        materialBean1.setId(-99);
        materialBean1.setTitle("更多视频");
        commonMaterialAdapter = new MontageTweetMaterialAdapter();
        commonMaterialAdapter.setNewInstance(commonMaterials);
        // Tapping the 更多 entry opens LocalMaterialActivity, and localMaterialLauncher adds its
        // result; the entry itself is never selected. Any other tap sets the selection that both
        // submit methods read for tab 1.
        commonMaterialAdapter.setOnItemClickListener((adapter, view, position) -> {
            Logger2.info("initMontageTweetBeans");
            if(commonMaterialAdapter.getItem(position).getId() == -99){  // 为更多素材 添加的
                Intent intent = new Intent();
                intent.setClass(GalleryFilmActivity.this, LocalMaterialActivity.class);
                localMaterialLauncher.launch(intent);
            }else{
                commonMaterialAdapter.setSelectedPosition(position);
            }
        });
        materialRecyclerView.setAdapter(commonMaterialAdapter);
        if(layoutManager == null){
            layoutManager = new LinearLayoutManager(GalleryFilmActivity.this, LinearLayoutManager.HORIZONTAL, false);
        }
        materialRecyclerView.setLayoutManager(layoutManager);
        // 保存到本地
        SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", GsonUtils.beanToJson(commonMaterials));
    }


    // 相册
    private final List<DBMaterialBean> albumMaterials = new ArrayList<>();
    /**
     * Builds the album tab once. Its list holds only the -99 选择视频 entry, with selection -1 so
     * nothing starts selected, and mode 1 passed to the adapter. Later visits just reattach the
     * cached adapter. The picked video goes into albumVideo, not into this list.
     */
    private void showAlbumMaterials(){
        if(albumAdapter == null){
            albumMaterials.clear();
            // 选择视频的入口项
            DBMaterialBean bean1 = new DBMaterialBean();
            bean1.setId(-99);
            bean1.setTitle("选择视频");
            albumMaterials.add(bean1);

            albumAdapter = new MontageTweetMaterialAdapter();
            albumAdapter.setSelectedPosition(-1);
            albumAdapter.setMode(1);
            albumAdapter.setNewInstance(albumMaterials);
            // A tap on the child view R.id.tv removes the item. A tap on the row itself reacts only
            // to the -99 entry.
            albumAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                int id = view.getId();
                if(id == R.id.tv){
                    albumAdapter.removeAt(position);
                }
            });
            albumAdapter.setOnItemClickListener((adapter, view, position) -> {
                Logger2.info("initMaterial2");
                if(albumAdapter.getItem(position).getId() == -99){  // 为选择视频 添加的
                    openVideoPicker();
                }

            });
            materialRecyclerView.setAdapter(albumAdapter);
            if(layoutManager == null){
                layoutManager = new LinearLayoutManager(GalleryFilmActivity.this, LinearLayoutManager.HORIZONTAL, false);
            }
            materialRecyclerView.setLayoutManager(layoutManager);
        }else{
            materialRecyclerView.setAdapter(albumAdapter);
            if(layoutManager == null){
                layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            }
            materialRecyclerView.setLayoutManager(layoutManager);
        }
    }


    // 图片
    private final List<DBMaterialBean> imageMaterials = new ArrayList<>();
    /**
     * Same build-once pattern as the album tab, with a 选择图片 entry that opens the image picker.
     * Picked images are kept in selectedImages, not in this list.
     */
    private void showImageMaterials(){
        if(imageAdapter == null){
            imageMaterials.clear();
            // 选择图片的入口项
            DBMaterialBean bean1 = new DBMaterialBean();
            bean1.setId(-99);
            bean1.setTitle("选择图片");
            imageMaterials.add(bean1);

            imageAdapter = new MontageTweetMaterialAdapter();
            imageAdapter.setSelectedPosition(-1);
            imageAdapter.setMode(1);
            imageAdapter.setNewInstance(imageMaterials);
            imageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                int id = view.getId();
                if(id == R.id.tv){
                    imageAdapter.removeAt(position);
                }
            });
            imageAdapter.setOnItemClickListener((adapter, view, position) -> {
                Logger2.info("initMaterial3");
                if(imageAdapter.getItem(position).getId() == -99){  // 为选择图片 添加的
                    openImagePicker();
                }

            });

            materialRecyclerView.setAdapter(imageAdapter);

            // 设置为横向的
            if(layoutManager == null){
                layoutManager = new LinearLayoutManager(GalleryFilmActivity.this, LinearLayoutManager.HORIZONTAL, false);
            }
            materialRecyclerView.setLayoutManager(layoutManager);
        }else{
            materialRecyclerView.setAdapter(imageAdapter);
            if(layoutManager == null){
                layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            }
            materialRecyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Without MANAGE_EXTERNAL_STORAGE the picker is not opened. Utils.goPermission gets the reason
     * text and the permission instead, and the user must tap again once it is granted. With the
     * permission, PickerActivity opens in select_mode 102, limited to one item.
     */
    private void openVideoPicker(){
        if(!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            ArrayList<String> messages = new ArrayList<>();
            messages.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(GalleryFilmActivity.this, messages, permissions);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 102);
        intent.putExtra("max_select_count", 1);
        videoPickerLauncher.launch(intent);
    }

    /**
     * Same permission gate as openVideoPicker. Here select_mode is 100 and the item limit comes
     * from RemoteConfigManager's getMaxImageCount.
     */
    private void openImagePicker(){
        if(!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            ArrayList<String> messages = new ArrayList<>();
            messages.add("存储权限用于选择图片素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(GalleryFilmActivity.this, messages, permissions);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", RemoteConfigManager.getInstance().getMaxImageCount());
        imagePickerLauncher.launch(intent);
    }
    /**
     * Registered in initView and launched from click handlers, so they are non-null only after
     * initView has run.
     */
    private ActivityResultLauncher<Intent> localMaterialLauncher;
    private ActivityResultLauncher<Intent> textResultLauncher;
    private ActivityResultLauncher<Intent> videoPickerLauncher;
    private ActivityResultLauncher<Intent> imagePickerLauncher;
    /**
     * Holds the box text for the menu-visible mode. tv_apply and switchToAiTextMode set it, del_tv
     * clears it, and the picker results submit it.
     */
    private String aiText = "";
    /**
     * Holds the box text for the menu-hidden mode. switchToTextInputMode and tv_one_click save the
     * box into it.
     */
    private String inputText = "";

    /**
     * Submits for the apply flow after a picker result. The selected tab decides first: tab 1 uses
     * the chosen saved material. Otherwise position 2 uses albumVideo, position 3 joins
     * selectedImages, and any other position sends no source. All checks run before showDialog, so
     * an early return leaves no dialog to close.
     */
    private void submitTweetFromMaterial(String text, int position) {
        // Uses the remote limit directly; maxLength holds the same value after initView.
        if (text.length() > RemoteConfigManager.getInstance().getMaxTextSize()) {
            showToast("字符超限了");
            return;
        }
        // A running export task blocks a new submission, and only a toast is shown.
        if(ExportManager.getInstance().isTaskRunning()){
            Toaster.show("已有正在执行的任务");
            return;
        }


        StringBuilder urls = new StringBuilder();

        String localPath = null;
        TextBean durationTextBean = durationAdapter.getSelectedItem();

        // 选中素材标签时使用素材，否则按 position 区分：2 相册视频，3 图片
        if(durationTextBean.id == 1){
            // 素材
            DBMaterialBean materialBean = commonMaterialAdapter == null ? null : commonMaterialAdapter.getSelectedItem();
            // Also null when tab 1 has never been opened, because its adapter is built only there.
            if(materialBean == null){
                showToast("请选择视频素材");
                return;
            }

            if(StringUtil.isEmpty(materialBean.getLocalPath()) || !FileUtil.isExist(materialBean.getLocalPath())){
                // The material has no usable local file. Its database row is observed, and
                // MaterialCheckObserver either takes the row's path or downloads the sample. It
                // then resumes through submitTweet, not through this method, and this call ends
                // here.
                DBManager.getMaterialDb().queryById(materialBean.getId()).observe(this, new MaterialCheckObserver(this, materialBean, text));
                return;
            }
            localPath = materialBean.getLocalPath();
        }else if(position == 2){
            // 视频直接使用文件路径
            DBMaterialBean materialBean = albumVideo;
            // albumVideo exists from the start, so an empty local path is what marks that no video
            // was picked.
            if(materialBean == null || StringUtil.isEmpty(materialBean.getLocalPath())){
                showToast("请选择相册视频");
                return;
            }
            localPath = albumVideo.getLocalPath();
        }else if(position == 3){
            int count = 0;
            List<DBMaterialBean> materialBeans = selectedImages;
            count = materialBeans.size();
            if(count < 1){
                showToast("请选择图片");
                return;
            }

            // 循环加入
            for(int i = 0; i < count; i++){
                DBMaterialBean bean = materialBeans.get(i);
                urls.append(bean.getLocalPath());
                urls.append(",");
            }

            // Removes the trailing comma; count is at least 1 here, so there is always one to
            // remove. Example: /a.jpg and /b.jpg give "/a.jpg,/b.jpg".
            urls.deleteCharAt(urls.length()-1);
        }

        // Null for images and for any other tab. The reply handler stores it as videoLocal only
        // when urls is empty.
        final String finalLocalPath = localPath;

        // Closed in each failure branch and on a server reply. After a passed check it stays up
        // until ApiClient.post answers.
        showDialog("请稍后...");

        // The third argument is true only when the style tab (id 0) is selected.
        SensitivityCheckUtils.tweetSensitivityCheck(this, text, durationTextBean.id == 0, new ResponseListener() {
            @Override
            public void onFailed(String s, List<String> list) {
                dismissDialog();
                // list.get(0) throws on an empty list. The catch prints the error, and then no
                // toast, word marking or analytics event happens.
                try{
                    showToast("敏感词：" + list.get(0));
                    // 处理敏感词
                    Utils.illegalMessageCode(list, inputEdit, text);

                    UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + list.get(0), pageTitle);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String s) {
                // Request body: anchor id and speed from AnchorManager, the selected style, the
                // normalised text, and fixed values for the other keys. advance carries fixed
                // timing and volume values. Neither the source path nor the images go into the
                // request; they are attached to the stored work info after the reply.
                Map<String, Object> params = new HashMap<>();
                Map<String, Object> advance = new HashMap<>();
                params.put("anchor", AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getId());
                params.put("buildType", 0);
                params.put("isEmotion", "0");
                params.put("degree", "0");
                params.put("imgStyles", cartoonTweetStyleAdapter == null ? null : cartoonTweetStyleAdapter.getSelectedStyle());
                params.put("text", AbstractTtsSynthesizer.normalizeText(text));
                params.put("speed", "" + AnchorManager.getInstance().getAnchorSpeed());
                params.put("isNewText", "1");
                params.put("anchorVolume", "50");
                params.put("isSrt", "1");

                advance.put("textInterval", "3");
                advance.put("musicStartTime", "0");
                advance.put("musicVolumeRatio", "1");
                advance.put("textVolumeRatio", "1");
                advance.put("musicEndTime", "-1");
                advance.put("afterTextTime", "0");
                advance.put("beforeTextTime", "2");
                advance.put("loopTime", "1");
                params.put("advance", advance);


                String path = finalLocalPath;
                // Posts under key "1036". Each failure closes the dialog, shows the message and
                // logs an analytics event. The two-argument form carries the words the server
                // flagged.
                ApiClient.post(GalleryFilmActivity.this, "1036", params, new ResponseListener() {
                    @Override
                    public void onFailed(String message, List<String> illegals) {
                        dismissDialog();

                        showToast("注意敏感词：" + illegals.get(0));
                        LogUtils.saveLogFile2("1306 onFailed 注意敏感词:: " + illegals.get(0));
                        UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + illegals.get(0), pageTitle);

                    }

                    @Override
                    public void onFailed(String error) {
                        dismissDialog();
                        showToast(error);

                        LogUtils.saveLogFile2("1306 onFailed 注意敏感词:: " + error);
                        UmengUtil.useEventMapUserUse("-1", UserManager.userId, error, pageTitle);
                    }

                    @Override
                    public void onSuccess(String response) {
                        UmengUtil.useEventMapUserUse(UserManager.userId, "成功", pageTitle);
                        Gson gson = GsonUtils.buildGson();
                        Type type = new TypeToken<BaseNetBean<DBWorkInfo>>(){}.getType();
                        // The reply is parsed with GsonUtils' Gson into a BaseNetBean wrapping a
                        // DBWorkInfo.
                        BaseNetBean<DBWorkInfo> baseNetBean = gson.fromJson(response, type);
                        LogUtils.saveLogFile2("1306:: " + response);
                        // Only code 200 creates the task. Any other code shows the server message
                        // and stores nothing.
                        if(baseNetBean.getCode() == 200){
                            dismissDialog();

                            // The server's work info is completed with local state before it is
                            // stored: text, user, anchor, music, ratio and subtitles.
                            DBWorkInfo dbWorkInfo = baseNetBean.getData();
                            // 文案
                            dbWorkInfo.txt = text;

                            // userId
                            dbWorkInfo.userId = UserManager.userId;

                            // 主播id
                            dbWorkInfo.anchorId = AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getId();
                            dbWorkInfo.anchorName = AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getName();
                            dbWorkInfo.anchorSpeed = "" + AnchorManager.getInstance().getAnchorSpeed();

                            // 音乐
                            if(CommonSetting.instance().getIsBackgroundMusic()){
                                String bgm = CommonSetting.instance().getBackgroundMusicPath();
                                String[] array = bgm.split(";");
                                if(array != null && array.length > 1){
                                    bgm = array[1];
                                    if(FileUtil.isExist(bgm)){
                                        dbWorkInfo.bgmPath = bgm;  // 完整路径
                                        dbWorkInfo.bgmVolume = "" + CommonSetting.instance().getBackgroundMusicVolume();
                                    }
                                }
                            }

                            // 比例和分辨率
                            TextBean textBean = (TextBean) DataManager.getInstance().getCachedRatioOptions().get(CommonSetting.instance().getVideoRadioPosition());
                            // The ratio entry is picked by the saved position in DataManager's
                            // cached options, the same lookup refreshVideoRadioTitle uses.
                            dbWorkInfo.videoRatio = textBean.radio;
                            dbWorkInfo.resolution = textBean.resolution;

                            // 字幕
                            if(CommonSetting.instance().getIsSrt()){
                                // With subtitles on, the position is stored empty and the colour
                                // and size are stored as strings.
                                dbWorkInfo.videoSubtitle = SubtitleConfig.getInstance().getSubtitleText();
                                dbWorkInfo.videoSubtitlePosition = "";
                                dbWorkInfo.videoSubtitleColor = CommonSetting.instance().getSrtColor() + "";
                                dbWorkInfo.videoSubtitleSize = CommonSetting.instance().getSrtSize() + "";
                            }
                            // Image submissions store the joined paths. All others store the local
                            // video path, which is null for the style tab.
                            if(urls != null && urls.length() > 0){
                                dbWorkInfo.imagesUrl = urls.toString();
                            }else{
                                dbWorkInfo.videoLocal = path;
                            }
                            LogUtils.saveLogFile2("1306 dbWorkInfo:: " + GsonUtils.beanToJson(dbWorkInfo));

                            // type is set after the log line, so the logged JSON does not show it.
                            dbWorkInfo.type = 1;
                            DBManager.getWorkInfoDb().insert(dbWorkInfo);
                            // Opens MainActivity with extra index 2; this activity is not finished
                            // here.
                            Intent intent = new Intent(GalleryFilmActivity.this, MainActivity.class);
                            intent.putExtra("index", 2);
                            startActivity(intent);
                            showToast("任务创建完成");
                        }else {
                            dismissDialog();
                            showToast(baseNetBean.getMessage());
                        }


                    }
                });
            }
        });
    }

    /**
     * Same flow as submitTweetFromMaterial, but the source follows only the selected tab: 1 uses
     * the chosen material, 2 the album adapter's first item, and 3 the image adapter's items. It
     * is package-private so the material observers and their download callbacks can resume a
     * submission once a file is ready, using the text captured when it began.
     */
    final void submitTweet(String text) {
        if (text.length() > RemoteConfigManager.getInstance().getMaxTextSize()) {
            showToast("字符超限了");
            return;
        }
        if(ExportManager.getInstance().isTaskRunning()){
            Toaster.show("已有正在执行的任务");
            return;
        }

        StringBuilder urls = new StringBuilder();

        String localPath = null;
        TextBean durationTextBean = durationAdapter.getSelectedItem();

        // 数据选择项  0:AI漫剧/动漫风格  1:素材 2 相册 3.图片
        switch (durationTextBean.id){
            case 1:{
                // 素材
                DBMaterialBean materialBean = commonMaterialAdapter.getSelectedItem();
                if(materialBean == null){
                    showToast("请选择视频素材");
                    return;
                }

                if(StringUtil.isEmpty(materialBean.getLocalPath()) || !FileUtil.isExist(materialBean.getLocalPath())){
                    // Hands off to MaterialObserver, whose resume also comes back to this method.
                    DBManager.getMaterialDb().queryById(materialBean.getId()).observe(this, new MaterialObserver(this, materialBean, text));
                    return;
                }
                localPath = materialBean.getLocalPath();
                break;
            }

            case 2:{
                // 视频直接使用文件路径
                DBMaterialBean materialBean = albumAdapter.getItem(0);
                if(materialBean == null || StringUtil.isEmpty(materialBean.getLocalPath())){
                    showToast("请选择相册视频");
                    return;
                }
                localPath = materialBean.getLocalPath();
                break;
            }

            case 3:{
                int count = 0;
                count = imageAdapter.getItemCount();
                // The loop stops one short of the item count, so at least two items are needed to
                // yield one path.
                if(count < 2){
                    showToast("请选择图片");
                    return;
                }

                // 循环加入，最后一项为选择图片的入口
                for(int i = 0; i < count -1; i++){
                    DBMaterialBean bean = imageAdapter.getItem(i);
                    urls.append(bean.getLocalPath());
                    urls.append(",");
                }

                urls.deleteCharAt(urls.length()-1);

                break;
            }

        }

        final String finalLocalPath = localPath;

        showDialog("请稍后...");

        SensitivityCheckUtils.tweetSensitivityCheck(this, text, durationTextBean.id == 0, new ResponseListener() {
            @Override
            public void onFailed(String s, List<String> list) {
                dismissDialog();
                try{
                    showToast("敏感词：" + list.get(0));
                    // 处理敏感词
                    Utils.illegalMessageCode(list, inputEdit, text);

                    UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + list.get(0), pageTitle);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String s) {
                Map<String, Object> params = new HashMap<>();
                Map<String, Object> advance = new HashMap<>();
                params.put("anchor", AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getId());
                params.put("buildType", 0);
                params.put("isEmotion", "0");
                params.put("degree", "0");
                params.put("imgStyles", cartoonTweetStyleAdapter == null ? null : cartoonTweetStyleAdapter.getSelectedStyle());
                params.put("text", AbstractTtsSynthesizer.normalizeText(text));
                params.put("speed", "" + AnchorManager.getInstance().getAnchorSpeed());
                params.put("isNewText", "1");
                params.put("anchorVolume", "50");
                params.put("isSrt", "1");

                advance.put("textInterval", "3");
                advance.put("musicStartTime", "0");
                advance.put("musicVolumeRatio", "1");
                advance.put("textVolumeRatio", "1");
                advance.put("musicEndTime", "-1");
                advance.put("afterTextTime", "0");
                advance.put("beforeTextTime", "2");
                advance.put("loopTime", "1");
                params.put("advance", advance);

                String path = finalLocalPath;
                // Reply handling matches submitTweetFromMaterial: code 200 stores the work info
                // and opens MainActivity with index 2.
                ApiClient.post(GalleryFilmActivity.this, "1036", params, new ResponseListener() {
                    @Override
                    public void onFailed(String message, List<String> illegals) {
                        dismissDialog();

                        showToast("注意敏感词：" + illegals.get(0));
                        LogUtils.saveLogFile2("1306 onFailed 注意敏感词:: " + illegals.get(0));
                        UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + illegals.get(0), pageTitle);

                    }

                    @Override
                    public void onFailed(String error) {
                        dismissDialog();
                        showToast(error);

                        LogUtils.saveLogFile2("1306 onFailed 注意敏感词:: " + error);
                        UmengUtil.useEventMapUserUse("-1", UserManager.userId, error, pageTitle);
                    }

                    @Override
                    public void onSuccess(String response) {
                        UmengUtil.useEventMapUserUse(UserManager.userId, "成功", pageTitle);
                        Gson gson = GsonUtils.buildGson();
                        Type type = new TypeToken<BaseNetBean<DBWorkInfo>>(){}.getType();
                        BaseNetBean<DBWorkInfo> baseNetBean = gson.fromJson(response, type);
                        LogUtils.saveLogFile2("1306:: " + response);
                        if(baseNetBean.getCode() == 200){
                            dismissDialog();

                            DBWorkInfo dbWorkInfo = baseNetBean.getData();
                            // 文案
                            dbWorkInfo.txt = text;

                            // userId
                            dbWorkInfo.userId = UserManager.userId;

                            // 主播id
                            dbWorkInfo.anchorId = AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getId();
                            dbWorkInfo.anchorName = AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getName();
                            dbWorkInfo.anchorSpeed = "" + AnchorManager.getInstance().getAnchorSpeed();

                            // 音乐
                            if(CommonSetting.instance().getIsBackgroundMusic()){
                                String bgm = CommonSetting.instance().getBackgroundMusicPath();
                                String[] array = bgm.split(";");
                                if(array != null && array.length > 1){
                                    bgm = array[1];
                                    if(FileUtil.isExist(bgm)){
                                        dbWorkInfo.bgmPath = bgm;  // 完整路径
                                        dbWorkInfo.bgmVolume = "" + CommonSetting.instance().getBackgroundMusicVolume();
                                    }
                                }
                            }

                            // 比例和分辨率
                            TextBean textBean = (TextBean) DataManager.getInstance().getCachedRatioOptions().get(CommonSetting.instance().getVideoRadioPosition());
                            dbWorkInfo.videoRatio = textBean.radio;
                            dbWorkInfo.resolution = textBean.resolution;

                            // 字幕
                            if(CommonSetting.instance().getIsSrt()){
                                dbWorkInfo.videoSubtitle = SubtitleConfig.getInstance().getSubtitleText();
                                dbWorkInfo.videoSubtitlePosition = "";
                                dbWorkInfo.videoSubtitleColor = CommonSetting.instance().getSrtColor() + "";
                                dbWorkInfo.videoSubtitleSize = CommonSetting.instance().getSrtSize() + "";
                            }
                            if(urls != null && urls.length() > 0){
                                dbWorkInfo.imagesUrl = urls.toString();
                            }else{
                                dbWorkInfo.videoLocal = path;
                            }
                            LogUtils.saveLogFile2("1306 dbWorkInfo:: " + GsonUtils.beanToJson(dbWorkInfo));

                            dbWorkInfo.type = 1;
                            DBManager.getWorkInfoDb().insert(dbWorkInfo);
                            Intent intent = new Intent(GalleryFilmActivity.this, MainActivity.class);
                            intent.putExtra("index", 2);
                            startActivity(intent);
                            showToast("任务创建完成");
                        }else {
                            dismissDialog();
                            showToast(baseNetBean.getMessage());
                        }


                    }
                });
            }
        });
    }

    private View aiTextClickView;
    private View inputTextBtn;
    private View delView;
    private View linkDropView;
    private View audioDropView;
    private TextView videoTextView;
    private TextView audioTextView;
    private TextView dubbingTextView;
    private TextView paceTextView;
    private View videoLayout;
    private View audioLayout;
    private View anchorLayout;

    /**
     * Looks up every view from the decor view and routes each click through onViewClicked, which
     * dispatches on the view id. tv_ai_text and tv_input_text are each held in two fields: one is
     * styled by the mode switches, the other gets the listener.
     */
    private void bindViews(View view) {
        titleTextView = view.findViewById(R.id.m_title_tv);

        aiTextBtn = view.findViewById(R.id.tv_ai_text);
        inputTextView = view.findViewById(R.id.tv_input_text);
        inputEdit = view.findViewById(R.id.et);
        inputMenuLayout = view.findViewById(R.id.rl_intput_menu);
        textNumView = view.findViewById(R.id.tv_text_num);
        oneClickView = view.findViewById(R.id.tv_one_click);
        applyView = view.findViewById(R.id.tv_apply);

        videoTextView = view.findViewById(R.id.video_tv);
        audioTextView = view.findViewById(R.id.audio_tv);
        dubbingTextView = view.findViewById(R.id.dubbing_tv);
        paceTextView = view.findViewById(R.id.pace_tv);

        materialTabRecycler = view.findViewById(R.id.material_tab_rv);
        materialRecyclerView = view.findViewById(R.id.material_rv);

        delView = view.findViewById(R.id.del_tv);
        aiTextClickView = view.findViewById(R.id.tv_ai_text);
        inputTextBtn = view.findViewById(R.id.tv_input_text);
        linkDropView = view.findViewById(R.id.tv_link_drop);
        audioDropView = view.findViewById(R.id.tv_audio_drop);
        anchorLayout = view.findViewById(R.id.anchor_ll); // 配音
        audioLayout = view.findViewById(R.id.audio_ll);    // 音乐
        videoLayout = view.findViewById(R.id.video_ll);    // 视频比例和分辨率
        aiGenerateView = view.findViewById(R.id.ai_generate_tv);    // ai生成

        delView.setOnClickListener(v -> onDelClicked(v));
        aiTextClickView.setOnClickListener(v -> onAiTextClicked(v));
        inputTextBtn.setOnClickListener(v -> onInputTextBtnClicked(v));
        linkDropView.setOnClickListener(v -> onLinkDropClicked(v));
        audioDropView.setOnClickListener(v -> onAudioDropClicked(v));
        oneClickView.setOnClickListener(v -> onOneClickClicked(v));
        applyView.setOnClickListener(v -> onApplyClicked(v));

        anchorLayout.setOnClickListener(v -> onAnchorClicked(v));
        audioLayout.setOnClickListener(v -> onAudioClicked(v));
        videoLayout.setOnClickListener(v -> onVideoClicked(v));
        aiGenerateView.setOnClickListener(v -> onAiGenerateClicked(v));
    }

    private void onDelClicked(View v) {
        onViewClicked(v);
    }
    /**
     * Kept after the first showSelectWayDialog, so the bottom dialog is built only once.
     */
    private BottomDialog.Builder<BottomDialog.Builder<?>> dialogBuilder;
    private void onApplyClicked(View v) {
        onViewClicked(v);
    }

    // 弹出素材选择方式对话框
    private void showSelectWayDialog() {
        // The builder is created on first use with a bottom layout that cannot be cancelled. The
        // click handlers below are bound again on every call. cl_1 and iv_close only close the
        // dialog, cl_2 opens the video picker, and cl_3 clears earlier images and opens the image
        // picker.
        if(dialogBuilder != null){
            dialogBuilder.show();
        }else{
            dialogBuilder = new BottomDialog.Builder<>(this);
            dialogBuilder
                    .setContentView(R.layout.dialog_select_way)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false);
        }

        // 绑定事件
        dialogBuilder.setOnClickListener(R.id.cl_1, (dialog, v1) -> {
            if(dialog != null){
                dialog.dismiss();
            }
        });

        dialogBuilder.setOnClickListener(R.id.cl_2, (dialog, v2) -> onPickVideoConfirmed(dialog, v2));

        dialogBuilder.setOnClickListener(R.id.cl_3, (dialog, v3) -> onClearImagesConfirmed(dialog, v3));

        dialogBuilder.setOnClickListener(R.id.iv_close, (dialog, v4) -> {
            if(dialog != null){
                dialog.dismiss();
            }
        });

        dialogBuilder.show();
    }

    /**
     * The picker is launched before the dialog closes. When storage permission is missing, the
     * dialog still closes after the permission request.
     */
    private void onPickVideoConfirmed(BottomDialog builder, View v) {
        openVideoPicker();
        if(builder != null){
            builder.dismiss();
        }
    }

    /**
     * Clearing first makes this image pick start a fresh list, unlike opening the picker from the
     * image tab's entry.
     */
    private void onClearImagesConfirmed(BottomDialog builder, View v) {
        selectedImages.clear();
        openImagePicker();
        if(builder != null){
            builder.dismiss();
        }
    }

    /**
     * Images returned by the image picker; submitted through position 3.
     */
    private List<DBMaterialBean> selectedImages = new ArrayList<>();
    /**
     * Last picked album video; the picker result sets only its paths and title.
     */
    private DBMaterialBean albumVideo = new DBMaterialBean();
    private void onAnchorClicked(View v) {
        onViewClicked(v);
    }

    private void onAudioClicked(View v) {
        onViewClicked(v);
    }
    private void onVideoClicked(View v) {
        onViewClicked(v);
    }
    private void onAiGenerateClicked(View v) {
        onViewClicked(v);
    }
    private void onAiTextClicked(View v) {
        onViewClicked(v);
    }

    private void onInputTextBtnClicked(View v) {
        onViewClicked(v);
    }

    private void onLinkDropClicked(View v) {
        onViewClicked(v);
    }

    private void onAudioDropClicked(View v) {
        onViewClicked(v);
    }

    private void onOneClickClicked(View v) {
        onViewClicked(v);
    }

    /**
     * Single dispatcher for every click bound in bindViews, keyed by view id. Ids without a case
     * do nothing.
     */
    private void onViewClicked(View v) {
        Intent intent;
        switch (v.getId()){
            // 一键成片
            case R.id.tv_one_click:{
                // Saves the box into inputText before generating; startOneClickGeneration rereads
                // the box itself.
                inputText = inputEdit.getText().toString();
                if(StringUtil.isEmpty(inputText)){
                    showToast("请输入文本");
                    return;
                }
                startOneClickGeneration();
                break;
            }

            case R.id.tv_link_drop:{
                // Passes 0 to ExtractCopyActivity as the "key" extra; the audio case passes 1.
                openExtractCopy(0);
                break;
            }

            // 提取音频文案
            case R.id.tv_audio_drop:{
                openExtractCopy(1);
                break;
            }

            // AI直接输入文本
            case R.id.tv_ai_text:{
                // Switches only from the menu-visible mode. Switching while already in AI mode
                // would save the box into aiText and load inputText, mixing the two stored texts.
                if(inputMenuLayout.getVisibility() == View.VISIBLE){
                    switchToAiTextMode();
                }
                break;
            }

            // 直接输入文案
            case R.id.tv_input_text:{
                // The same guard in the other direction keeps inputText from being overwritten
                // with aiText's contents.
                if(inputMenuLayout.getVisibility() != View.VISIBLE){
                    switchToTextInputMode();
                }
                break;
            }

            // AI生成文案入口
            case R.id.ai_generate_tv:{
                intent = new Intent(this, AICopyGenerationActivity.class);
                // The generated text comes back through textResultLauncher.
                textResultLauncher.launch(intent);
                break;
            }

            // 删除文案
            case R.id.del_tv:{
                // Clears aiText even when the box shows the other mode's text. inputText changes
                // only when switchToTextInputMode later saves the emptied box into it.
                aiText = "";
                inputEdit.setText("");
                break;
            }


            // 主播配置
            case R.id.anchor_ll:{
                // The screen is started without waiting for a result; labels change only when
                // onRefresh gets a matching event.
                intent = new Intent(this, SelectDubbingActivity.class);
                startActivity(intent);
                break;
            }

            // 音乐配置
            case R.id.audio_ll:{
                intent = new Intent(this, SelectBgmActivity.class);
                startActivity(intent);
                break;
            }

            // 视频配置 比例和清晰度
            case R.id.video_ll:{
                intent = new Intent(this, VideoSettingActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.tv_apply:{
                // Stores the box into aiText, which the picker results later submit.
                aiText = inputEdit.getText().toString();
                if(StringUtil.isEmpty(aiText)){
                    showToast("请输入文本");
                    return;
                }
                showSelectWayDialog();
                break;
            }
        }
    }

    /**
     * Checks run in this order: empty text, running export, login. A logged-in user moves on to
     * GalleryFilmConfirmationActivity with "key" set to "1038" and a ParamsInfos holding the text
     * and promptId "31". Others are sent to login. No source tab or material is used on this path.
     */
    private void startOneClickGeneration() {
        String text = inputEdit.getText().toString();

        if(StringUtil.isEmpty(text)){
            Toaster.show("请输入文本");
            return;
        }

        if(ExportManager.getInstance().isTaskRunning()) {
            Toaster.show("已有正在执行的任务");
            return;
        }

        if(UserManager.getInstance().isLoggedIn()){

            ParamsInfos paramsInfos = new ParamsInfos();
            paramsInfos.content = text;

            paramsInfos.promptId = "31";

            Intent intent = new Intent(this, GalleryFilmConfirmationActivity.class);
            intent.putExtra("key", "1038");
            intent.putExtra("key_index", paramsInfos);
            startActivity(intent);


        }else {
            Utils.goLogin(this);
        }
    }

    /**
     * Shows the input menu and apply button and swaps the box contents. The current text is saved
     * into inputText and aiText is loaded. The counter is reset to that text's length and the
     * cursor is put at its end.
     */
    private void switchToTextInputMode() {
        inputTextView.setBackgroundResource(R.drawable.rect_ffe4eaf8_r10);
        inputTextView.setTextColor(getColor(R.color.white));
        aiTextBtn.setBackground(null);
        aiTextBtn.setTextColor(getColor(R.color.title_color));
        inputMenuLayout.setVisibility(View.VISIBLE);
        inputEdit.setHint(getString(R.string.string_input_hint));
        this.inputText = inputEdit.getText().toString();
        inputEdit.setText(this.aiText);
        textNumView.setText(this.aiText.length() + "/" + maxLength); // 字符个数
        if(!StringUtil.isEmpty(this.aiText)){
            inputEdit.setSelection(this.aiText.length());
        }

        // 一键成片
        oneClickView.setVisibility(View.GONE);
        applyView.setVisibility(View.VISIBLE);
    }




    /**
     * Mirror of switchToTextInputMode: hides the menu, saves the box into aiText, loads inputText
     * and shows the one-click button. The counter is not updated, and the text watcher also skips
     * it while the menu is hidden.
     */
    private void switchToAiTextMode() {
        aiTextBtn.setBackgroundResource(R.drawable.rect_ffe4eaf8_r10);
        aiTextBtn.setTextColor(getColor(R.color.white));
        inputTextView.setBackground(null);
        inputTextView.setTextColor(getColor(R.color.title_color));
        inputMenuLayout.setVisibility(View.GONE);
        inputEdit.setHint(getString(R.string.string_ai_hint));
        this.aiText = inputEdit.getText().toString();
        inputEdit.setText(this.inputText);
        if(!StringUtil.isEmpty(this.inputText)){
            inputEdit.setSelection(this.inputText.length());
        }

        // 一键成片
        oneClickView.setVisibility(View.VISIBLE);
        applyView.setVisibility(View.GONE);
    }



    /**
     * tag goes to ExtractCopyActivity as the "key" extra; no result is awaited.
     */
    private void openExtractCopy(int tag) {
        Intent intent = new Intent(this, ExtractCopyActivity.class);
        intent.putExtra("key", tag);
        startActivity(intent);
    }


    /**
     * Does nothing while the current anchor, its detail or its anchor is missing. Otherwise the
     * anchor is looked up again by name in AnchorManager. That entry supplies the shown name and
     * the getLg value stored as CommonSetting's anchor type. The speed label comes from
     * AnchorManager.
     */
    @SuppressLint("SetTextI18n")
    private void refreshAnchorInfo() {
        // 显示当前主播
        AnchorDetailWrapper anchorDetailWrapper = AnchorManager.getInstance().getCurrentAnchor();
        if(anchorDetailWrapper != null && anchorDetailWrapper.getAnchorDetail() != null
                && anchorDetailWrapper.getAnchorDetail().getAnchor() != null) {
            String anchorName = anchorDetailWrapper.getAnchorDetail().getAnchor().getName();

            AnchorDetailWrapper w2 = AnchorManager.getInstance().findAnchorByName(anchorName);

            dubbingTextView.setText(w2.getAnchorDetail().getAnchor().getName());
            paceTextView.setText(""  +AnchorManager.getInstance().getAnchorSpeed());

            String anchorUrl = w2.getAnchorDetail().getAnchor().getLg();
            CommonSetting.instance().setAnchorType(anchorUrl);
        }
    }

    /**
     * Shows 无 when no name is saved or background music is off. The saved name shows only when
     * both hold.
     */
    private void refreshBgmName() {
        String bgmName = CommonSetting.instance().getBackgroundMusicName();
        if(StringUtil.isEmpty(bgmName)){
            // 设置为 无
            bgmName = "无";
        }

        if(!CommonSetting.instance().getIsBackgroundMusic()){
            // 设置为 无
            bgmName = "无";
        }

        audioTextView.setText(bgmName);
    }

    /**
     * Uses the saved ratio position as an index into DataManager's cached options.
     */
    private void refreshVideoRadioTitle() {
        String radioTitle = ((TextBean) DataManager.getInstance().getCachedRatioOptions().get(CommonSetting.instance().getVideoRadioPosition())).title;
        videoTextView.setText(radioTitle);
    }

    // 设置输入文本
    private void setInputText(String text) {
        // Used by the textChange event. It sets the box in whichever mode is showing and leaves
        // aiText and inputText unchanged.
        inputEdit.setText(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Receives RxBus events tagged refresh on the main thread and dispatches on sessionData.title:
     * anchor, music, srt (which refreshes the ratio label) and textChange, whose text comes from
     * getTag(). Other titles are ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(SessionData sessionData) {
        String tag = sessionData.title;
        if(tag.equals("anchor")) {
            refreshAnchorInfo();
        }else if(tag.equals("music")){
            refreshBgmName();
        }else if(tag.equals("srt")){
            refreshVideoRadioTitle();
        }else if(tag.equals("textChange")){
            setInputText(sessionData.getTag());
        }
    }
}
