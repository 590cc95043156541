/*
 * Turns text pulled from a short-video link into a video-generation request. onLinkInput either
 * reuses text stored for that link in a JSON history or starts server-side extraction through
 * ServerRecordTrans. The text then goes through handleText into generateVideo. generateVideo
 * gathers material paths for the selected source tab, uploads local files first and calls itself
 * again once they are done, then runs a sensitivity check and sends the request. uploadedVideoUrl,
 * imageUrls and pendingUploads carry upload results between callbacks, and RxBus "refresh" events
 * keep the anchor, music, subtitle and ratio labels current.
 */
package com.mg.dspsc.aiui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
import com.dmcbig.mediapicker.utils.FileUtils;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.MaterialManager;
import com.mg.dspsc.manager.QuotaManager;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.manager.SubtitleConfig;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.LocalMaterialActivity;
import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.aiui.activity.SelectBgmActivity;
import com.mg.dspsc.aiui.activity.SelectDubbingActivity;
import com.mg.dspsc.aiui.activity.VideoSettingActivity;
import com.mg.dspsc.aiui.adapter.rv.CartoonTweetStyleAdapter;
import com.mg.dspsc.aiui.adapter.rv.MontageTweetMaterialAdapter;
import com.mg.dspsc.aiui.adapter.rv.TabAdapter;
import com.mg.dspsc.aiui.dialog.LoadingDialog;
import com.mg.dspsc.anchor.AbstractTtsSynthesizer;
import com.mg.dspsc.anchor.AnchorDetailWrapper;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.binding.ScriptVideoBinding;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.callback.ResultListener;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.DBMaterialBean;
import com.mg.dspsc.network.bean.PaintingStyleBean;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.network.bean.VideoMaterialBean;
import com.mg.dspsc.upload.OSSServiceListener;
import com.mg.dspsc.upload.UploadManager;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.HandlerUtils;
import com.mg.dspsc.utils.LogUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.SensitivityCheckUtils;
import com.mg.dspsc.utils.ServerRecordTrans;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.utils.VideoSettingBgDialog;
import com.fenvero.common.util.PermissionChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All setup happens in setupViews, reached through initViews, so the launchers, durationAdapter
 * and recordTrans exist only after it has run.
 */
public class ScriptVideoFragment extends BaseVBFragment<ScriptVideoBinding> {

    /**
     * Label attached to every usage event and log line this screen records, for both success and
     * failure.
     */
    private final String featureName = "提取文案二创";
    TextView subtitleText;
    TextView bgmNameText;
    TextView anchorNameText;
    TextView ratioText;
    RecyclerView mainRecyclerView;
    LoadingDialog loadingDialog;
    /**
     * Created in setupViews; its listener receives the extraction result for the link passed to
     * requestRecordTrans.
     */
    ServerRecordTrans recordTrans;

    /**
     * Despite the name, holds the material source tabs; the id of the selected TextBean (0 to 3)
     * decides both which list mainRecyclerView shows and which branch generateVideo takes.
     */
    RecyclerView durationList;
    List<TextBean> durations = null;
    TabAdapter durationAdapter;

    /**
     * Backing list of videoAdapter, holding at most four entries, the last of which is the -99
     * "more" entry, and mirrored to SPUtils whenever it changes.
     */
    private final List<DBMaterialBean> recentMaterials = new ArrayList<>();
    MontageTweetMaterialAdapter videoAdapter;
    private ActivityResultLauncher<Intent> materialLauncher;

    /**
     * Holds the -99 "add" entry plus at most one picked album video, which stays at index 0.
     */
    private final List<DBMaterialBean> albumMaterials = new ArrayList<>();
    MontageTweetMaterialAdapter albumAdapter;
    private ActivityResultLauncher<Intent> videoResultLauncher;
    /**
     * Remote URL of the currently picked album video; it is set to null when a new video is
     * picked, so the next generateVideo uploads again instead of reusing a stale URL.
     */
    private String uploadedVideoUrl = null;

    private final List<DBMaterialBean> pictureMaterials = new ArrayList<>();
    MontageTweetMaterialAdapter pictureAdapter;
    private ActivityResultLauncher<Intent> imagePickLauncher;
    /**
     * Remote picture URLs indexed like the picture items. It is set to null once any upload in a
     * batch fails, which makes the next generateVideo start a fresh batch.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Uploads still outstanding in the current picture batch; the callback that brings it to zero
     * triggers generateVideo.
     */
    int pendingUploads = 0;
    CartoonTweetStyleAdapter styleAdapter;
    /**
     * One horizontal layout manager shared by the common-material, album and picture lists;
     * setupStyleList always replaces it with a new one.
     */
    private LinearLayoutManager layoutManager;

