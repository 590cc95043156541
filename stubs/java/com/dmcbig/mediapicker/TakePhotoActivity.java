package com.dmcbig.mediapicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Stand-in for the camera screen of dmcbig MediaPicker (com.dmcbig.mediapicker), which no registry
 * here serves. Asks the system camera for a photo, saves the picture it hands back as a JPEG in
 * the app's pictures folder and returns it like the picker does (result code 19901026, extra
 * "select_result"). Without a camera app, or when the user backs out, it returns RESULT_CANCELED.
 */
public class TakePhotoActivity extends Activity {

    private static final int REQUEST_CAMERA = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (photo == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        File dir = getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Media media = new Media(file.getAbsolutePath(), file.getName(), file.lastModified() / 1000,
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, file.length(), -1,
                file.getParentFile() == null ? "" : file.getParentFile().getName());
        ArrayList<Media> result = new ArrayList<>();
        result.add(media);
        Intent out = new Intent();
        out.putParcelableArrayListExtra(PickerActivity.EXTRA_RESULT, result);
        setResult(PickerActivity.RESULT_CODE, out);
        finish();
    }
}
