/*
 * A dialog-style screen lets the user take a photo or pick one from the gallery, optionally crops
 * it, and writes the image to the file the caller named. The flow is: `onCreate` reads the extras,
 * a button in `onClick` starts the camera or the gallery, `onActivityResult` hands the image to
 * `startCrop`, and the image is either copied straight to the target or cropped by UCrop into it.
 * Camera shots go through a temporary file at `photoPath`, which is deleted on each result path.
 * Success is signalled with result code `REQUEST_SELECT_IMAGE` instead of `RESULT_OK`, followed by
 * `finish()`.
 */
package com.mg.dspsc.aiui.activity.tools;

import com.mg.dspsc.callback.SheetCallback;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import logger.util.log.Logger2;

import com.mg.dspsc.R;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.Utils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PictureSelectorActivity extends Activity implements View.OnClickListener {

    /**
     * The camera request code is also used as the permission request code checked in
     * `onRequestPermissionsResult`.
     */
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Comes from the `EXTRA_IMAGE_CUT` extra and defaults to true, so `start2` callers always get
     * cropping.
     */
    private boolean cutEnabled;
    /**
     * The caller's destination file, used as the output of both the crop and the plain copy.
     */
    private Uri sourceUri;
    private String photoPath;
    /**
     * Crop ratio from the "xaxis" and "yaxis" extras; the default of 1 and 1 gives a square crop.
     */
    int aspectX, aspectY;
    private static final String EXTRA_IMAGE_NAME = "image_name";
    /**
     * Serves as the request code callers launch with and as the success result code set before
     * finishing.
     */
    public static final int REQUEST_SELECT_IMAGE = 1008;
    private static final String EXTRA_IMAGE_CUT = "image_cut";

    //从相册选择图片
    private void pickImage() {
        // The chosen image's URI comes back in `onActivityResult` under `REQUEST_PICK`.
        Intent intent = new Intent(Intent.ACTION_PICK, null);

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        startActivityForResult(intent, REQUEST_PICK);

    }

    /**
     * Deletes the temporary camera file before checking `result`, so cleanup also happens on a
     * cancel with no data. A toast appears only when UCrop attached an error.
     */
    private void handleCropError(Intent result) {
        deleteTempFile();
        if (result == null) return;
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            showToast(cropError.getMessage());
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A crop result with an output URI ends the screen with success; without one, the screen stays
     * open and shows a toast.
     */
    private void handleCropResult(Intent result) {
        deleteTempFile();

        Uri uri = UCrop.getOutput(result);
        if (uri != null) {
            setResult(REQUEST_SELECT_IMAGE);
            finish();
        } else {
            showToast("无法剪切选择图片");
        }
    }

    /**
     * Only deletes when `photoPath` is an existing regular file; a missing file is not an error.
     */
    private void deleteTempFile() {
        File file = new File(photoPath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    public static void start2(Activity activity, String fileName) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(EXTRA_IMAGE_NAME, fileName);
        activity.startActivityForResult(intent, REQUEST_SELECT_IMAGE);
    }


    //拍照
    private void takePhoto() {

        // Without camera permission, the user is sent through `Utils.goPermission` with a one-line
        // rationale, and the method returns before launching the camera.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {

            if (!PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add("相机权限用于拍摄照片");
                ArrayList<String> list = new ArrayList<>();
                list.add(Manifest.permission.CAMERA);
                Utils.goPermission(this, strings, list);
                return;
            }
            boolean refuse = (boolean) SPUtils.get("refuse_camera", false);
            if (!refuse) {
                Utils.showRequestCameraPermission(this, new SheetCallback() {
                    @Override
                    public void onOpen() {
                        ActivityCompat.requestPermissions(
                                PictureSelectorActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_TAKE_PHOTO
                        );
                    }
                });
            }

        } else {
            // The camera writes the full image to the temporary file. On Android N and later a
            // `FileProvider` content URI with write permission is passed, because file URIs cannot
            // be shared there. The authority must match a provider named package name +
            // ".fileprovider".
            File photoFile = new File(photoPath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        }

    }

    public static void startWithCut(Activity activity, String fileName, boolean cut) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(EXTRA_IMAGE_NAME, fileName);
        intent.putExtra(EXTRA_IMAGE_CUT, cut);
        activity.startActivityForResult(intent, REQUEST_SELECT_IMAGE);
    }

    /**
     * Streams the picked image into the target path in 8 KB chunks, and try-with-resources closes
     * both streams. A null input stream counts as an I/O failure: a toast is shown and the screen
     * stays open. Only a full copy deletes the temporary file and reports success.
     */
    private void copyToTarget(Uri source) {
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(sourceUri.getPath())) {
            if (in == null) throw new IOException();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        } catch (IOException e) {
            showToast("无法选择图片");
            return;
        }
        deleteTempFile();
        setResult(REQUEST_SELECT_IMAGE);
        finish();
    }

    //开始剪切
    public void startCrop(Uri source) {
        // With cropping off, the image is copied as-is and no aspect ratio or size limit is
        // applied.
        if (!cutEnabled) {
            copyToTarget(source);
            return;
        }
        // Black toolbar and status bar, JPEG at quality 100, and a locked aspect ratio (free-style
        // cropping off).
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.black));
        options.setStatusBarColor(getResources().getColor(R.color.black));
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(false);
        //剪切
        UCrop.of(source, sourceUri)
                .withAspectRatio(aspectX, aspectY)
                .withMaxResultSize(1080, 1440)
                .withOptions(options)
                .start(this);
    }


    protected void showDialog(String title, String msg, DialogInterface.OnClickListener onClickListener,
                              String okText, DialogInterface.OnClickListener cancelListener, String cancelText) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(okText, onClickListener);
        builder.setNegativeButton(cancelText, cancelListener);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    // The camera returns no data URI, so the crop starts from the temporary file
                    // it wrote.
                    startCrop(Uri.fromFile(new File(photoPath)));
                    break;
                case REQUEST_PICK:
                    startCrop(data.getData());
                    break;
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
                case UCrop.RESULT_ERROR:
                    handleCropError(data);
                    break;
                default:
                    break;
            }
        } else {
            // Any result other than `RESULT_OK`, for example a cancel, goes through the error
            // path, which removes the temporary file.
            handleCropError(data);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.take_pic) {
            takePhoto();
        } else if (id == R.id.choice_pic) {
            pickImage();
        } else if (id == R.id.cancel_btn) {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // Full display width, content height and bottom gravity make the window sit at the bottom
        // of the screen like a sheet.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = display.getWidth();
        Logger2.log(params.width + "");
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        aspectX = getIntent().getIntExtra("xaxis", 1);
        aspectY = getIntent().getIntExtra("yaxis", 1);
        cutEnabled = getIntent().getBooleanExtra(EXTRA_IMAGE_CUT, true);
        // Callers must pass `EXTRA_IMAGE_NAME`; `new File(null)` throws, so a launch without it
        // fails here.
        sourceUri = Uri.fromFile(new File(getIntent().getStringExtra(EXTRA_IMAGE_NAME)));

        // Temporary camera file at the root of external storage; every delete call targets this
        // path.
        photoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";

        findViewById(R.id.take_pic).setOnClickListener(this);
        findViewById(R.id.choice_pic).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the camera permission is still missing after the request, the refusal is stored under
        // "refuse_camera".
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (!PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
                SPUtils.put("refuse_camera", true);
            }
        }

    }
}