    private static final String LINK_DATA_KEY = "LINK_DATA";
    private String cachedLink = null;
    /**
     * Set before an extraction request is sent so repeated input of an uncached link does not
     * start a second request; requestRecordTrans clears it again.
     */
    boolean linkChecked = false;
    /**
     * JSON array of {link, content} objects, reloaded from storage on each onLinkInput and
     * rewritten by saveLinkHistory.
     */
    private String linkHistory = "[]";
    /**
     * Link of the extraction in progress; saveLinkHistory pairs it with the text the extraction
     * returns.
     */
    String currentLink;
    String pendingLink;
    String lastText;




    /**
     * Marks the tapped tab as selected and swaps mainRecyclerView to the matching list: 0 styles,
     * 1 common video materials, 2 album video, 3 pictures. Any other id only moves the selection.
     * generateVideo reads the same selection later.
     */
    private void onDurationClick(BaseQuickAdapter com, View view, int position) {
        durationAdapter.setSelectedPosition(position);
        TextBean item = (TextBean) durationAdapter.getItem(position);
        switch (item.id) {
            case 0:
                setupStyleList();
                break;
            case 1:
                loadCommonMaterials();
                break;
            case 2:
                setupAlbumList();
                break;
            case 3:
                setupPictureList();
                break;
            default:
                break;
        }
    }

    /**
     * Clears linkChecked before starting extraction, so onLinkInput can request again once this
     * call returns; the result arrives in the ResultListener built in setupViews.
     */
    private void requestRecordTrans(String link) {
        linkChecked = false;

        recordTrans.startRecordTrans(link, false);
    }

