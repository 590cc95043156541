/*
 * Shows one drawing in detail, taken as an AiDrawInfo2 from the "key" extra: its image, its
 * prompt, and buttons to copy the prompt, download the image or draw the same again. initView
 * binds views, fills the prompt and loads the image with Glide into a custom target. That target
 * resizes the ImageView to the picture's aspect ratio, after which initView wires the four
 * buttons. Downloading must pass a storage-permission check and then a VIP check. Only then is the
 * file fetched into the works folder and registered with the media store.
 */
package com.mg.dspsc.aiui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.mg.baseutils.util.TimeFormatter;
import com.mg.baseutils.widget.GradientView;
import com.mg.baseutils.widget.RoundImageView;
import com.mg.dspsc.R;
import com.mg.dspsc.manager.ClipboardHelper;
import com.mg.dspsc.manager.DownloadHelper;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.manager.FileUploadListener;
import com.mg.dspsc.network.bean.AiDrawInfo2;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import logger.util.log.Logger2;

import java.util.ArrayList;

/**
 * 画同款详情页
 */

public class AIDrawInfoActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private GradientView submitView;
    private RoundImageView imageView;
    /**
     * Read in initView and reused by the submit handler, which forwards it to the next screen.
     */
    AiDrawInfo2 drawInfo;
    private TextView titleView;
    private TextView callWordView;
    private TextView callWordTitleView;

    private void onCopyClick(View v) {
        // Copies the prompt as currently shown in the view rather than reading drawInfo again.
        ClipboardHelper.getInstance().tryCopy(this, callWordView.getText().toString());
    }

    private void bindViews(View v) {
        imageView = v.findViewById(R.id.imageView);
        rootLayout = v.findViewById(R.id.m_root_ll);
        titleView = v.findViewById(R.id.m_title_tv);
        callWordView = v.findViewById(R.id.call_word_tv);
        callWordTitleView = v.findViewById(R.id.call_word_title_tv);
        submitView = v.findViewById(R.id.submit_gv);
    }

    private void onSubmitClick(View v) {
        Intent intent = new Intent(this, AIDrawSoleActivity.class);
        // The next screen receives 0 under "key" and this drawing under "key2".
        intent.putExtra("key", 0);
        intent.putExtra("key2", drawInfo);
        startActivity(intent);
        //友盟统计
        UmengUtil.exportEvent("画同款", drawInfo.getPrompt());
    }

    private void onBackClick2(View v) {
        finish();
    }

    /**
     * 下载图片并保存到相册
     */
    private void downloadImage(String finalurl, View v) {
        // Permission is checked before VIP status, so a user lacking both sees the permission page
        // first; each failed check returns without downloading.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> desList = new ArrayList<>();
            desList.add("存储权限用于保存图片");
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, desList, permissionList);
            return;
        }
        // Non-VIP users are sent to the VIP center with a toast, and nothing is downloaded.
        if (!VipManager.getInstance().isVip()) {
            Utils.goVipCenter(this, 0);
            showToast("请开通会员");
            return;
        }
        // The dialog stays up until one of the two callbacks dismisses it.
        showDialog("请稍后...");
        DownloadHelper downloadHelper = DownloadHelper.getInstance();
        String path = CommonConfig.getWorksPath();
        // File name is the timestamp, a dot, and the extension taken from the URL, so a URL ending
        // in .png is saved with a .png suffix.
        String saveName = TimeFormatter.getTimestamp() + "." + FileUtil.getExtensionNameFromUrl(finalurl);
        downloadHelper.download(finalurl, path, saveName, new FileUploadListener.DownloadCallback() {
            @Override
            public void onSuccess() {
                Logger2.debug(path + saveName);
                // The saved file is then added to the media store as an image so the gallery can
                // see it.
                FileUtil.saveToMediaStore(AIDrawInfoActivity.this, path + saveName, "image/*");
                dismissDialog();
                showToast("成功导出到相册");
            }

            @Override
            public void onError(String info) {
                dismissDialog();
                Logger2.error("下载失败:info = " + info);
                showToast("下载失败");
            }

        });
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout, false, false);
        titleView.setText("图片详情");
        drawInfo = getIntent().getParcelableExtra("key");
        final String finalurl = drawInfo.getPic_url();
        String promptValue = drawInfo.getPrompt();
        String idValue = drawInfo.getId();
        // An empty prompt hides only the prompt title; the prompt text view keeps its layout text.
        if (StringUtil.isEmpty(promptValue)) {
            callWordTitleView.setVisibility(View.GONE);
        } else {
            callWordView.setText(promptValue);
        }
        // A drawing whose id is "-999" gets no draw-same button.
        if ("-999".equals(idValue)) {
            submitView.setVisibility(View.GONE);
        }
        //使用glide加载图片
        Glide.with(this).clear(imageView);

        // Integer.MIN_VALUE for both sides is Glide's original-size value, so the bitmap arrives
        // at full size and the view is sized by hand below.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // 更新ImageView尺寸
                int bitmapWidth = resource.getWidth();
                int bitmapHeight = resource.getHeight();
                ConstraintLayout.LayoutParams originalLayoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                // Keeps the layout width and scales the height by the bitmap's aspect ratio; a
                // width of 600 with a 1024x1536 bitmap gives 600*1536/1024 = 900.
                int scaledHeight = (int) ((float) originalLayoutParams.width * bitmapHeight / bitmapWidth);
                originalLayoutParams.height = scaledHeight;
                imageView.setLayoutParams(originalLayoutParams);
                imageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed load and the start of a load both show the default picture.
                imageView.setImageResource(R.mipmap.icon_defult_pic);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                imageView.setImageResource(R.mipmap.icon_defult_pic);
            }
        };


        // DiskCacheStrategy.ALL caches both the source and the decoded data, so reopening the same
        // URL can skip the network.
        Glide.with(imageView).asBitmap().load(finalurl).placeholder(R.mipmap.icon_defult_pic).error(R.mipmap.icon_defult_pic).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(target);
        findViewById(R.id.m_back_iv).setOnClickListener(v -> onBackClick2(v));
        // finalurl is captured here, so the download uses the same URL the image was loaded from.
        findViewById(R.id.download_gv).setOnClickListener(v -> downloadImage(finalurl, v));
        findViewById(R.id.submit_gv).setOnClickListener(v -> onSubmitClick(v));
        findViewById(R.id.copy_gv).setOnClickListener(v -> onCopyClick(v));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw_info;
    }
}
