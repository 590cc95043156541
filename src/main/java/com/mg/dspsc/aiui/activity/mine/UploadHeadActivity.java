/*
 * Avatar editor built on view binding. initView registers the picker launcher, shows the saved
 * image URL and binds the two click handlers. Tapping the avatar either starts the
 * storage-permission flow or opens the picker for one item, and a returned item is kept in
 * selectMedia and previewed. Save uploads that file, or just closes if a stored URL passes the
 * check, otherwise it asks the user to pick.
 */
package com.mg.dspsc.aiui.activity.mine;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.utils.FileUtils;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.R;
import com.mg.dspsc.upload.OSSServiceListener;
import com.mg.dspsc.upload.UploadManager;
import com.mg.dspsc.aiui.activity.BaseVBActivity;
import com.mg.dspsc.binding.ActivityMineBinding;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.Utils;
import com.fenvero.common.util.PermissionChecker;
import logger.util.log.Logger2;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Lets the user pick one image, uploads it and stores the returned URL under KEY_USER_IMAGE and as
 * the user's avatar.
 */
public class UploadHeadActivity extends BaseVBActivity<ActivityMineBinding> {
    /**
     * Set only by a picker result; null until the user picks something, and not cleared by an
     * empty result.
     */
    private Media selectMedia;
    /**
     * Starts as the stored KEY_USER_IMAGE value, "" when none is stored, and is replaced by the
     * uploaded URL on success.
     */
    private String avatarUrl;
    /**
     * Registered in initView, because registerForActivityResult must be called before the activity
     * reaches STARTED.
     */
    private ActivityResultLauncher<Intent> pickerLauncher;

    /**
     * A picked file that still exists on disk takes priority. If it has been deleted, the flow
     * falls through to the stored-URL check.
     */
    private void onSaveClick(View view) {
        if (selectMedia != null && FileUtil.isExist(selectMedia.path)) {
            //把图片上传到服务器
            uploadFile(selectMedia.path);
        } else if (PermissionChecker.isValid(avatarUrl)) {
            showToast("设置成功");
            finish();
        } else {
            showToast("请选择图片");
        }
    }

    private void openPicker() {

        // When the permission is missing the picker is not opened; the user has to tap the avatar
        // again after granting it.
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> permissionNameList = new ArrayList<>();
            permissionNameList.add("存储权限用于选择图片素材");
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, permissionNameList, permissionList);
        } else {
            Intent intent = new Intent();
            intent.setClass(UploadHeadActivity.this, PickerActivity.class);
            intent.putExtra("select_mode", 100);
            intent.putExtra("max_select_count", 1);
            pickerLauncher.launch(intent);

        }
    }

    private void onAvatarClick(View view) {
        openPicker();
    }

    private void onPickerResult(ActivityResult result) {

        // Only this exact result code with data is accepted; any other code, including a cancel,
        // leaves the selection and preview unchanged.
        if (result.getResultCode() == 19901026 && result.getData() != null) {
            ArrayList<Media> mediaList = result.getData().getParcelableArrayListExtra("select_result");
            if (mediaList != null) {
                Logger2.log(GsonUtils.beanToJson((mediaList)));
                if (!mediaList.isEmpty()) {
                    selectMedia = mediaList.get(0);

                    Glide.with(this)
                            .load(selectMedia.path)
                            .placeholder(R.mipmap.default_image2)
                            .into(binding.avatarView);

                } else {
                    // An empty list only resets the preview to the default image, so a previous
                    // pick still gets uploaded on save.
                    Glide.with(this)
                            .load(R.mipmap.default_image2)
                            .into(binding.avatarView);
                }

            }
        }
    }

    private void bindClickListeners() {
        binding.avatarView.setOnClickListener(this::onAvatarClick);
        binding.saveButton.setOnClickListener(this::onSaveClick);
    }

    /**
     * @param filePath 文件路径
     */
    public void uploadFile(String filePath) {
        // Compares the file size with the remote maximum; for example, a 12 MB file against a 10
        // MB limit shows the toast and uploads nothing.
        long size = FileUtil.getFileSize(this, filePath);
        long maxSize = RemoteConfigManager.getInstance().getMaxFileSize();
        if (size > maxSize) {
            showToast("文件不能超过" + FileUtils.getSizeInMB(maxSize) + "M");
        } else {
            // Takes the text after the last '.', so "/a/b.jpg" gives "jpg". With no dot,
            // lastIndexOf returns -1, the index becomes 0 and the whole path is used.
            String suffix = filePath.substring(filePath.lastIndexOf('.') + 1);
            UUID uuid = UUID.randomUUID();
            UploadManager.getInstance().upload(filePath, "video_second_creation", uuid.toString(), suffix, null, new OSSServiceListener() {
                @Override
                public void onUploadFinish(boolean b, String key, String url) {
                    // The upload may finish after the screen is gone, so it returns before
                    // touching dialogs, toasts or preferences.
                    if (isActivityDestroyed()) {
                        return;
                    }
                    dismissDialog();
                    if (!b) {
                        showToast("上传失败，请重试");
                    } else {
                        // The same URL is written to the field, to the KEY_USER_IMAGE preference
                        // and to UserManager, which save() then persists.
                        avatarUrl = url;
                        SPUtils.put("KEY_USER_IMAGE", url);
                        UserManager.getInstance().avatarUrl = url;
                        UserManager.getInstance().save();
                        showToast("设置成功");
                        finish();
                    }
                }

                @Override
                public void onProgress(float v) {
                }
            });
        }
    }


    @Override
    protected void initView() {
        initStatusBar(getBinding().titleBar.statusBar);
        binding.titleBar.titleText.setText("编辑头像");
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickerResult);
        avatarUrl = (String) SPUtils.get("KEY_USER_IMAGE", "");

        Glide.with(this)
                .load(avatarUrl)
                .placeholder(R.mipmap.default_image2)
                .into(binding.avatarView);

        bindClickListeners();
    }
}