    /**
     * The adapter is built only once and then reattached, so picked pictures survive tab switches.
     */
    private void setupPictureList() {
        if (pictureAdapter == null) {
            pictureMaterials.clear();
            // -99 marks the "add" placeholder entry
            DBMaterialBean db = new DBMaterialBean();
            db.setId(-99);
            db.setTitle("选择图片");
            pictureMaterials.add(db);

            pictureAdapter = new MontageTweetMaterialAdapter();
            pictureAdapter.setSelectedPosition(-1);
            pictureAdapter.setMode(1);
            pictureAdapter.setNewInstance(pictureMaterials);
            pictureAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                onPictureRemoveClick(adapter, view, position);
            });
            pictureAdapter.setOnItemClickListener((adapter, view, position) -> {
                onPictureItemClick(adapter, view, position);
            });
        }
        mainRecyclerView.setAdapter(pictureAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        mainRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The ratio label comes from the cached ratio options at the stored ratio position. The
     * subtitle label shows the size in px when subtitles are on, for example 40px, and the "off"
     * text otherwise.
     */
    private void refreshSubtitleInfo() {
        String title =
                DataManager.getInstance()
                        .getCachedRatioOptions()
                        .get(CommonSetting.instance().getVideoRadioPosition())
                        .title;
        boolean isOpen = CommonSetting.instance().getIsSrt();
        int size = CommonSetting.instance().getSrtSize();
        subtitleText.setText(String.format("字幕：%s", isOpen ? size + "px" : "关"));
        ratioText.setText(title);
    }


    /**
     * Uploads one picture as png under a random UUID name and stores its URL at the item's
     * position in imageUrls. Positions are preset by uploadAlbum, so uploads may finish in any
     * order.
     */
    private void uploadPictureItem(String str, DBMaterialBean bean, int position) {
        Log.e("##############", "onUploadFinish  inputStr==" + str + "  position==" + position);
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString();
        UploadManager.getInstance().upload(bean.getLocalPath(), "generate_video", fileName, "png", null ,new OSSServiceListener() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onUploadFinish(boolean result, String errMsg, String url) {
                // Results that arrive after the fragment is gone are dropped before they touch
                // views or state.
                if (isDetachedOrDestroyed()) {
                    return;
                }
                Log.e("##############", "onUploadFinish  result==" + result);
                if (!result) {
                    showToast("上传失败，请重试");
                    dismissLoadingDialog();
                    // Nulling the list makes the remaining callbacks of this batch return early
                    // below, and it makes the next generateVideo upload every picture again.
                    imageUrls = null;
                    return;
                }
                // An earlier upload of this batch already failed
                if (imageUrls == null) {
                    return;
                }
                Log.e("##############", "onUploadFinish  mImagePaths==" + imageUrls.size());
                imageUrls.set(position, url);
                // With three pictures, pendingUploads starts at 3. The third successful finish
                // brings it to 0, and generateVideo runs again with the same text, now finding
                // imageUrls sized to match.
                if (--pendingUploads <= 0) {
                    generateVideo(str);
                }
            }
        });
    }

    /**
     * Only the child view with id tv removes the entry; taps elsewhere on the item are handled by
     * onAlbumItemClick.
     */
    private void onAlbumRemoveClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        if (view.getId() == R.id.tv) {
            albumAdapter.removeAt(i);
        }
    }

    /**
     * A new adapter and layout manager are made on every call, so the style selection resets to
     * the first item. The adapter is attached only after the fetch succeeds, so on error
     * mainRecyclerView keeps whatever it showed before.
     */
    private void setupStyleList() {
        styleAdapter = new CartoonTweetStyleAdapter();
        layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        mainRecyclerView.setLayoutManager(layoutManager);
        // Fetch cartoon tweet style list asynchronously
        DataManager.getInstance()
                .fetchTuiWenPaintingStyles(
                        new ResultCallback<List<PaintingStyleBean>>() {
                            @Override
                            public void onSuccess(List<PaintingStyleBean> data) {
                                mainRecyclerView.setAdapter(styleAdapter);
                                styleAdapter.setList(data);
                                styleAdapter.setOnItemClickListener(
                                        (com, view, position) -> {
                                            onStyleClick(com, view, position);
                                        });
                                // Preselecting index 0 gives generateVideo a style even if the
                                // user never taps one.
                                styleAdapter.setSelectedPosition(0);
                            }

                            @Override
                            public void onError(String error) {
                            }


                            private void onStyleClick(BaseQuickAdapter com, View view, int position) {
                                styleAdapter.setSelectedPosition(position);
                            }
                        });
    }

    private void openVideoSettings(View view) {
        Intent intent = new Intent(requireActivity(), VideoSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Resolves the current anchor again by its name to get the display name and the lg value,
     * which is stored as the anchor type. It returns quietly when the current anchor or its nested
     * detail is missing.
     */
    @SuppressLint("SetTextI18n")
    private void refreshAnchor() {
        AnchorDetailWrapper cachedDetail = AnchorManager.getInstance().getCurrentAnchor();
        if (cachedDetail == null) {
            return;
        }
        if (cachedDetail.getAnchorDetail() == null ||
                cachedDetail.getAnchorDetail().getAnchor() == null) {
            return;
        }
        String anchorName = cachedDetail.getAnchorDetail().getAnchor().getName();

        AnchorDetailWrapper anchorDetail = AnchorManager.getInstance().findAnchorByName(anchorName);
        String name = anchorDetail.getAnchorDetail().getAnchor().getName();
        getBinding().anchorNameText.setText(String.format("%s", name));
        String lg = anchorDetail.getAnchorDetail().getAnchor().getLg();
        CommonSetting.instance().setAnchorType(lg);
    }

    /**
     * Reuses one LoadingDialog for the fragment and starts it at 0%; the album upload in
     * generateVideo then rewrites the percentage.
     */
    private void showUploadDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(requireContext());
        }
        loadingDialog.showDialogWithText("上传中:0%");
    }


    /**
     * The -99 entry opens LocalMaterialActivity, whose result materialLauncher handles; any other
     * entry becomes the selection that generateVideo's case 1 sends.
     */
    private void onRecentMaterialClick(BaseQuickAdapter com, View mad, int position) {
        Logger2.log("initMontageTweetBeans");
        DBMaterialBean item = videoAdapter.getItem(position);
        if (item.getId() == -99) {
            Intent intent = new Intent();
            intent.setClass(requireActivity(), LocalMaterialActivity.class);
            materialLauncher.launch(intent);
        } else {
            videoAdapter.setSelectedPosition(position);
        }
    }

    /**
     * On first use, builds the list from the JSON cached in SPUtils, or fetches it from
     * MaterialManager when nothing is cached. Later calls only reattach the existing adapter. If
     * the fetch fails, nothing is shown and videoAdapter stays null, so the next tap tries again.
     */
    private void loadCommonMaterials() {
        if (videoAdapter == null) {
            List<DBMaterialBean> list = new ArrayList<>();
            String json = (String) SPUtils.get("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", "");
            if (PermissionChecker.isEmpty(json)) {
                MaterialManager.getInstance().fetchMaterials(BaseApplication.appContext, "1", 1, new ResultCallback<List<DBMaterialBean>>() {
                    @Override
                    public void onSuccess(List<DBMaterialBean> mData) {
                        list.addAll(mData);
                        showRecentMaterials(list);
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            } else {
                List<DBMaterialBean> lt = GsonUtils.jsonToList(json, DBMaterialBean.class);
                list.addAll(lt);
                showRecentMaterials(list);
            }
        } else {
            mainRecyclerView.setAdapter(videoAdapter);
            if (layoutManager == null) {
                layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
            }
            mainRecyclerView.setLayoutManager(layoutManager);
        }
    }


    /**
     * Entry point for creating a task from text. Length and login checks come first. The source
     * tab then decides the material paths, and each upload branch returns and calls this method
     * again once its upload completes.
     */
    private void generateVideo(String str) {
        if (str.length() > RemoteConfigManager.getInstance().getMaxTextSize()) {
            showToast("字符超限了");
            return;
        }

        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(requireActivity());
            return;
        }
        List<String> paths = new ArrayList<>();
        // The type sent to the server is 3 for the style tab and for unknown ids, 2 for either
        // kind of video material, and 1 for pictures. Type 3 also sets the boolean passed to the
        // sensitivity check.
        int type = 2;
        TextBean currentDuration = durationAdapter.getSelectedItem();
        switch (currentDuration.id) {
            case 0:
                type = 3;
                break;
            case 1:
                type = 2;
                DBMaterialBean item = videoAdapter == null ? null : videoAdapter.getSelectedItem();
                if (item != null) {
                    paths.add(item.template_url);
                } else {
                    showToast("请选择视频素材");
                    return;
                }
                break;
            case 2:
                type = 2;
                // Item 0 is the picked video when there is one. Otherwise it is the placeholder,
                // which has no local path, so the empty-path test covers "nothing picked".
                DBMaterialBean album = albumAdapter.getItem(0);
                if (album == null || PermissionChecker.isEmpty(album.getLocalPath())) {
                    showToast("请选择相册视频");
                    return;
                }
                String imgPath = album.getLocalPath();
                // A URL from an earlier pass is reused, so the second call after the upload skips
                // straight to the request.
                if (!PermissionChecker.isEmpty(uploadedVideoUrl)) {
                    paths.add(uploadedVideoUrl);
                    break;
                }

                // Upload the album video first, then run again with its remote URL
                showUploadDialog();
                UUID uuid = UUID.randomUUID();
                String fileName = uuid.toString();
                UploadManager.getInstance().upload(imgPath, "generate_video", fileName, "mp4", null,new OSSServiceListener() {
                    @Override
                    public void onProgress(float progress) {
                        // Progress is handed to post before the dialog is touched.
                        post(()->{
                            progress2(progress);
                        });
                    }

                    private void progress2(float progress) {
                        if (isDetachedOrDestroyed()) {return;}
                        if (loadingDialog != null) {
                            // Progress is a fraction: 0.42 is shown as 42%.
                            loadingDialog.showDialogWithText("上传中:" + (int) (progress * 100) + "%");
                        }
                    }

                    @Override
                    public void onUploadFinish(boolean result, String errMsg, String url) {
                        showLoadingDialog("请稍后...");
                        if (isDetachedOrDestroyed()) {return;}
                        if (loadingDialog == null) {return;}
                        if (!result) {
                            showToast("上传失败，请重试");
                            dismissLoadingDialog();
                            return;
                        }
                        // Storing the URL before re-entering makes the next pass take the reuse
                        // branch above instead of uploading again.
                        uploadedVideoUrl = url;
                        generateVideo(str);
                    }


                });
                // This pass ends here; the call made from onUploadFinish sends the request.
                return;

            case 3:
                // The placeholder is not counted: three pictures plus the placeholder give 4 - 1 =
                // 3.
                int itemCount = pictureAdapter.getItemCount() - 1;
                if (itemCount < 1) {
                    showToast("请选择图片");
                    return;
                }
                type = 1;
                // Uploads are needed when no URLs exist yet or the count no longer matches the
                // pictures, for example after more were added. uploadPictureItem calls back into
                // this method when the batch ends.
                if (imageUrls == null || imageUrls.size() != itemCount) {
                    uploadAlbum(str, itemCount);
                    return;
                }
                paths.addAll(imageUrls);
                break;
            default:
                type = 3;
                break;
        }
        // From here the request is built only after the sensitivity check succeeds; both failure
        // paths close the dialog.
        showLoadingDialog("请稍后...");
        int finalType = type;
        SensitivityCheckUtils.tweetSensitivityCheck(requireContext(), str, finalType == 3, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                showLoadingDialog("请稍后...");
                Map<String, Object> params = new HashMap<>();
                Map<String, Object> synthRequest = new HashMap<>();
                Map<String, Object> advance = new HashMap<>();
                Map<String, Object> fontParam = new HashMap<>();
                if (CommonSetting.instance().getIsBackgroundMusic()) {
                    synthRequest.put("bgMusic", CommonSetting.instance().getBackgroundMusicPath2());
                }
                // The anchor id comes from the current anchor, and speed and volume are sent as
                // strings.
                synthRequest.put("anchor", AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getId());
                synthRequest.put("isEmotion", "0");
                synthRequest.put("degree", "0");
                synthRequest.put("style", "0");
                synthRequest.put("speed", AnchorManager.getInstance().getAnchorSpeed() + "");
                synthRequest.put("isNewText", "1");
                synthRequest.put("anchorVolume", AnchorManager.getInstance().getAnchorVolume() + "");
                synthRequest.put("isSrt", "1");
                // The script goes through the synthesizer's normalizeText before being sent.
                synthRequest.put("text", AbstractTtsSynthesizer.normalizeText(str));

                // Fixed timing and volume values for the synthesis; only the music volume ratio
                // comes from settings.
                advance.put("textInterval", "3");
                advance.put("musicStartTime", "0");
                advance.put("musicVolumeRatio", CommonSetting.instance().getBackgroundMusicVolumeBackstage());
                advance.put("textVolumeRatio", "1");
                advance.put("musicEndTime", "-1");
                advance.put("afterTextTime", "0");
                advance.put("beforeTextTime", "2");
                advance.put("loopTime", "1");

                // Subtitle styling: size and colour come from the user's settings, font name and
                // code from SubtitleConfig, and position and box are fixed.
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

                // styleAdapter is created in setupViews, so once setup has run the style entry is
                // sent whatever tab is active.
                if (styleAdapter != null) {
                    params.put("style", styleAdapter.getSelectedStyle());
                }
                params.put("type", finalType);
                params.put("url", paths);
                // The ratio is sent as the id of the option at the stored ratio position, the same
                // option refreshSubtitleInfo shows.
                TextBean textBean = DataManager.getInstance().getCachedRatioOptions().get(CommonSetting.instance().getVideoRadioPosition());
                params.put("ratio", textBean.id);
                params.put("enableSrt", CommonSetting.instance().getIsSrt());
                params.put("isEffect", true);
                ApiClient.sendRequest(requireActivity(), "13010", params, new ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        UmengUtil.useEventMapUserUse(UserManager.userId, "成功", featureName);
                        LogUtils.saveLogFile2(featureName + " 1035:: " + response);
                        dismissLoadingDialog();

                        RxBus.get().post("refresh", new SessionData("REFRESH_WORK_LIST"));

                        Intent intent = new Intent(requireActivity(), MainActivity.class);
                        intent.putExtra("index", 2);
                        startActivity(intent);
                        showToast("任务创建完成");
                    }

                    @Override
                    public void onFailed(String str, List<String> list) {
                        dismissLoadingDialog();
                        showToast("注意敏感词：" + list.get(0));
                        LogUtils.saveLogFile2(featureName + " 1035 onFailed 注意敏感词:: " + list.get(0));
                        UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + list.get(0), featureName);
                    }

                    @Override
                    public void onFailed(String error) {
                        dismissLoadingDialog();
                        showToast(error);
                        LogUtils.saveLogFile2(featureName + " 1035 onFailed 注意敏感词:: " + error);
                        UmengUtil.useEventMapUserUse("-1", UserManager.userId, error, featureName);
                    }
                });
            }

            @Override
            public void onFailed(String message, List<String> errors) {
                dismissLoadingDialog();
                if (errors != null) {
                    try {
                        if (!errors.isEmpty()) {
                            showToast("敏感词：" + errors.get(0));
                            UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + errors.get(0), featureName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void openBgmSelect(View view) {
        Intent intent = new Intent(requireActivity(), SelectBgmActivity.class);
        startActivity(intent);
    }

    /**
     * Registers the fragment with RxBus, which onDestroy undoes, caches the bound views, registers
     * the three result launchers, builds the source tabs and the extraction client, and then fills
     * the labels. The style list is the first one shown.
     */
    private void setupViews() {
        RxBus.get().register(this);
        subtitleText = getBinding().subtitleText;
        bgmNameText = getBinding().bgmNameText;
        anchorNameText = getBinding().anchorNameText;
        ratioText = getBinding().ratioText;
        durationList = getBinding().durationList;
        mainRecyclerView = getBinding().mainRecyclerView;

        materialLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onActivityResult(ActivityResult activityResult) {
                // Only RESULT_OK with a non-null "key" material is handled, and a material already
                // in the list is ignored.
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    DBMaterialBean dBMaterialBean = (DBMaterialBean) activityResult.getData().getSerializableExtra("key");
                    if (dBMaterialBean != null) {
                        int i = videoAdapter.getItemPosition(dBMaterialBean);
                        if (i == -1) {
                            // Drops the last real entry before the "more" entry to stay at four
                            // items, then puts the new one first. For example [A,B,C,More] becomes
                            // [A,B,More] and then [X,A,B,More], with X selected and persisted.
                            if (videoAdapter.getItemCount() > 2) {
                                recentMaterials.remove(videoAdapter.getItemCount() - 2);
                            }
                            recentMaterials.add(0, dBMaterialBean);
                            videoAdapter.setSelectedPosition(0);
                            // recentMaterials is the list given to setNewInstance, so the direct
                            // edits above only show after this notify.
                            videoAdapter.notifyDataSetChanged();
                            String json = GsonUtils.beanToJson(recentMaterials);
                            SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", json);
                        }
                    }
                }
            }
        });

        videoResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult activityResult) {
                // Only the result code checked here is accepted; cancels and every other code are
                // ignored.
                if (activityResult.getResultCode() != 19901026) {
                    return;
                }
                Intent intent = activityResult.getData();
                if (intent == null) {
                    return;
                }
                ArrayList<Media> mediaList = intent.getParcelableArrayListExtra("select_result");
                if (mediaList == null) {
                    return;
                }
                Logger2.log(GsonUtils.beanToJson(mediaList));
                if (mediaList.isEmpty()) {
                    return;
                }
                Media media = mediaList.get(0);
                DBMaterialBean dBMaterialBean = new DBMaterialBean();
                dBMaterialBean.setVideoURL(media.path);
                dBMaterialBean.setLocalPath(media.path);
                dBMaterialBean.setTitle(media.name);
                Logger2.log(GsonUtils.beanToJson(dBMaterialBean));
                uploadedVideoUrl = null;
                // Fewer than two items means only the placeholder is there, so the video is
                // inserted in front of it. Otherwise the video at index 0 is replaced, keeping a
                // single video.
                if (albumAdapter.getItemCount() < 2) {
                    albumAdapter.addData(0, dBMaterialBean);
                } else {
                    albumAdapter.setData(0, dBMaterialBean);
                }
            }
        });

        imagePickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult activityResult) {
                // Accepts the same result code as the video picker, and it appends each picked
                // picture instead of replacing.
                if (activityResult.getResultCode() != 19901026) return;
                Intent intent = activityResult.getData();
                if (intent == null) {return;}
                ArrayList<Media> mediaList = intent.getParcelableArrayListExtra("select_result");
                if (mediaList == null) {return;}
                Logger2.log(GsonUtils.beanToJson(mediaList));
                if (mediaList.isEmpty()) {return;}
                for (int i = 0; i < mediaList.size(); i++) {
                    Media picker = mediaList.get(i);
                    DBMaterialBean db = new DBMaterialBean();
                    db.setCorverurl(picker.path);
                    db.setLocalPath(picker.path);
                    db.setTitle(picker.name);
                    // Insert before the trailing "add" placeholder
                    pictureAdapter.addData(pictureAdapter.getItemCount() - 1, db);
                }
            }
        });

        // Tabs come from DataManager's source types. Their ids drive onDurationClick and
        // generateVideo.
        durations = DataManager.getInstance().getMaterialSourceTypesWithAi();
        durationAdapter = new TabAdapter(R.layout.item_video_duration_select2);
        durationAdapter.setNewInstance(durations);
        durationAdapter.setOnItemClickListener((com, view, position) -> {
            onDurationClick(com, view, position);
        });
        durationList.setAdapter(durationAdapter);
        durationList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));

        // Event 2 carries the extracted text: it records usage, consumes one unit of quota, stores
        // the link and text in the history, and continues to handleText. Events 3 and 4 carry a
        // message that is shown as the dialog closes. Other ids are ignored.
        recordTrans = new ServerRecordTrans(getActivity(), new ResultListener() {
            @Override
            public void onResult(int eventId, String text) {
                if (eventId == 2) {
                    UmengUtil.useEventMapUserUse(UserManager.userId, "成功", featureName);
                    QuotaManager.getInstance().consumeOne(true);
                    saveLinkHistory(currentLink, text);
                    lastText = text;
                    handleText(text);
                } else if (eventId == 3 || eventId == 4) {
                    showToast(text);
                    dismissLoadingDialog();
                    UmengUtil.useEventMapUserUse("-1", UserManager.userId, text, featureName);
                }
            }
        });

        setupStyleList();
        refreshAnchor();
        refreshBgmName();
        refreshSubtitleInfo();
        bindClickListeners();
    }

    /**
     * Keeps at most the first four materials and turns the last kept one into the -99 "more"
     * entry, so at most three real materials show. For example, six fetched items keep A, B, C and
     * the "more" entry. An empty list gets one blank bean for that role.
     */
    private void showRecentMaterials(List<DBMaterialBean> list) {
        recentMaterials.clear();
        if (list.size() < 4) {
            recentMaterials.addAll(list);
        } else {
            for (int i = 0; i < 4; i++) {
                recentMaterials.add(list.get(i));
            }
        }
        if (recentMaterials.isEmpty()) {
            recentMaterials.add(new DBMaterialBean());
        }
        // The last entry is turned into the "more videos" entry
        DBMaterialBean last = recentMaterials.get(recentMaterials.size() - 1);
        last.setId(-99);
        last.setTitle("更多视频");
        videoAdapter = new MontageTweetMaterialAdapter();
        videoAdapter.setNewInstance(recentMaterials);
        videoAdapter.setOnItemClickListener((com, mad, i) -> {
            onRecentMaterialClick(com, mad, i);
        });
        mainRecyclerView.setAdapter(videoAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        mainRecyclerView.setLayoutManager(layoutManager);

        // Caching the shown list lets the next loadCommonMaterials skip the network fetch.
        String json = GsonUtils.beanToJson(recentMaterials);
        SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", json);
    }

    private void openDubbing(View view) {
        Intent intent = new Intent(requireActivity(), SelectDubbingActivity.class);
        startActivity(intent);
    }

    /**
     * Without MANAGE_EXTERNAL_STORAGE it hands off to the permission flow and returns, so the user
     * has to tap again after granting. Otherwise it opens the picker in mode 102 with a single
     * selection, handled by videoResultLauncher.
     */
    private void pickVideo() {
        boolean exp = PermissionUtils.checkPermission(requireContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        if (!exp) {
            ArrayList<String> explain = new ArrayList<>();
            explain.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(requireActivity(), explain, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(requireActivity(), PickerActivity.class);
        intent.putExtra("select_mode", 102);
        intent.putExtra("max_select_count", 1);
        videoResultLauncher.launch(intent);
    }

    /**
     * Presizes imageUrls with nulls so uploadPictureItem can fill slots out of order. It sets the
     * counter before starting any upload, because a callback that ran first would otherwise see a
     * wrong count. Items 0 to itemCount-1 are exactly the pictures, since the placeholder is last.
     */
    private void uploadAlbum(String magResult, int itemCount) {
        showLoadingDialog("请稍后...");
        imageUrls = new ArrayList<>(Collections.nCopies(itemCount, null));
        Log.e("##############", "uploadPhotoAlbum  itemCount==" + itemCount);
        pendingUploads = itemCount;
        for (int i = 0; i < itemCount; i++) {
            DBMaterialBean db = pictureAdapter.getItem(i);
            uploadPictureItem(magResult, db, i);
        }
    }

    /**
     * Only the placeholder reacts to taps and opens the video picker; tapping the picked video
     * does nothing.
     */
    private void onAlbumItemClick(BaseQuickAdapter com, View mad, int i) {
        Logger2.log("initMaterial2");
        DBMaterialBean item = albumAdapter.getItem(i);
        if (item.getId() == -99) {
            pickVideo();
        }
    }

    /**
     * Keeps imageUrls aligned with the pictures when it holds one URL per picture. For example,
     * with three uploaded pictures (four items), removing index 1 drops URL 1 too. Otherwise the
     * list is left alone, and the size mismatch makes generateVideo upload again.
     */
    private void onPictureRemoveClick(BaseQuickAdapter com, View view, int i) {
        if (view.getId() == R.id.tv) {
            if (imageUrls != null && imageUrls.size() == pictureAdapter.getData().size() - 1) {
                imageUrls.remove(i);
            }
            pictureAdapter.removeAt(i);
        }
    }

    /**
     * Shows the "none" text when music is switched off or no name is stored.
     */
    private void refreshBgmName() {
        String name = CommonSetting.instance().getBackgroundMusicName();
        if (PermissionChecker.isEmpty(name) || !CommonSetting.instance().getIsBackgroundMusic()) {
            name = "无";
        }
        bgmNameText.setText(String.format("%s", name));
    }


    /**
     * Dubbing, music and video settings open their own screens; the ratio button shows the shared
     * settings dialog instead.
     */
    private void bindClickListeners() {
        getBinding().dubbingButton.setOnClickListener(view -> openDubbing(view));
        getBinding().bgmButton.setOnClickListener(view -> openBgmSelect(view));
        getBinding().videoSettingButton.setOnClickListener(view -> openVideoSettings(view));
        getBinding().ratioButton.setOnClickListener(view -> VideoSettingBgDialog.INSTANCE.showSettingBgDialog());
    }

    /**
     * Empty text and the server's "no script" text both end the flow with a message on the main
     * thread. Any other text starts task creation.
     */
    private void handleText(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.equals("该资源无文案", text)) {
            HandlerUtils.post(() -> {
                dismissLoadingDialog();
                Toaster.show("该资源无文案");
            });
        } else {
            generateVideo(text);
        }
    }

    /**
     * Same permission hand-off as pickVideo, but it uses multi-select mode 100 and appends the
     * picked pictures through imagePickLauncher.
     */
    private void pickImages() {
        boolean hasStoragePermission = PermissionUtils.checkPermission(requireActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        if (!hasStoragePermission) {
            ArrayList<String> explanation = new ArrayList<>();
            explanation.add("存储权限用于选择图片素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(requireActivity(), explanation, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(requireActivity(), PickerActivity.class);
        intent.putExtra("select_mode", 100);
        // Limited by the remote maximum minus the pictures already there, placeholder left out. For
        // example, a maximum of 9 with 3 pictures plus the placeholder allows 6 more.
        intent.putExtra("max_select_count", RemoteConfigManager.getInstance().getMaxImageCount() - (pictureAdapter.getItemCount() - 1));
        imagePickLauncher.launch(intent);
    }

    /**
     * Built once and reattached like the picture list. The placeholder becomes the last item once
     * a video is inserted at index 0.
     */
    private void setupAlbumList() {
        if (albumAdapter == null) {
            albumMaterials.clear();
            DBMaterialBean db = new DBMaterialBean();
            db.setId(-99);
            db.setTitle("选择视频");
            albumMaterials.add(db);

            albumAdapter = new MontageTweetMaterialAdapter();
            albumAdapter.setSelectedPosition(-1);
            albumAdapter.setMode(1);
            albumAdapter.setNewInstance(albumMaterials);
            albumAdapter.setOnItemChildClickListener((com, view, position) -> {
                onAlbumRemoveClick(com, view, position);

            });
            albumAdapter.setOnItemClickListener((com, mad, i) -> {
                onAlbumItemClick(com, mad, i);
            });
        }
        mainRecyclerView.setAdapter(albumAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        mainRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Only the placeholder opens the picture picker; taps on pictures are ignored, and removal
     * goes through onPictureRemoveClick.
     */
    private void onPictureItemClick(BaseQuickAdapter com, View mad, int i) {
        Logger2.log("initMaterial3");
        DBMaterialBean item = pictureAdapter.getItem(i);
        if (item.getId() == -99) {
            pickImages();
        }
    }

    /**
     * Appends the newest entry and then drops the oldest until the limit is met. With a limit of 3
     * and three stored entries, the fourth is added and index 0 removed. The stored value and
     * linkHistory are updated together. On a parse error the exception is printed and both stay as
     * they were.
     */
    private void saveLinkHistory(String link, String text) {
        int maxCount = RemoteConfigManager.getInstance().getLinkHistoryCount();
        try {
            JSONArray linkArray = new JSONArray(linkHistory);
            JSONObject newEntry = new JSONObject();
            newEntry.put("link", link);
            newEntry.put("content", text);
            linkArray.put(newEntry);

            while (linkArray.length() > maxCount) {
                linkArray.remove(0);
            }

            SPUtils.putLink(LINK_DATA_KEY, linkArray.toString());
            linkHistory = linkArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        setupViews();
    }

    /**
     * Public entry for a pasted link. It opens the loading dialog, reloads the history, and reuses
     * stored text for a link that matches a stored link after trimming; the input itself is not
     * trimmed. Without a match, it requests extraction only while linkChecked is false. A JSON
     * error is printed and nothing further happens.
     */
    public void onLinkInput(String link) {
        showLoadingDialog("请稍后");
        currentLink = link;
        linkHistory = (String) SPUtils.getLink(LINK_DATA_KEY, "[]");

        try {
            JSONArray historyArray = new JSONArray(linkHistory);
            JSONObject cachedEntry = null;
            for (int i = 0; i < historyArray.length(); i++) {
                JSONObject entry = historyArray.getJSONObject(i);
                if (link.equals(entry.getString("link").trim())) {
                    cachedEntry = entry;
                    break;
                }
            }
            if (cachedEntry != null) {
                linkChecked = true;
                String cachedText = cachedEntry.getString("content");
                lastText = cachedText;
                handleText(cachedText);
            } else {
                if (!linkChecked) {
                    linkChecked = true;
                    UmengUtil.useEvent("", "文案提取,短视频链接-提取文案");
                    requestRecordTrans(link);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects files larger than the remote limit, with the limit shown in MB. Otherwise it uploads
     * under a random UUID name and writes the resulting URL back onto the bean. The finish
     * callback closes the loading dialog but opens none itself.
     */
    public void uploadVideoMaterial(VideoMaterialBean tu, String bgm) {
        Logger2.log(Thread.currentThread().getName());
        long length = FileUtil.getFileSize(requireActivity(), tu.getLocalUrl());
        long maxFileSize = RemoteConfigManager.getInstance().getMaxFileSize();
        if (length > maxFileSize) {
            showToast("文件不能超过" + FileUtils.getSizeInMB(maxFileSize) + "M");
            return;
        }
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString();
        UploadManager.getInstance().upload(tu.getLocalUrl(), "video_second_creation", fileName, "mp4", null, new OSSServiceListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onUploadFinish(boolean result, String errMsg, String url) {
                if (isDetachedOrDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                if (!result) {
                    showToast("上传失败，请重试");
                    return;
                }

                tu.setVideoUrl(url);
            }
        });
    }

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
    }

    /**
     * Undoes the RxBus registration from setupViews; any exception from unregistering is printed,
     * not thrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            RxBus.get().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread for "refresh" events. The title picks which label to rebuild:
     * anchor, music or subtitle/ratio. "textChange" and unknown titles are ignored.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            })
    public void onRefresh(SessionData data) {
        String title = data.title;
        if (title.equals("anchor")) {
            refreshAnchor();
        } else if (title.equals("music")) {
            refreshBgmName();
        } else if (title.equals("srt")) {
            refreshSubtitleInfo();
        } else if (title.equals("textChange")) {

        }
    }


}
