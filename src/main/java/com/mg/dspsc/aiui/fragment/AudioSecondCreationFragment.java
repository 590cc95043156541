/*
 * Lets the user pick a painting style and one of several material sources, then submits a
 * generation task for an audio id through request 13016. initViews registers three Activity Result
 * launchers and fills a tab row. Each tab choice swaps the adapter shown in one shared material
 * RecyclerView, which reuses a single LinearLayoutManager. submitTask, reached from startSubmit or
 * createTaskFromVideo, is where submission starts. For album video or image sources it first
 * uploads the local files, stores the resulting URLs in fields and calls itself again, so the
 * second pass finds the URLs and continues. Every submit passes a sensitivity check before the
 * request, and success posts a refresh event through RxBus and opens MainActivity.
 */
package com.mg.dspsc.aiui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logger.util.log.Logger2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.LocalMaterialActivity;
import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.aiui.adapter.rv.CartoonTweetStyleAdapter;
import com.mg.dspsc.aiui.adapter.rv.MontageTweetMaterialAdapter;
import com.mg.dspsc.aiui.adapter.rv.TabAdapter;
import com.mg.dspsc.aiui.dialog.LoadingDialog;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.databinding.FragmentAudioSecondCreationBinding;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.MaterialManager;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.DBMaterialBean;
import com.mg.dspsc.network.bean.PaintingStyleBean;
import com.mg.dspsc.network.bean.RecordData;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.network.bean.VideoMaterialBean;
import com.mg.dspsc.upload.OSSServiceListener;
import com.mg.dspsc.upload.UploadManager;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.LogUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.SensitivityCheckUtils;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.fenvero.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AudioSecondCreationFragment extends BaseVBFragment<FragmentAudioSecondCreationBinding> {
    /**
     * Feature label passed to every UmengUtil event and LogUtils line written on the submit path.
     */
    private final String featureTitle = "提取音频二创";

    /**
     * Tab row whose items come from getMaterialSourceTypesWithAi. The selected item's id (0 to 3)
     * decides both which list the material RecyclerView shows and which type submitTask sends.
     */
    RecyclerView durationRecyclerView;
    TabAdapter durationAdapter;
    List<TextBean> durationOptions = null;

    /**
     * One RecyclerView is shared by the style list and the three material lists. Whichever tab was
     * picked last owns it, so each setup method sets both the adapter and the layout manager
     * again.
     */
    RecyclerView recyclerView;
    CartoonTweetStyleAdapter styleAdapter;
    /**
     * Shared horizontal layout manager. The material setups create it only when it is null, while
     * loadStyles replaces it on each successful load.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Progress dialog for the album video upload, created on first use by showUploadProgress. The
     * video upload callbacks return early while it is null.
     */
    LoadingDialog loadingDialog;

    /**
     * 常用视频素材
     */
    MontageTweetMaterialAdapter commonVideoAdapter;
    /**
     * At most four entries, with the last turned into the "more videos" tile (id -99). It is saved
     * to SPUtils under LIST_OF_COMMONLY_USED_VIDEO_MATERIALS after each change.
     */
    private final List<DBMaterialBean> commonVideoList = new ArrayList<>();
    /**
     * 视频素材
     */
    MontageTweetMaterialAdapter videoAdapter;
    /**
     * Starts with just the add tile (id -99). A picked video is placed at index 0, which is the
     * only entry submitTask reads.
     */
    private final List<DBMaterialBean> videoMaterialList = new ArrayList<>();
    MontageTweetMaterialAdapter imageAdapter;
    /**
     * Picked images in pick order, followed by the add tile. The tile stays last because picks are
     * inserted at count minus one, so the image count is the item count minus 1.
     */
    private final List<DBMaterialBean> imageMaterialList = new ArrayList<>();

    /**
     * Registered in initLaunchersAndViews during initViews, since the Activity Result API needs
     * registration before the fragment is started. This launcher opens LocalMaterialActivity for
     * the common video list.
     */
    private ActivityResultLauncher<Intent> materialLauncher;
    private ActivityResultLauncher<Intent> videoPickerLauncher;
    private ActivityResultLauncher<Intent> imagePickerLauncher;

    /**
     * 上传后的视频地址，也是提交用的地址
     */
    private String uploadedVideoUrl = null;

    /**
     * Uploaded image URLs, indexed like the images in imageAdapter with the tile excluded. Each
     * upload round replaces it with a fresh list of nulls, and a failed upload sets it to null,
     * which makes the next submitTask start a new round.
     */
    private List<String> uploadedImageUrls = new ArrayList<>();
    /**
     * Counts down as the image uploads of the current round succeed; reaching zero re-enters
     * submitTask.
     */
    int pendingUploads = 0; // 待上传图片数量

    /**
     * The prompt is passed through unchanged and ends up sent as the audio id.
     */
    private void startSubmit(String prompt) {
        submitTask(prompt);
    }

    /**
     * On success it builds a new style adapter, shows it in the shared RecyclerView and selects
     * the first style. On error nothing is assigned, so styleAdapter can stay null, and submitTask
     * then stops with a toast.
     */
    private void loadStyles() {
        DataManager.getInstance().fetchPaintingStyles(new ResultCallback<List<PaintingStyleBean>>() {
            @Override
            public void onSuccess(List<PaintingStyleBean> data) {
                styleAdapter = new CartoonTweetStyleAdapter();
                styleAdapter.setList(data);
                recyclerView.setAdapter(styleAdapter);
                styleAdapter.setOnItemClickListener((adapter, view, position) -> onStyleClick(adapter, view, position));
                layoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                // Selection goes back to index 0 on every load, so returning to the style tab
                // resets an earlier choice.
                styleAdapter.setSelectedPosition(0);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void onStyleClick(BaseQuickAdapter adapter, View view, int position) {
        styleAdapter.setSelectedPosition(position);
    }

    /**
     * Only the tile with id -99 reacts to an item click, opening the video picker; taps on a
     * chosen video do nothing here.
     */
    private void onVideoAddClick(BaseQuickAdapter adapter, View view, int position) {
        Logger2.log("initMaterial2");
        DBMaterialBean item = videoAdapter.getItem(position);
        if (item.getId() == -99) {
            requestVideoPick();
        }
    }

    /**
     * A child click removes the item only when the clicked child view has id R.id.tv.
     */
    private void onVideoRemoveClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv) {
            videoAdapter.removeAt(position);
        }
    }

    /**
     * The -99 tile opens LocalMaterialActivity through materialLauncher, whose result is merged
     * into this list. Any other item becomes the selected template that submitTask uses for type
     * 4.
     */
    private void onCommonVideoClick(BaseQuickAdapter adapter, View view, int position) {
        Logger2.log("initMontageTweetBeans");
        DBMaterialBean item = commonVideoAdapter.getItem(position);
        if (item.getId() == -99) {
            Intent intent = new Intent();
            intent.setClass(requireActivity(), LocalMaterialActivity.class);
            materialLauncher.launch(intent);
        } else {
            commonVideoAdapter.setSelectedPosition(position);
        }
    }

    private void onImageAddClick(BaseQuickAdapter adapter, View view, int position) {
        Logger2.log("initMaterial3");
        DBMaterialBean item = imageAdapter.getItem(position);
        if (item.getId() == -99) {
            requestImagePick();
        }
    }

    private void onImageRemoveClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv) {
            // The matching URL is dropped only while the URL list is as long as the image list,
            // which keeps the remaining URLs aligned with the remaining images. For example, with
            // 3 images and 3 URLs, removing position 1 leaves 2 and 2, so the next submit does not
            // upload again. If the lengths differ, the next submit uploads everything anyway.
            if (uploadedImageUrls != null && uploadedImageUrls.size() == imageAdapter.getData().size() - 1) {
                uploadedImageUrls.remove(position);
            }
            imageAdapter.removeAt(position);
        }
    }

    /**
     * Checks run in order: non-empty audio id, login, then loaded styles. The method then resolves
     * the URLs and type for the selected source. Sources that need an upload start it and return,
     * and their upload callback calls submitTask again with the same audio id once the URLs are
     * stored.
     */
    private void submitTask(String audioUrl) {
        if (StringUtils.isEmpty(audioUrl)) {
            showToast("字符超限了");
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(requireActivity());
            return;
        }
        if (styleAdapter == null) {
            showToast("风格加载失败，请重试");
            return;
        }
        List<String> videoUrlList = new ArrayList<>();
        // Type by tab id: 1 gives 4, 2 keeps 2, 3 gives 1, and any other id (including 0) gives 3
        // with an empty videoUrl list.
        int type = 2;
        int id = durationAdapter.getSelectedItem().id;
        if (id == 1) {
            // The selected template's template_url becomes the only video URL, and its id is sent
            // later as templateId.
            DBMaterialBean item = commonVideoAdapter == null ? null : commonVideoAdapter.getSelectedItem();
            if (item == null) {
                showToast("请选择视频素材");
                return;
            }
            type = 4;
            videoUrlList.add(item.template_url);

        } else if (id == 2) {
            // Index 0 holds the picked video. With only the tile present it has no local path, so
            // the user is asked to choose a video.
            DBMaterialBean item = videoAdapter.getItem(0);
            if (item == null || StringUtils.isEmpty(item.getLocalPath())) {
                showToast("请选择相册视频");
                return;
            }
            String localUrl = item.getLocalPath();
            // The first pass uploads and returns. The second pass, entered from onUploadFinish,
            // finds uploadedVideoUrl set and takes the else branch. Picking a new video clears the
            // field, which forces a fresh upload.
            if (StringUtils.isEmpty(uploadedVideoUrl)) {
                showUploadProgress();
                UUID uuid = UUID.randomUUID();
                showLoadingDialog("");
                UploadManager.getInstance().uploadFile(localUrl, "generate_video", uuid.toString(),
                        "mp4", null, new OSSServiceListener() {
                            @Override
                            public void onProgress(float currentProgress) {
                                // Each progress value is handed to post before updateProgress
                                // touches the dialog.
                                post(() -> updateProgress(currentProgress));
                            }

                            @Override
                            public void onUploadFinish(boolean success, String objectName, String url) {

                                // The result is dropped when the fragment is detached or
                                // destroyed, or when the progress dialog was never created.
                                if (isDetachedOrDestroyed() || loadingDialog == null) {
                                    return;
                                }
                                if (!success) {
                                    showToast("上传失败，请重试");
                                    dismissLoadingDialog();
                                    return;
                                }
                                // Storing the URL before re-entering submitTask is what lets the
                                // second pass skip the upload.
                                uploadedVideoUrl = url;
                                submitTask(audioUrl);

                            }

                            private void updateProgress(float progress) {
                                if (isDetachedOrDestroyed() || loadingDialog == null) {
                                    return;
                                }
                                // The value is treated as a fraction. For example, 0.456 gives
                                // (int) 45.6 = 45, shown as 上传中:45%.
                                String progressText = "上传中:" + (int) (progress * 100f) + "%";
                                loadingDialog.showDialogWithText(progressText);
                            }
                        });
                return;
            } else {
                videoUrlList.add(uploadedVideoUrl);
            }
        } else if (id == 3) {
            // The item count includes the add tile, so 4 items means 3 images.
            int size = imageAdapter.getItemCount() - 1;
            if (size < 1) {
                showToast("请选择图片");
                return;
            }
            // A missing or differently sized URL list means this set of images is not fully
            // uploaded. uploadImages starts a round, and its last successful callback calls
            // submitTask again.
            if (uploadedImageUrls == null || uploadedImageUrls.size() != size) {
                uploadImages(audioUrl, size);
                return;
            }
            type = 1;
            videoUrlList.addAll(uploadedImageUrls);

        } else {
            type = 3;
        }
        showLoadingDialog("请稍后...");
        // type is copied into a final local because the anonymous listener can only capture
        // effectively final variables.
        int finalType = type;
        // The check runs on audioUrl, with the boolean argument true only for type 3. On failure,
        // the first flagged word is shown and sent as an analytics event.
        SensitivityCheckUtils.tweetSensitivityCheck(requireContext(), audioUrl, type == 3, new ResponseListener() {
            @Override
            public void onFailed(String val, List<String> responseList) {
                dismissLoadingDialog();
                try {
                    if (responseList != null && !responseList.isEmpty()) {
                        showToast("敏感词：" + responseList.get(0));
                        UmengUtil.useEventMapUserUse("-1", UserManager.userTag, "敏感词" + responseList.get(0), featureTitle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String message) {
                Map<String, Object> sendData = new HashMap<>();
                // The style comes from the style adapter's selection even while another tab's list
                // fills the RecyclerView, because styleAdapter keeps its state after being swapped
                // out.
                sendData.put("style", styleAdapter.getSelectedStyle());
                sendData.put("type", finalType);
                sendData.put("videoUrl", videoUrlList);
                if (finalType == 4) {
                    // The selected position is read again here, so templateId reflects the
                    // selection at the moment the check succeeds.
                    sendData.put("templateId", commonVideoAdapter.getItem(commonVideoAdapter.getSelectedPosition()).id);
                }
                // The ratio id is looked up in the cached ratio options at the position saved in
                // CommonSetting, and the cast expects that list to hold TextBean entries.
                sendData.put("ratio", ((TextBean) DataManager.getInstance().getCachedRatioOptions().get(CommonSetting.instance().getVideoRadioPosition())).id);
                sendData.put("audioId", audioUrl);
                ApiClient.requestWithActivity(requireActivity(), "13016", sendData, new ResponseListener() {
                    @Override
                    public void onSuccess(String message) {
                        UmengUtil.useEventMapUserUse(UserManager.userTag, "成功", featureTitle);
                        // The refresh event is posted before the detach check, so listeners on the
                        // "refresh" tag are notified even if this fragment is already gone.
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
                    public void onFailed(String val, List<String> responseList) {
                        // This failure shows the first flagged word and returns quietly when the
                        // list is empty. The one-argument failure below shows the server message
                        // as it is.
                        dismissLoadingDialog();
                        if (responseList == null || responseList.isEmpty()) {
                            return;
                        }
                        showToast("注意敏感词：" + responseList.get(0));
                        LogUtils.saveLogFile2(featureTitle + " 1035 onFailed 注意敏感词:: " + responseList.get(0));
                        UmengUtil.useEventMapUserUse("-1", UserManager.userTag, "敏感词" + responseList.get(0), featureTitle);
                    }

                    @Override
                    public void onFailed(String message) {
                        dismissLoadingDialog();
                        showToast(message);
                        LogUtils.saveLogFile2(featureTitle + " 1035 onFailed 注意敏感词:: " + message);
                        UmengUtil.useEventMapUserUse("-1", UserManager.userTag, message, featureTitle);
                    }
                });
            }
        });

    }


    /**
     * Without the storage permission the user is sent to the permission flow and this call
     * returns, so the picker has to be opened again afterwards. A limit of 1 yields at most one
     * video.
     */
    private void requestVideoPick() {
        if (!PermissionUtils.checkPermission(requireContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> desc = new ArrayList<>();
            desc.add("存储权限用于选择视频素材");
            ArrayList<String> mPermission = new ArrayList<>();
            mPermission.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(requireActivity(), desc, mPermission);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(requireActivity(), PickerActivity.class);
        intent.putExtra("select_mode", 102);
        intent.putExtra("max_select_count", 1);
        videoPickerLauncher.launch(intent);
    }

    /**
     * Uses the same permission gate as requestVideoPick, but with mode 100 and a limit that
     * shrinks as images are added.
     */
    private void requestImagePick() {
        if (!PermissionUtils.checkPermission(requireActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> desc = new ArrayList<>();
            desc.add("存储权限用于选择图片素材");
            ArrayList<String> mPermission = new ArrayList<>();
            mPermission.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(requireActivity(), desc, mPermission);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(requireActivity(), PickerActivity.class);
        intent.putExtra("select_mode", 100);
        // The limit subtracts the images already chosen (the item count less the add tile). With a
        // maximum of 9 and 3 images plus the tile, up to 6 more can be picked.
        intent.putExtra("max_select_count", RemoteConfigManager.getInstance().getMaxImageCount() - (imageAdapter.getItemCount() - 1));
        imagePickerLauncher.launch(intent);
    }

    /**
     * The common video adapter is built only once, from the cached JSON when present and otherwise
     * from a remote fetch. Later calls just reattach the existing adapter and layout manager.
     */
    private void loadCommonVideos() {
        if (commonVideoAdapter == null) {
            String json = (String) SPUtils.get("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", "");
            List<DBMaterialBean> dbList = new ArrayList<>();

            if (StringUtils.isEmpty(json)) {
                // If the fetch returns an empty list or fails, no adapter is built, so selecting
                // this tab again retries.
                MaterialManager.getInstance().fetchMaterials(BaseApplication.appContext, "1", 1, new ResultCallback<List<DBMaterialBean>>() {
                    @Override
                    public void onSuccess(List<DBMaterialBean> data) {
                        dbList.addAll(data);
                        setupCommonVideos(dbList);
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
            } else {
                dbList.addAll(GsonUtils.jsonToList(json, DBMaterialBean.class));
                setupCommonVideos(dbList);
            }
        } else {
            recyclerView.setAdapter(commonVideoAdapter);
            if (layoutManager == null) {
                layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
            }
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Keeps the first four materials at most and turns the last kept one into the tile. With 6
     * fetched, entries 0 to 2 stay videos and entry 3 becomes "more videos"; with 2 fetched, entry
     * 1 becomes the tile. The trimmed list is cached with the tile included, so a later cached
     * load already ends with it.
     */
    private void setupCommonVideos(List<DBMaterialBean> dbList) {
        if (dbList.isEmpty()) {
            return;
        }
        commonVideoList.clear();
        if (dbList.size() < 4) {
            commonVideoList.addAll(dbList);
        } else {
            for (int i = 0; i < 4; i++) {
                commonVideoList.add(dbList.get(i));
            }
        }
        // 最后一项改为“更多视频”入口
        DBMaterialBean item = commonVideoList.get(commonVideoList.size() - 1);
        item.setId(-99);
        item.setTitle("更多视频");
        commonVideoAdapter = new MontageTweetMaterialAdapter();
        commonVideoAdapter.setList(commonVideoList);
        commonVideoAdapter.setOnItemClickListener((adapter, view, position) -> onCommonVideoClick(adapter, view, position));
        recyclerView.setAdapter(commonVideoAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        recyclerView.setLayoutManager(layoutManager);
        SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", GsonUtils.beanToJson(commonVideoList));
    }

    /**
     * Built once with only the add tile. Selection -1 leaves nothing selected, and mode 1 is set
     * on the adapter. Removal arrives through child clicks and adding through item clicks; later
     * calls only reattach.
     */
    private void setupImageMaterials() {
        if (imageAdapter == null) {
            imageMaterialList.clear();
            DBMaterialBean item = new DBMaterialBean();
            item.setId(-99);
            item.setTitle("选择图片");
            imageMaterialList.add(item);

            imageAdapter = new MontageTweetMaterialAdapter();
            imageAdapter.setSelectedPosition(-1);
            imageAdapter.setMode(1);
            imageAdapter.setList(imageMaterialList);
            imageAdapter.setOnItemChildClickListener((adapter, view, position) -> onImageRemoveClick(adapter, view, position));
            imageAdapter.setOnItemClickListener((adapter, view, position) -> onImageAddClick(adapter, view, position));
        }
        recyclerView.setAdapter(imageAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        recyclerView.setLayoutManager(layoutManager);
    }
    /**
     * Same setup as the image list, but for the single album video.
     */
    private void showVideoList() {
        if (videoAdapter == null) {
            videoMaterialList.clear();
            DBMaterialBean video = new DBMaterialBean();
            video.setId(-99);
            video.setTitle("选择视频");
            videoMaterialList.add(video);
            videoAdapter = new MontageTweetMaterialAdapter();
            videoAdapter.setSelectedPosition(-1);
            videoAdapter.setMode(1);
            videoAdapter.setList(videoMaterialList);
            videoAdapter.setOnItemChildClickListener((adapter, view, position) -> onVideoRemoveClick(adapter, view, position));
            videoAdapter.setOnItemClickListener((adapter, view, position) -> onVideoAddClick(adapter, view, position));
        }
        recyclerView.setAdapter(videoAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Creates the dialog on first use and resets its text to 0% for each upload.
     */
    private void showUploadProgress() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(requireContext());
        }
        loadingDialog.showDialogWithText("上传中:0%");
    }


    /**
     * Starts an upload for each image. URLs are stored by index, so the order in which uploads
     * finish does not matter. Example: 3 images give [null, null, null] and a count of 3; when the
     * third success arrives the count reaches 0, and submitTask finds 3 URLs.
     */
    private void uploadImages(String audioUrl, int size) {
        showLoadingDialog("请稍后...");
        uploadedImageUrls = new ArrayList<>(Collections.nCopies(size, null));
        pendingUploads = size;
        for (int i = 0; i < size; i++) {
            uploadImage(audioUrl, imageAdapter.getItem(i), i);
        }
    }

    private void uploadImage(String audioUrl, DBMaterialBean imageBean, final int index) {
        // roundUrls captures this round's list. A callback whose round has since been replaced, by
        // a new round or by the null set on failure, no longer matches and is ignored.
        final List<String> roundUrls = uploadedImageUrls;
        UUID uuid = UUID.randomUUID();
        UploadManager.getInstance().uploadFile(imageBean.getLocalPath(), "generate_video", uuid.toString(),
                "png", null, new OSSServiceListener() {
                    @Override
                    public void onProgress(float currentProgress) {
                    }

                    @Override
                    public void onUploadFinish(boolean success, String objectName, String url) {
                        if (isDetachedOrDestroyed() || uploadedImageUrls != roundUrls) {
                            return;
                        }
                        if (!success) {
                            showToast("上传失败，请重试");
                            dismissLoadingDialog();
                            // Setting the list to null ends the round. The remaining callbacks of
                            // this round fail the identity check, and the next submit starts over.
                            uploadedImageUrls = null;
                            return;
                        }
                        // 已有图片上传失败，本轮上传作废
                        if (uploadedImageUrls == null) {
                            return;
                        }
                        uploadedImageUrls.set(index, url);
                        pendingUploads--;
                        // Only the last successful callback of the round re-enters submitTask.
                        if (pendingUploads <= 0) {
                            submitTask(audioUrl);
                        }
                    }
                });
    }

    @Override
    protected void initViews() {
        initLaunchersAndViews();
    }

    /**
     * All launchers are registered here, before any can be launched. The tab row is then filled,
     * and styles are loaded as the first content of the shared list.
     */
    private void initLaunchersAndViews() {
        durationRecyclerView = getBinding().rvDuration;
        recyclerView = getBinding().rvMaterial;

        materialLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // LocalMaterialActivity returns the picked material as a Serializable extra
                    // under "key".
                    DBMaterialBean res = (DBMaterialBean) result.getData().getSerializableExtra("key");
                    if (res != null) {
                        // Only results for which getItemPosition returns -1 change the list.
                        if (commonVideoAdapter.getItemPosition(res) == -1) {
                            // With more than 2 items, the last real entry (just before the tile)
                            // is removed before the new one goes to the front, so the length stays
                            // the same. For example, [a, b, c, more] becomes [res, a, b, more].
                            // With 2 items or fewer the list grows by one.
                            if (commonVideoAdapter.getItemCount() > 2) {
                                commonVideoList.remove(commonVideoAdapter.getItemCount() - 2);
                            }
                            commonVideoList.add(0, res);
                            commonVideoAdapter.setSelectedPosition(0);
                            commonVideoAdapter.notifyDataSetChanged();
                            SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", GsonUtils.beanToJson(commonVideoList));
                        }
                    }
                }
            }
        });
        videoPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult activityResult) {
                // Only result code 19901026 is handled; any other code, including a cancel, leaves
                // the list unchanged.
                if (activityResult.getResultCode() == 19901026) {
                    if (activityResult.getData() == null){
                        return;
                    }
                    // "select_result" carries Media items whose path and name fill the new
                    // material.
                    ArrayList<Media> resultList = activityResult.getData().getParcelableArrayListExtra("select_result");
                    if (resultList == null) {
                        return;
                    }
                    Logger2.log(GsonUtils.beanToJson(resultList));
                    if (resultList.isEmpty()) {
                        return;
                    }
                    Media video = resultList.get(0);
                    // A new video has to be uploaded again before the next submit.
                    uploadedVideoUrl = null;
                    DBMaterialBean item = new DBMaterialBean();
                    item.setVideoURL(video.path);
                    item.setLocalPath(video.path);
                    item.setTitle(video.name);
                    // With fewer than 2 items only the add tile is present, so the pick goes
                    // through addData at index 0. Otherwise it goes through setData at index 0.
                    if (videoAdapter.getItemCount() < 2) {
                        videoAdapter.addData(0, item);
                    } else {
                        videoAdapter.setData(0, item);
                    }
                }
            }
        });
        imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult activityResult) {
                if (activityResult.getResultCode() == 19901026) {
                    if (activityResult.getData() == null){
                        return;
                    }
                    ArrayList<Media> resultList = activityResult.getData().getParcelableArrayListExtra("select_result");
                    if (resultList == null) {
                        return;
                    }
                    Logger2.log(GsonUtils.beanToJson(resultList));
                    if (resultList.isEmpty()) {
                        return;
                    }
                    for (int i = 0; i < resultList.size(); i++) {
                        Media selectMediaBean = resultList.get(i);
                        DBMaterialBean bean = new DBMaterialBean();
                        bean.setCorverurl(selectMediaBean.path);
                        bean.setLocalPath(selectMediaBean.path);
                        bean.setTitle(selectMediaBean.name);
                        // Each pick is inserted just before the add tile, which keeps the tile
                        // last and the picks in their returned order.
                        imageAdapter.addData(imageAdapter.getItemCount() - 1, bean);
                    }
                }
            }
        });

        // The tab adapter's selection on each click is what submitTask later reads through
        // getSelectedItem.
        durationOptions = DataManager.getInstance().getMaterialSourceTypesWithAi();
        durationAdapter = new TabAdapter(R.layout.item_video_duration_select2);
        durationAdapter.setList(durationOptions);
        durationAdapter.setOnItemClickListener((adapter, view, position) -> onDurationSelected(adapter, view, position));
        durationRecyclerView.setAdapter(durationAdapter);
        durationRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        // Styles fill the shared RecyclerView first, which matches tab id 0.
        loadStyles();
        reserved();
    }

    /**
     * Marks the tab and swaps the shared RecyclerView content by the tab's id; ids outside 0 to 3
     * only change the selection.
     */
    private void onDurationSelected(BaseQuickAdapter adapter, View view, int position) {
        durationAdapter.setSelectedPosition(position);
        int i = ((TextBean) durationAdapter.getItem(position)).id;
        switch (i) {
            case 0:
                loadStyles();
                break;
            case 1:
                loadCommonVideos();
                break;
            case 2:
                showVideoList();
                break;
            case 3:
                setupImageMaterials();
                break;
        }
    }

    /**
     * Hides the base class dialog, and also hides the upload progress dialog while the fragment is
     * still attached.
     */
    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        if (!isDetachedOrDestroyed() && loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    /**
     * 通过视频地址创建任务，成功后用返回的任务 id 提交
     */
    public void createTaskFromVideo(String videoUrl) {
        // Request 1057 turns the video URL into a record. Its task id is then handed to
        // submitTask, which checks it and sends it as audioId.
        showLoadingDialog("请稍后");
        Map<String, Object> sendData = new HashMap<>();
        sendData.put("videoUrl", videoUrl);
        ApiClient.request(requireContext(), "1057", sendData, new ResponseListener() {

            @Override
            public void onSuccess(String message) {
                dismissLoadingDialog();
                if (isDetachedOrDestroyed()) {
                    return;
                }

                // The TypeToken keeps the generic BaseNetBean<RecordData> type for Gson, so
                // getData returns a RecordData.
                BaseNetBean<RecordData> recordDataBaseNetBean = GsonUtils.buildGson().fromJson(message, new TypeToken<BaseNetBean<RecordData>>() {
                }.getType());
                RecordData recordData = recordDataBaseNetBean.getData();

                submitTask(recordData.getTaskId());
            }

            @Override
            public void onFailed(String message) {
                dismissLoadingDialog();
                showToast(message);
            }


        });
    }


    /**
     * 上传二创视频，成功后写回视频地址
     */
    public void uploadSecondCreationVideo(VideoMaterialBean videoMaterialBean, String material0VideoUrl) {
        Logger2.log(Thread.currentThread().getName());
        long fileSize = FileUtil.getFileSize(requireActivity(), videoMaterialBean.getLocalUrl());
        long maxFileSize = RemoteConfigManager.getInstance().getMaxFileSize();
        // Files larger than the remote limit are rejected with a toast before any upload starts.
        if (fileSize > maxFileSize) {
            showToast("文件不能超过" + com.dmcbig.mediapicker.utils.FileUtils.getSizeInMB(maxFileSize) + "M");
            return;
        }
        UUID uuid = UUID.randomUUID();
        UploadManager.getInstance().uploadFile(videoMaterialBean.getLocalUrl(), "video_second_creation", uuid.toString(),
                "mp4", null, new OSSServiceListener() {
                    @Override
                    public void onProgress(float currentProgress) {
                    }

                    @Override
                    public void onUploadFinish(boolean success, String objectName, String url) {
                        if (isDetachedOrDestroyed()) {
                            return;
                        }
                        dismissLoadingDialog();
                        if (!success) {
                            showToast("上传失败，请重试");
                            return;
                        }
                        // On success the uploaded URL is written back into the passed bean;
                        // nothing else is started here.
                        videoMaterialBean.setVideoUrl(url);

                    }
                });
    }

    /**
     * Receives RxBus events with tag "refresh" on the main thread, the same tag that submitTask
     * posts to after a successful request.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(SessionData event) {
        String action = event.title;
        if (action.equals("anchor")
                || action.equals("music")
                || action.equals("srt")) {

        } else if (action.equals("textChange")) {

        }
    }

    private void reserved() {
    }


}
