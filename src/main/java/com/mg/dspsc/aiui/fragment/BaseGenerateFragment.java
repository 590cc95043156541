/*
 * Lets a subclass gather source material for a video-generation task and then start that task.
 * showGenerateModeDialog picks an option from the dialog. That option opens the image picker, the
 * video picker or the local-material screen through a launcher, or it calls generateMaterial
 * directly with buildType 1. Each picker result writes imagePaths or videoLocalPath and then calls
 * the subclass's OnDoneCallback. generateMaterial sends the text to a sensitivity check, and its
 * callbacks later read selectedTextBean, imagePaths and videoLocalPath from this fragment. The
 * subclass must call the matching register method while the fragment is being created, because a
 * launcher field stays null until then.
 */
package com.mg.dspsc.aiui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import logger.util.log.Logger2;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hjq.toast.Toaster;
import com.mg.dspsc.aiui.activity.LocalMaterialActivity;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.callback.DialogShowCallback;
import com.mg.dspsc.callback.SelectListener;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.ExportManager;
import com.mg.dspsc.network.bean.DBMaterialBean;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.SensitivityCheckUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BaseGenerateFragment extends BaseFragment {

    /**
     * Each launcher is assigned only by its register method, and the launch methods use it without
     * a null check.
     */
    private ActivityResultLauncher<Intent> pickImagesLauncher, pickVideoLauncher, localMaterialLauncher;

    /**
     * Set by showGenerateModeDialog. WorkCreateCallback reads its resolution and radio into the
     * saved work record when it is not null.
     */
    TextBean selectedTextBean;
    private static final String featureTag = "爆款复刻-输入文案";

    /**
     * Holds the picked image paths joined by commas. When buildType is 0 and this is non-empty,
     * WorkCreateCallback stores it and ignores videoLocalPath.
     */
    final StringBuilder imagePaths = new StringBuilder();
    /**
     * Written by both the video picker and the local-material screen; whichever returned last
     * wins.
     */
    String videoLocalPath;

    private void launchImagePicker() {
        // Without the storage permission, the user is sent to the permission flow with a reason
        // text and the picker does not open.
        if (!PermissionUtils.checkPermission(requireContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionNames = new ArrayList<>();
            permissionNames.add("存储权限用于选择图片素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(requireContext(), permissionNames, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(requireContext(), PickerActivity.class);

        intent.putExtra("select_mode", 100);
        // Up to 10 images can be chosen in one pick.
        intent.putExtra("max_select_count", 10);

        pickImagesLauncher.launch(intent);
    }

    private void launchVideoPicker() {
        if (!PermissionUtils.checkPermission(requireContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionNames = new ArrayList<>();
            permissionNames.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(requireContext(), permissionNames, permissions);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(requireContext(), PickerActivity.class);
        intent.putExtra("select_mode", 102);
        // Only one video can be chosen, and the result handler reads just the first item.
        intent.putExtra("max_select_count", 1);

        pickVideoLauncher.launch(intent);
    }

    /**
     * buildType is passed to the check as a flag that is true only for 1, and it is also placed in
     * the request. Picked material is attached to the saved record only when buildType is 0.
     */
    protected void generateMaterial(String text, int buildType) {
        if (StringUtil.isEmpty(text)) {
            showToast("请输入文本");
            return;
        }

        // Only one task may run at a time, so a new request is refused while the export manager is
        // busy.
        if (ExportManager.getInstance().isRunning()) {
            Toaster.show("已有正在执行的任务");
            return;
        }
        // Every outcome path of the check and of the create request dismisses this dialog.
        showLoadingDialog("正在生成");
        SensitivityCheckUtils.tweetSensitivityCheck(requireActivity(), text, buildType == 1, new SensitiveCheckCallback(this, buildType, text));
    }


    protected void showGenerateModeDialog(String text) {
        // Starts with the first ratio option, so a ratio is recorded even if the user never taps
        // one.
        selectedTextBean = DataManager.getInstance().getShortRatioOptions().get(0);
        ConfirmDialog.show(requireActivity(), true, new SelectListener() {
            @Override
            public void onSelect(int position) {
                List<TextBean> shortRatioOptions = DataManager.getInstance().getShortRatioOptions();
                // The position indexes the short-ratio list, which is a different list from the
                // source options read below.
                selectedTextBean = shortRatioOptions.get(position);
            }
        }, new DialogShowCallback() {
            @Override
            public void onDialogShown(Dialog dialog, int position) {
                Logger2.logInfo("选择模式");
                List<TextBean> bake_options = DataManager.getInstance().getVideoSourceOptions();
                // A position of -1 means nothing is chosen yet; the dialog stays open and shows a
                // hint.
                if (position == -1 || bake_options == null || bake_options.isEmpty()) {
                    showToast("请选择生成方式");
                    return;
                }

                dialog.dismiss();
                int id = bake_options.get(position).id;
                // Branches on the option's id, not its position. An id outside 1 to 4 closes the
                // dialog and does nothing else.
                switch (id) {
                    case 1:
                        launchImagePicker();
                        break;
                    case 2:
                        launchVideoPicker();
                        break;
                    case 3:
                        Intent intent = new Intent();
                        intent.setClass(requireContext(), LocalMaterialActivity.class);
                        localMaterialLauncher.launch(intent);
                        break;
                    case 4:
                        if (StringUtil.isEmpty(text)) {
                            showToast("原视频无文案，无法智能绘制素材，请更换其他生成方式");
                        } else {
                            // This mode needs no picked material; it starts generation from the
                            // text alone with buildType 1.
                            generateMaterial(text, 1);
                        }
                        break;
                }
            }
        });
    }

    protected void registerLocalMaterialLauncher(OnDoneCallback callback) {
        // The callback fires only for RESULT_OK with a DBMaterialBean stored under "key"; any
        // other result is ignored.
        localMaterialLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            DBMaterialBean dbMaterialBean = (DBMaterialBean) result.getData().getSerializableExtra("key");
                            if (dbMaterialBean != null) {
                                // imagePaths is not cleared here, so an earlier image pick still
                                // takes priority when the record is built.
                                videoLocalPath = dbMaterialBean.getLocalPath();
                                if (callback != null) {
                                    callback.onDone();
                                }
                            }
                        }
                    }
                });
    }

    protected void registerImagePickerLauncher(OnDoneCallback callback) {
        pickImagesLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only this picker result code is handled, so cancelling or any other code
                        // leaves the earlier selection in place.
                        if (result.getResultCode() == 19901026) {

                            Intent data = result.getData();
                            List<Media> selectPaths = data.getParcelableArrayListExtra("select_result");
                            if (selectPaths != null && !selectPaths.isEmpty()) {
                                // Clears the earlier selection so that a new pick replaces it
                                // rather than adding to it.
                                imagePaths.setLength(0);
                                for (int i = 0; i < selectPaths.size(); i++) {
                                    imagePaths.append(selectPaths.get(i).path).append(",");
                                }
                                // Removes the trailing comma; for example, paths a and b build
                                // "a,b," and end as "a,b". The list is known to be non-empty, so
                                // at least one comma exists.
                                imagePaths.deleteCharAt(imagePaths.length() - 1);
                                if (callback != null) {
                                    callback.onDone();
                                }
                            }
                        }
                    }
                });
    }


    protected void registerVideoPickerLauncher(OnDoneCallback callback) {
        pickVideoLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == 19901026) {

                            Intent data = result.getData();
                            List<Media> selectPaths = data.getParcelableArrayListExtra("select_result");
                            if (selectPaths != null && !selectPaths.isEmpty()) {
                                // Only the first chosen item is used.
                                videoLocalPath = selectPaths.get(0).path;

                                if (callback != null) {
                                    callback.onDone();
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Tells the subclass that a picker or the local-material screen has stored a selection.
     */
    interface OnDoneCallback {
        void onDone();
    }
}
