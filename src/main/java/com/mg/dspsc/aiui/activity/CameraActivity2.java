/*
 * Shows a live camera preview with a focus overlay, captures a still photo, and lets the user keep
 * or discard it before passing an image path to CropActivity. onResume opens the camera and adds a
 * new preview and overlay, and onPause removes them and releases the camera, so camera and
 * overCameraView are only usable between those two calls. A capture stores the JPEG bytes in
 * pictureData and freezes the preview; cancel restarts it, while confirm writes the bytes to a
 * file. Confirming a photo and opening the album both read and raise a shared free-use counter,
 * and for non-VIP users at the remote limit a FreeLimitDialog is shown first, with the action run
 * from its item click. Album picks go through PickerActivity and come back in onActivityResult.
 */
package com.mg.dspsc.aiui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.dialog.FreeLimitDialog;
import com.mg.dspsc.camera.BitmapUtil;
import com.mg.dspsc.camera.CameraPreview;
import com.mg.dspsc.camera.OverCameraView;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CameraActivity2 extends BaseActivity {
    private View albumButton;
    private ImageView albumImage;
    private View cancelButton;
    private ImageView cancelImage;
    private FrameLayout cameraPreviewLayout;
    /**
     * Set true when the shutter is pressed and cleared by cancel or by touchFocus's onOpen
     * callback; focusAt skips the camera focus call while it is true.
     */
    private boolean capturing;
    private View lightButton;
    private ImageView lightImage;
    private View sureButton;
    private ImageView sureImage;
    private View takePhotoButton;
    private ImageView takePhotoImage;
    private Camera camera;
    OverCameraView overCameraView;
    /**
     * Keeps focusAt from starting a second focus while one is running; cleared by the autofocus
     * callback, the timeout, onOpen, or a new touch.
     */
    private boolean focusing;
    private boolean flashOn;
    /**
     * JPEG bytes of the last capture, held while the user reviews it; null before any capture and
     * after cancel, and written out by savePhoto.
     */
    private byte[] pictureData;
    // Triggers a focus at a fixed point of the preview
    private Handler handler = new Handler(new Handler.Callback() {
        @Override // android.os.Handler.Callback
        public boolean handleMessage(Message message) {
            // Every message, whatever its what value, focuses at the same fixed coordinates;
            // onResume sends one after 1000 ms and onOpen sends one after 500 ms. Returning false
            // lets the Handler's own handleMessage run as well.
            CameraActivity2.this.focusAt(528.0f, 1408.0f);
            return false;
        }
    });
    /**
     * Ends a focus cycle: clears the flag and the overlay's focus state, and cancels the pending
     * timeout so its toast does not appear.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override // android.hardware.Camera.AutoFocusCallback
        public void onAutoFocus(boolean z, Camera camera) {
            CameraActivity2.this.focusing = false;
            CameraActivity2.this.overCameraView.setFoucuing(false);
            CameraActivity2.this.overCameraView.resetFocus();
            CameraActivity2.this.handler.removeCallbacks(CameraActivity2.this.timeoutRunnable);
        }
    };
    /**
     * Replaced on every focusAt call, so only the most recent timeout can be cancelled through
     * this field.
     */
    private Runnable timeoutRunnable;
    ArrayList<Media> selectedMedia;
    String imagePath;

    /**
     * Each ImageView and its button field are looked up by the same id, so both name one view; all
     * five click listeners end in onViewClicked.
     */
    private void bindViews(View rootView) {
        cameraPreviewLayout = (FrameLayout) rootView.findViewById(R.id.camera_preview_layout);
        albumImage = (ImageView) rootView.findViewById(R.id.album_button);
        takePhotoImage = (ImageView) rootView.findViewById(R.id.take_photo_button);
        lightImage = (ImageView) rootView.findViewById(R.id.light_button);
        cancelImage = (ImageView) rootView.findViewById(R.id.m_cancle_iv);
        sureImage = (ImageView) rootView.findViewById(R.id.m_sure_iv);
        albumButton = rootView.findViewById(R.id.album_button);
        takePhotoButton = rootView.findViewById(R.id.take_photo_button);
        lightButton = rootView.findViewById(R.id.light_button);
        cancelButton = rootView.findViewById(R.id.m_cancle_iv);
        sureButton = rootView.findViewById(R.id.m_sure_iv);
        albumButton.setOnClickListener(v -> CameraActivity2.this.onAlbumClick(v));
        takePhotoButton.setOnClickListener(v -> CameraActivity2.this.onTakePhotoClick(v));
        lightButton.setOnClickListener(v -> CameraActivity2.this.onLightClick(v));
        cancelButton.setOnClickListener(v -> CameraActivity2.this.onCancelClick(v));
        sureButton.setOnClickListener(v -> CameraActivity2.this.onSureClick(v));
    }

    private void onCancelClick(View view) {
        onViewClicked(view);
    }

    /**
     * If there is no camera or a capture is in progress, the focus call is skipped but the flag
     * stays set and the timeout is still posted, so focusing stays true until the 3 s timeout or a
     * touch clears it.
     */
    private void focusAt(float x, float y) {
        if (this.focusing) {
            return;
        }
        this.focusing = true;
        if (this.camera != null && !this.capturing) {
            this.overCameraView.touchFocus(this.camera, this.autoFocusCallback, x, y, new SheetCallback() {
                @Override // com.mg.dspsc.callback.SheetCallback
                public void onOpen() {
                    CameraActivity2.this.focusing = false;
                    CameraActivity2.this.capturing = false;
                    // Whenever OverCameraView calls onOpen, another fixed-point focus is scheduled
                    // 500 ms later, which keeps refocusing going.
                    CameraActivity2.this.handler.sendEmptyMessageDelayed(100, 500L);
                }
            });
        }
        // The timeout fires 3000 ms later unless the autofocus callback removes it first.
        this.timeoutRunnable = () -> onFocusTimeout();
        this.handler.postDelayed(this.timeoutRunnable, 3000L);
    }

    /**
     * Opens the picker for one item with request code 66, handled in onActivityResult. The counter
     * is raised when the picker opens, before anything is chosen, so backing out still uses one;
     * with freeUserTime 2 the stored value becomes 3.
     */
    private void launchPicker(int freeUserTime) {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 66);
        CommonSetting.instance().setCameraFreeNums(freeUserTime + 1);
    }

    private void onSureClick(View view) {
        onViewClicked(view);
    }

    private void onAlbumClick(View view) {
        onViewClicked(view);
    }

    /**
     * Switches to review mode: hides flash and album, shows cancel and confirm, and disables the
     * shutter. Stopping the preview keeps the captured frame on screen until cancel restarts it.
     */
    private void onPictureTaken(byte[] data, Camera camera) {
        this.lightImage.setVisibility(View.GONE);
        this.cancelImage.setVisibility(View.VISIBLE);
        this.albumImage.setVisibility(View.GONE);
        this.sureImage.setVisibility(View.VISIBLE);
        this.takePhotoImage.setClickable(false);
        this.pictureData = data;
        this.camera.stopPreview();
    }

    /**
     * Example: with a limit of 3 and a count of 3 a non-VIP user sees the dialog first; with a
     * count of 2 the picker opens at once.
     */
    private void openPicker() {
        //点击请求 判断是否是会员
        final boolean isVip = VipManager.getInstance().isVip();
        final int freeUserTime = CommonSetting.instance().getCameraFreeNums();
        final int takePictureFreeTime = RemoteConfigManager.getInstance().getTakePictureFreeTime();
        //判断免费次数
        if (!isVip && freeUserTime >= takePictureFreeTime) {
            FreeLimitDialog saveDialog = new FreeLimitDialog(this);
            saveDialog.setOnItemsClickListener(new ItemClickListener() {
                @Override // com.mg.dspsc.callback.ItemClickListener
                public void onItemsClick(int position) {
                    launchPicker(freeUserTime);
                }
            });
            saveDialog.show();
            return;
        }
        launchPicker(freeUserTime);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.album_button:
                // Without the storage permission the rationale text and permission are handed to
                // Utils.goPermission and the picker is not opened, so the user has to tap again
                // after granting.
                if(!PermissionUtils.checkPermission(this, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add("存储权限用于获取图片及存储临时照片等，请同意授予权限!");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    Utils.goPermission(this, list, permissions);
                    return;
                }
                openPicker();
                return;
            case R.id.light_button:
                // The icon is switched before the parameters are applied, so it changes even when
                // the device rejects the flash mode and the toast is shown.
                boolean z = !this.flashOn;
                this.flashOn = z;
                this.lightImage.setImageResource(z ? R.drawable.bd_ocr_light_on : R.drawable.bd_ocr_light_off);
                try {
                    Camera.Parameters parameters = this.camera.getParameters();
                    // Torch mode keeps the light on during the preview, not only at the moment of
                    // capture.
                    parameters.setFlashMode(this.flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                    this.camera.setParameters(parameters);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "该设备不支持闪光灯", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.m_cancle_iv:
                // Restores capture mode; startPreview is needed because onPictureTaken stopped it,
                // and clearing capturing lets focusAt call the camera again.
                this.lightImage.setVisibility(View.VISIBLE);
                this.cancelImage.setVisibility(View.GONE);
                this.albumImage.setVisibility(View.VISIBLE);
                this.sureImage.setVisibility(View.GONE);
                this.takePhotoImage.setClickable(true);
                this.camera.startPreview();
                this.pictureData = null;
                this.capturing = false;
                return;
            case R.id.m_sure_iv:
                //点击请求 判断是否是会员
                final boolean isVip = VipManager.getInstance().isVip();
                final int freeUserTime = CommonSetting.instance().getCameraFreeNums();
                final int takePictureFreeTime = RemoteConfigManager.getInstance().getTakePictureFreeTime();
                //判断免费次数
                if (!isVip && freeUserTime >= takePictureFreeTime) {
                    FreeLimitDialog saveDialog = new FreeLimitDialog(this);
                    saveDialog.setOnItemsClickListener(new ItemClickListener() {
                        @Override // com.mg.dspsc.callback.ItemClickListener
                        public void onItemsClick(int position) {
                            savePhoto(freeUserTime);
                        }
                    });
                    saveDialog.show();
                    return;
                }
                savePhoto(freeUserTime);
                return;
            case R.id.take_photo_button:
                Utils.initSDCard();
                // capturing is set before the double-click check, so a second tap within 1000 ms
                // leaves it true without taking another picture.
                this.capturing = true;
                if (Utils.isFastDoubleClick(1000)) {
                    return;
                }
                // Only the JPEG callback is given; the shutter, raw and postview callbacks are
                // null.
                this.camera.takePicture(null, null, null, (data, camera) -> onPictureTaken(data, camera));
                return;
            default:
                return;
        }
    }

    private void onTakePhotoClick(View view) {
        onViewClicked(view);
    }

    /**
     * Runs 3 s after focusAt unless the autofocus callback removed it, and resets the same state
     * that callback does.
     */
    private void onFocusTimeout() {
        Toast.makeText(this, "自动聚焦超时,请调整合适的位置拍摄！", Toast.LENGTH_SHORT).show();
        this.focusing = false;
        this.overCameraView.setFoucuing(false);
        this.overCameraView.resetFocus();
    }

    private void onLightClick(View view) {
        onViewClicked(view);
    }

    /**
     * The counter is raised before writing, so a failed save still uses one. Every photo goes to
     * the same Camera.jpg path and overwrites the last. If the stream cannot be opened, nothing
     * after the catch runs and the review screen stays.
     */
    private void savePhoto(int freeUserTime) {
        String photoPath = CommonConfig.getImagePath() + "Camera.jpg";
        CommonSetting.instance().setCameraFreeNums(freeUserTime + 1);
        File file = new File(photoPath);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(this.pictureData);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                    // Decodes the written file, passes it through BitmapUtil with rotation 0, and
                    // saves it back over the same path before handing it to CropActivity.
                    BitmapUtil.saveBitmap(BitmapUtil.rotateBitmap(0, BitmapFactory.decodeFile(photoPath)), photoPath);
                    this.lightImage.setVisibility(View.VISIBLE);
                    this.cancelImage.setVisibility(View.GONE);
                    this.albumImage.setVisibility(View.VISIBLE);
                    this.sureImage.setVisibility(View.GONE);
                    this.takePhotoImage.setClickable(true);
                    Intent intent = new Intent();
                    intent.setClass(this, CropActivity.class);
                    intent.putExtra("imagePath", photoPath);
                    startActivity(intent);
                    finish();
                } catch (IOException e) {
                    // Reached only when closing or re-saving throws IOException; the activity
                    // stays open.
                    setResult(1);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66) {
            if(data != null){
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) { imagePath = selectedMedia.get(0).path;
                    Intent intent = new Intent();
                    intent.setClass(CameraActivity2.this, CropActivity.class);
                    intent.putExtra("imagePath", imagePath);
                    CameraActivity2.this.startActivity(intent);
                    finish();
                }
            }
            else {
                ToastHelper.show(CameraActivity2.this, "视频文件出错，请重新选择文件！");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.camera != null) {
            this.camera.release();
        }
        this.handler.removeCallbacks(this.timeoutRunnable);
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * onResume opens the camera and adds a new preview and overlay each time, so the old ones are
     * removed and the camera is released here. Removing the preview ends its surface; releasing a
     * camera twice does nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Clears queued focus messages and timeouts so none of them runs against the released
        // camera.
        this.handler.removeCallbacksAndMessages(null);
        this.cameraPreviewLayout.removeAllViews();
        if (this.camera != null) {
            this.camera.release();
            this.camera = null;
        }
    }

    @Override
    protected void onResume() {
        // Opens camera 0 and adds a new preview and overlay on every resume; the first automatic
        // focus is queued for 1000 ms later.
        super.onResume();
        this.camera = Camera.open(0);
        CameraPreview cameraPreview = new CameraPreview(this, this.camera);
        this.overCameraView = new OverCameraView(this);
        this.cameraPreviewLayout.addView(cameraPreview);
        this.cameraPreviewLayout.addView(this.overCameraView);
        this.handler.sendEmptyMessageDelayed(100, 1000L);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            this.focusing = false;
            focusAt(x, y);
        }
        return super.onTouchEvent(motionEvent);
    }
}
