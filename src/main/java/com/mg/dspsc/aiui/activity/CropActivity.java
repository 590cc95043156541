/*
 * initView decodes the picture at a reduced size, shows it, and fits the crop frame to where it
 * lands on screen. On a tap, the frame is mapped back to bitmap pixels and the crop is written as
 * a file under the image directory. That file is uploaded and its URL is sent with the ocr
 * request. Each failing step ends with a toast and leaves the screen open; the screen closes only
 * after text is found.
 */
package com.mg.dspsc.aiui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.R;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.camera.BitmapUtil;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.manager.FileUploader;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.widget.CropFrameView;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Picture to text: the picture from the "imagePath" extra is shown with a crop frame; "识别" crops
 * it, uploads the part and asks the server to read its text ("ocr"). The text is saved under
 * "crop_txt" and a "refresh"/"camera_sysc" event tells the waiting screen to put it in its input.
 */
public class CropActivity extends BaseActivity {
    /**
     * The picture is scaled down to at most this many pixels on its longer side.
     */
    private static final int MAX_SIDE = 2048;
    private LinearLayout rootLayout;
    private ImageView imageView;
    private CropFrameView cropFrameView;
    /**
     * Decoded picture used for display, bounds math and cropping; not null once initView has
     * completed normally.
     */
    private Bitmap bitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop;
    }

    @Override
    protected void initView() {
        rootLayout = findViewById(R.id.m_root_ll);
        imageView = findViewById(R.id.iv_preview);
        cropFrameView = findViewById(R.id.crop_frame);
        initStatusBar(rootLayout, false, false);
        setTitleText("图片识别");
        findViewById(R.id.ok_tv).setOnClickListener(this::onRecognizeClick);
        bitmap = decode(getIntent().getStringExtra("imagePath"));
        if (bitmap == null) {
            showToast("图片读取失败，请重新选择");
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
        // The frame is fitted to the picture once the views have their sizes.
        imageView.post(() -> cropFrameView.setBounds(pictureBounds()));
    }

    /**
     * First reads only the size, then decodes with the smallest power-of-two sample that brings
     * the longer side to 2048 or less. For example, 5000×3000 needs sample 4 and gives about
     * 1250×750.
     */
    private static Bitmap decode(String path) {
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read and no pixels are allocated. An
        // unreadable file fails again in the second decode, which returns null.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Where the picture lies inside the image view, which shows it centred and fitted (fitCenter).
     */
    private RectF pictureBounds() {
        // The fitCenter scale is the smaller of the two ratios. For example, a 1000×500 bitmap in
        // a 500×500 view scales by 0.5 to 500×250 and sits 125px down. The left and top offsets
        // put the rect in the image view's parent coordinates.
        float scale = Math.min((float) imageView.getWidth() / bitmap.getWidth(), (float) imageView.getHeight() / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = imageView.getLeft() + (imageView.getWidth() - width) / 2;
        float top = imageView.getTop() + (imageView.getHeight() - height) / 2;
        return new RectF(left, top, left + width, top + height);
    }

    private void onRecognizeClick(View view) {
        // The frame is mapped into bitmap pixels; an empty area falls back to the whole picture.
        Rect area = cropFrameView.frameInBitmap(bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = area.width() > 0 && area.height() > 0
                ? Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height()) : bitmap;
        // The file name is fixed, so each tap overwrites the previous crop.
        String croppedPath = CommonConfig.getImagePath() + "crop.jpg";
        try {
            BitmapUtil.saveBitmap(cropped, croppedPath);
        } catch (IOException e) {
            showToast("图片保存失败");
            return;
        }
        showDialog("识别中...");
        FileUploader.getInstance(this).upload(this, croppedPath, UUID.randomUUID().toString(), new ResponseListener() {
            @Override
            public void onSuccess(String url) {
                // The dialog stays up through the ocr request and is dismissed in that request's
                // callbacks.
                recognize(url);
            }

            @Override
            public void onFailed(String error) {
                dismissDialog();
                showToast("图片上传失败，请重试");
            }
        });
    }

    private void recognize(String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        ApiClient.request(this, "ocr", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                dismissDialog();
                String text = "";
                // A body that is not JSON, or has no data.text, ends the same way as an empty
                // text.
                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    text = data == null ? "" : data.optString("text");
                } catch (Exception e) {
                    // handled below as no text found
                }
                if (StringUtil.isEmpty(text)) {
                    showToast("未识别到文字");
                    return;
                }
                // Saved before the event is posted, so crop_txt already holds the text when the
                // camera_sysc event is handled.
                SPUtils.put("crop_txt", text);
                RxBus.get().post("refresh", new SessionData("camera_sysc"));
                finish();
            }

            @Override
            public void onFailed(String error) {
                dismissDialog();
                showToast(error);
            }
        });
    }
}
