/*
 * Builds a scrolling-text video task. On start it opens a text editor, then shows the returned
 * text over a 9:16 preview. Three dialogs for background, font and music are built the first time
 * they are opened and reused. Each dialog writes into one shared TextBean, which applyTextStyle
 * then pushes onto the views. On the generate action the code checks permission, text, the export
 * state and VIP status, snapshots the text view and the background layout into bitmaps on the main
 * thread, and hands them to a background executor. The executor saves them, inserts a work row
 * into the database and returns to the main screen.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.dspsc.manager.AppExecutors;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.ExportManager;
import com.mg.dspsc.manager.SubtitleConfig;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseVBActivity;
import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.aiui.adapter.rv.ColorAdapter;
import com.mg.dspsc.aiui.adapter.rv.GraphicPictureBackdropRVAdapter;
import com.mg.dspsc.aiui.dialog.BottomDialog;
import com.mg.dspsc.aiui.dialog.FontSettingDialog;
import com.mg.dspsc.aiui.dialog.MusicSettingDialog;
import com.mg.dspsc.databinding.ActivityScrollingTweetsBinding;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.yalantis.ucrop.UCrop;

import com.logging.util.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * 功能描述：滚动推文-创建
 */
public class ScrollingTweetsActivity extends BaseVBActivity<ActivityScrollingTweetsBinding> {
    /**
     * Last text returned by the editor; null until the first successful edit. It is sent back to
     * the editor as its initial value, and onEditTextResult uses it to decide whether a cancel
     * closes the screen.
     */
    private String text;
    /**
     * Fixed file the crop writes to, read once in initView; every crop overwrites it, and it then
     * becomes the background image URL.
     */
    private String cropPath;

    private final String screenTitle = "滚动推文";

    /**
     * Each dialog builder is created on first use and kept, so its listeners, seek bar position
     * and tab state persist between openings.
     */
    private BottomDialog.Builder<BottomDialog.Builder<?>> backdropDialog;
    private FontSettingDialog.Builder fontDialog;
    private MusicSettingDialog.Builder musicDialog;
    /**
     * Single mutable style that every dialog listener writes to. applyTextStyle reads it, and
     * generateTweetVideo copies its frameRate. An imgId of -1 means no resource background is
     * chosen.
     */
    private TextBean textStyle = new TextBean();
    /**
     * Request code passed to UCrop and matched again in onActivityResult, because the crop result
     * does not go through a launcher.
     */
    private int cropRequestCode = 1000;
    /**
     * Both launchers are registered in initView; the Activity Result API requires registration
     * before the activity is started.
     */
    private ActivityResultLauncher<Intent> editTextLauncher;
    private ActivityResultLauncher<Intent> pickMediaLauncher;
    /**
     * Filled on the main thread just before the executor task is submitted, then only read by that
     * task. Submitting to an executor makes these writes visible to the worker.
     */
    private Bitmap capturedTextBitmap;
    private Bitmap capturedBgBitmap;

    /**
     * Closes the progress dialog opened by onGenerateClick; it is posted back from the worker
     * thread.
     */
    private void dismissCreatingDialog() {
        dismissDialog();
    }

    /**
     * Draws the view at its measured size into an ARGB_8888 bitmap, including its background and
     * children. It must run on the UI thread after layout. A measured width or height of 0 makes
     * Bitmap.createBitmap throw IllegalArgumentException.
     */
    @NonNull
    private Bitmap captureView(View view) {
        LogUtil.d(getBinding().videoLayout.getMeasuredHeight() + "--" + getBinding().videoLayout.getMeasuredWidth());
        LogUtil.d("width2=" + view.getWidth() + ",height2=" + view.getHeight());
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        LogUtil.d("width2=" + width + ",height2=" + height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawing through a fresh Canvas renders the view at the bitmap's origin, whatever its
        // position on screen.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Sets up the title bar, the launchers and the size adjustments, then opens the editor at
     * once, so the screen starts with text entry.
     */
    @Override
    protected void initView() {
        initStatusBar(getBinding().titleBar.statusBarView);

        // 注册rxBus
        RxBus.get().register(this);

        getBinding().titleBar.tvTitle.setText(screenTitle);
        getBinding().titleBar.tvRight.setText("生成视频");
        getBinding().titleBar.tvRight.setTextColor(getColor(R.color.white));
        getBinding().titleBar.tvRight.setBackgroundResource(R.drawable.rect_theme_30);

        editTextLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    onEditTextResult(result);
                });
        pickMediaLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onPickMediaResult(result));

        // Posted so each block runs after the first layout pass, when measured sizes are no longer
        // 0.
        getBinding().previewLayout.post(() -> adjustPreviewWidth());
        getBinding().videoLayout.post(() -> adjustVideoLayout());
        getBinding().contentLayout.post(() -> logTextViewSize());

        bindClickListeners();
        cropPath = CommonConfig.getCropPath();
        // If the editor returns without RESULT_OK before any text exists, onEditTextResult
        // finishes this activity.
        openTextEditor();
    }

    /**
     * Builds the music summary "name | 音量：volume", for example "a.mp3 | 音量：50". It shows "无" when
     * no name is saved or music is turned off. It does nothing until the music dialog exists,
     * which is why showMusicDialog calls it after creation.
     */
    private void updateMusicSubtitle() {
        if (musicDialog == null) return;
        String musicName = CommonSetting.instance().getBackgroundMusicName();
        if (StringUtil.isEmpty(musicName) || !CommonSetting.instance().getIsBackgroundMusic()) {
            musicName = "无";
        }
        musicDialog.setMusicInfo(String.format("%s | 音量：%s", musicName, CommonSetting.instance().getBackgroundMusicVolume()));
    }

    /**
     * Tapping the preview and the edit button both reopen the editor with the current text.
     */
    private void bindClickListeners() {
        getBinding().titleBar.tvRight.setOnClickListener(this::onGenerateClick);
        getBinding().previewLayout.setOnClickListener(this::onTextEditClick);
        getBinding().editButton.setOnClickListener(this::onContentClick);
        getBinding().backdropButton.setOnClickListener(this::onBackdropClick);
        getBinding().fontButton.setOnClickListener(this::onFontClick);
        getBinding().musicButton.setOnClickListener(this::onMusicClick);
    }

    /**
     * Gates run in a fixed order: storage permission, non-empty text, no running export, VIP. Each
     * failed gate returns before any capture. Because permission is checked first, the permission
     * flow appears even when the text is empty.
     */
    private void onGenerateClick(View view) {
        if (!PermissionUtils.checkPermission(this, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionTips = new ArrayList<>();
            permissionTips.add("存储权限用于保存生成的视频!");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, permissionTips, permissions);
            return;
        }
        // Reads the text actually displayed, so the generated content matches the preview.
        String txt = getBinding().tvContent.getText().toString();
        if (StringUtil.isEmpty(txt)) {
            showToast("生成失败，请输入内容");
            return;
        }
        if (ExportManager.getInstance().isRunning()) {
            Toaster.show("已有正在执行的任务");
            return;
        }

        if (VipManager.getInstance().isVip()) {
            showDialog("请稍后...");
            // Both captures must happen here on the UI thread before the task is submitted; the
            // worker only saves the finished bitmaps.
            capturedTextBitmap = captureView(getBinding().tvContent);
            capturedBgBitmap = captureView(getBinding().videoLayout);
            AppExecutors.getExecutor().execute(() -> generateTweetVideo(txt));
            // Records a usage event tagged with the screen title once the task has been submitted.
            UmengUtil.useEventMapUserUse(UserManager.userId, "成功", screenTitle);
        } else {
            // Non-VIP users are sent to the VIP center, and nothing is captured or saved.
            Utils.goVipCenter(ScrollingTweetsActivity.this, 0);
        }
    }

    private void onTextEditClick(View view) {
        openTextEditor();
    }

    private void onContentClick(View view) {
        openTextEditor();
    }

    private void onBackdropClick(View view) {
        showBackdropDialog();
    }

    private void onFontClick(View view) {
        showFontDialog();
    }

    private void onMusicClick(View view) {
        showMusicDialog();
    }

    /**
     * Sets the preview width to height × 9 / 16, truncated to int. For example, a height of 1600
     * gives a width of 900.
     */
    private void adjustPreviewWidth() {
        int height = getBinding().previewLayout.getMeasuredHeight();
        int width = (int) (height / 16f * 9f);
        LogUtil.d(height + "--" + width);
        ViewGroup.LayoutParams params = getBinding().previewLayout.getLayoutParams();
        params.width = width;
        getBinding().previewLayout.setLayoutParams(params);
    }

    /**
     * Applies the same 9:16 rule to the video layout and pins its height to the measured value.
     * The log after setLayoutParams still shows the old sizes, because the new layout has not run
     * yet.
     */
    private void adjustVideoLayout() {
        int videoHeight = getBinding().videoLayout.getMeasuredHeight();
        int videoWidth = getBinding().videoLayout.getMeasuredWidth();
        int width = (int) (videoHeight / 16f * 9f);
        LogUtil.d(videoHeight + "--" + "width = " + width + "--" + "measuredWidth = " + videoWidth);
        ViewGroup.LayoutParams params = getBinding().videoLayout.getLayoutParams();
        params.width = width;
        params.height = videoHeight;
        getBinding().videoLayout.setLayoutParams(params);
        LogUtil.d(getBinding().videoLayout.getMeasuredHeight() + "--" + getBinding().videoLayout.getMeasuredWidth());
    }

    /**
     * Diagnostic only; logs the content area's size after layout.
     */
    private void logTextViewSize() {
        int measuredHeight = getBinding().contentLayout.getMeasuredHeight();
        int measuredWidth = getBinding().contentLayout.getMeasuredWidth();
        LogUtil.d("measuredHeight = " + measuredHeight + ";" + "measuredWidth = " + measuredWidth);
    }

    /**
     * On RESULT_OK with data, stores the "key" extra and swaps the empty placeholder for the
     * content view. RESULT_OK with null data changes nothing. Any other result closes the activity
     * only when no text has been set yet, so cancelling a later edit keeps the earlier text.
     */
    private void onEditTextResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                text = data.getStringExtra("key");
                LogUtil.d(text);
                getBinding().emptyLayout.setVisibility(View.GONE);
                getBinding().contentLayout.setVisibility(View.VISIBLE);
                getBinding().tvContent.setText(text);
            }
        } else {
            if (StringUtil.isEmpty(text)) {
                finish();
            }
        }
    }

    /**
     * Passes the current text under the same "key" extra that the result is read from; on the
     * first launch that value is null.
     */
    private void openTextEditor() {
        Intent intent = new Intent(ScrollingTweetsActivity.this, EditeTextActivity.class);
        intent.putExtra("key", text);
        editTextLauncher.launch(intent);
    }

    /**
     * The font dialog cannot be dismissed by back or an outside tap. Each listener writes one
     * field of textStyle and then refreshes the preview.
     */
    private void showFontDialog() {
        if (fontDialog == null) {
            fontDialog = new FontSettingDialog.Builder(this);
            fontDialog.setCancelable(false);
            fontDialog.setCanceledOnTouchOutside(false);

            fontDialog.setListener(new FontSettingDialog.FontSettingListener() {

                @Override
                public void onPositionChanged(int speed) {

                }

                @Override
                public void onTtfSelected(TextBean textBean) {
                    textStyle.ttfId = textBean.ttfId;
                    // Builds the font location from the cache directory and the item's title; for
                    // example, a title "a.ttf" gives <cacheDir>/a.ttf.
                    textStyle.fontPath = new File(getCacheDir(), textBean.title).getAbsolutePath();
                    refreshPreview(true);
                }

                @Override
                public void onFontColorChanged(String color) {
                    LogUtil.d("color = " + color);
                    textStyle.fontColorStr = color;
                    refreshPreview(false);
                }

                @Override
                public void onFontSizeChanged(int size) {
                    textStyle.fontSize = size;
                    refreshPreview(true);
                }

                @Override
                public void onLineIntervalChanged(int pitch) {
                    // applyTextStyle adds this value as extra line spacing in pixels, with a
                    // multiplier of 1.
                    textStyle.lineInterval = pitch;
                    refreshPreview(true);
                }

                @Override
                public void onFontIntervalChanged(int gap) {
                    // applyTextStyle turns this gap into letter spacing of gap / 50 em; for
                    // example, 25 becomes 0.5 em.
                    textStyle.fontInterval = gap;
                    refreshPreview(true);
                }

                @Override
                public void onMarginChanged(int top, int left, int right) {
                    textStyle.top = top;
                    textStyle.left = left;
                    textStyle.right = right;
                    refreshPreview(true);
                }
            });
        }
        fontDialog.show();
    }

    /**
     * The chosen frame rate is kept in textStyle and later copied into the work row's frameRate.
     */
    private void showMusicDialog() {
        if (musicDialog == null) {
            musicDialog = new MusicSettingDialog.Builder(this);

            musicDialog.setListener(new MusicSettingDialog.OnSettingListener() {
                @Override
                public void onFrameRateChanged(int second) {
                    textStyle.frameRate = second;
                    refreshPreview(false);
                }
            });
            updateMusicSubtitle();
        }
        musicDialog.show();
    }

    /**
     * Builds the background dialog once, with an image grid of 3 columns and a color grid of 12
     * columns. It starts with the image tab underlined and bold. Picks from either grid are
     * applied to the preview at once, so close and OK only dismiss the dialog.
     */
    private void showBackdropDialog() {
        if (backdropDialog == null) {
            backdropDialog = new BottomDialog.Builder<>(this);
            backdropDialog.setContentView(R.layout.dialog_graphic_picture_background_setting)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            TextView imgBgTv = (TextView) backdropDialog.findViewById(R.id.img_bg_tv);
            TextView colorBgTv = (TextView) backdropDialog.findViewById(R.id.color_bg_tv);
            RecyclerView recyclerView = (RecyclerView) backdropDialog.findViewById(R.id.recycler_view);
            RecyclerView recyclerViewColor = (RecyclerView) backdropDialog.findViewById(R.id.recycler_view_color);
            TextView tvSpeed = (TextView) backdropDialog.findViewById(R.id.tv_speed);
            SeekBar sbSpeed = (SeekBar) backdropDialog.findViewById(R.id.sb_speed);

            GraphicPictureBackdropRVAdapter adapter = createBackdropAdapter();
            ColorAdapter colorAdapter = createColorAdapter();

            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

            recyclerViewColor.setAdapter(colorAdapter);
            recyclerViewColor.setLayoutManager(new GridLayoutManager(this, 12));

            Utils.setBottomDrawable(this, imgBgTv, R.drawable.rect_black_7, 40, 10);
            colorBgTv.setCompoundDrawables(null, null, null, null);
            imgBgTv.setTypeface(null, Typeface.BOLD);
            colorBgTv.setTypeface(null, Typeface.NORMAL);

            sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {

                    // Maps progress to opacity as progress / 100; for example, 40 gives 0.4. The
                    // label follows every change, but the preview is refreshed only when the drag
                    // ends.
                    textStyle.alpha = i / 100f;
                    tvSpeed.setText(String.valueOf(i));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    refreshPreview(false);
                }
            });

            backdropDialog.setOnClickListener(R.id.iv_close, (dialog1, v) -> {
                        if (dialog1 != null) {
                            dialog1.dismiss();
                        }
                    })
                    .setOnClickListener(R.id.img_bg_tv, (dialog1, v) -> {
                        switchToImageTab(imgBgTv, colorBgTv, recyclerView, recyclerViewColor, dialog1, v);
                    })
                    .setOnClickListener(R.id.color_bg_tv, (dialog1, v) -> {
                        switchToColorTab(colorBgTv, imgBgTv, recyclerView, recyclerViewColor, dialog1, v);
                    })
                    .setOnClickListener(R.id.tv_ok, (dialog1, v) -> dialog1.dismiss());
        }
        backdropDialog.show();
    }

    /**
     * Underlines and bolds the image tab, plain-styles the color tab, and shows the image grid in
     * place of the color grid.
     */
    private void switchToImageTab(TextView imgBgTv, TextView colorBgTv, RecyclerView recyclerView, RecyclerView recyclerViewColor, BottomDialog dialog, View v) {
        Utils.setBottomDrawable(this, imgBgTv, R.drawable.rect_black_7, 40, 10);
        colorBgTv.setCompoundDrawables(null, null, null, null);
        imgBgTv.setTypeface(null, Typeface.BOLD);
        colorBgTv.setTypeface(null, Typeface.NORMAL);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerViewColor.setVisibility(View.GONE);
    }

    /**
     * The mirror of switchToImageTab: it highlights the color tab and shows the color grid.
     */
    private void switchToColorTab(TextView colorBgTv, TextView imgBgTv, RecyclerView recyclerView, RecyclerView recyclerViewColor, BottomDialog dialog, View v) {
        Utils.setBottomDrawable(this, colorBgTv, R.drawable.rect_black_7, 40, 10);
        imgBgTv.setCompoundDrawables(null, null, null, null);
        colorBgTv.setTypeface(null, Typeface.BOLD);
        imgBgTv.setTypeface(null, Typeface.NORMAL);
        recyclerView.setVisibility(View.GONE);
        recyclerViewColor.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the adapter from the DataManager background list and routes item clicks to
     * onBackdropItemClick.
     */
    @NonNull
    private GraphicPictureBackdropRVAdapter createBackdropAdapter() {
        GraphicPictureBackdropRVAdapter adapter = new GraphicPictureBackdropRVAdapter();
        adapter.setNewInstance(DataManager.getInstance().getBackgroundSettings());
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            onBackdropItemClick(adapter, adapter1, view, position);
        });
        return adapter;
    }

    /**
     * Fills the adapter from the DataManager color palette and routes item clicks to
     * onColorSelected.
     */
    @NonNull
    private ColorAdapter createColorAdapter() {
        ColorAdapter adapter = new ColorAdapter();
        adapter.setNewInstance(DataManager.getInstance().getColorPalette());
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            onColorSelected(adapter, adapter1, view, position);
        });
        return adapter;
    }

    /**
     * An item whose id is -1 opens the media picker for a custom image. Any other item copies its
     * resource id and URL into textStyle. colorStr is left alone, but applyTextStyle gives the
     * image fields precedence.
     */
    private void onBackdropItemClick(GraphicPictureBackdropRVAdapter adapter, BaseQuickAdapter adapter1, View view, int position) {
        TextBean textBean = adapter.getItem(position);
        if (textBean.id == -1) {
            openMediaPicker();
        } else {
            textStyle.imgId = textBean.imgId;
            textStyle.imgUrl = textBean.imgUrl;
            applyTextStyle();
        }
    }

    /**
     * Uses the same storage-permission gate as generation, then opens the picker limited to one
     * selection.
     */
    private void openMediaPicker() {
        if (!PermissionUtils.checkPermission(this, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionTips = new ArrayList<>();
            permissionTips.add("存储权限用于选择图片素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, permissionTips, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", 1);
        pickMediaLauncher.launch(intent);
    }

    /**
     * The item's title holds a color string that Color.parseColor can read, such as "#FF0000".
     * Resetting imgId to -1 and imgUrl to "" makes applyTextStyle fall through to the color
     * branch.
     */
    private void onColorSelected(ColorAdapter adapter, BaseQuickAdapter adapter1, View view, int position) {
        textStyle.colorStr = ((TextBean) adapter.getItem(position)).title;
        textStyle.imgId = -1;
        textStyle.imgUrl = "";
        LogUtil.d(textStyle.colorStr);
        applyTextStyle();
    }

    /**
     * Continues only when the picker returns the result code it is checked against here. It crops
     * the first selected file; a null or empty list is ignored.
     */
    private void onPickMediaResult(ActivityResult result) {
        if (result.getResultCode() == 19901026) {
            ArrayList<Media> selectPaths = result.getData().getParcelableArrayListExtra("select_result");
            if (selectPaths != null && !selectPaths.isEmpty()) {
                Media media = selectPaths.get(0);
                startCrop(Uri.fromFile(new File(media.path)));
            }
        }
    }

    /**
     * Background precedence is resource id first, then image URL, then color. After that it sets
     * opacity, converts the sp font size to pixels (for example, 16 goes through sp2px), and sets
     * the color if one is given. Spacing is applied only when it is not the -1 sentinel.
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse.
     */
    private void applyTextStyle() {
        LogUtil.d(getBinding().videoLayout.getMeasuredHeight() + "--" + getBinding().videoLayout.getMeasuredWidth());
        if (textStyle.imgId != -1) {
            getBinding().backgroundView.setBackgroundResource(textStyle.imgId);
        } else {
            if (StringUtil.isNotBlank(textStyle.imgUrl)) {
                // Every crop is written to the same path, so no cached copy is used.
                Glide.with(this)
                        .load(textStyle.imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(getBinding().backgroundView);
            } else if (StringUtil.isNotBlank(textStyle.colorStr)) {
                getBinding().backgroundView.setBackgroundColor(Color.parseColor(textStyle.colorStr));
            }
        }
        getBinding().backgroundView.setAlpha(textStyle.alpha);
        getBinding().tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(textStyle.fontSize));
        if (StringUtil.isNotEmpty(textStyle.fontColorStr)) {
            getBinding().tvContent.setTextColor(Color.parseColor(textStyle.fontColorStr));
        }
        if (textStyle.fontInterval != -1) {
            getBinding().tvContent.setLetterSpacing(textStyle.fontInterval / 50f);
        }
        if (textStyle.lineInterval != -1) {
            getBinding().tvContent.setLineSpacing(textStyle.lineInterval, 1f);
        }
    }

    /**
     * Every style change goes through here into a full applyTextStyle pass.
     */
    private void refreshPreview(boolean layoutChanged) {
        applyTextStyle();
    }

    /**
     * Runs on the executor thread. It saves both snapshots as PNGs to fixed paths, overwriting
     * earlier runs, and builds and inserts a work row. Every UI call is posted to the main thread.
     */
    private void generateTweetVideo(String text) {
        Bitmap bitmap = capturedTextBitmap;
        if (bitmap != null) {
            FileUtil.saveBitmapToFile(bitmap, Bitmap.CompressFormat.PNG, CommonConfig.getChatTweetImagePath());
        } else {
            LogUtil.d("bitmap is null");
        }

        Bitmap BG = capturedBgBitmap;
        if (BG != null) {
            FileUtil.saveBitmapToFile(BG, Bitmap.CompressFormat.PNG, CommonConfig.getChatTweetImageBgPath());
        } else {
            LogUtil.d("bitmap is null");
        }

        // The progress dialog is closed and the toast shown before the row is built and inserted.
        post(() -> {
            dismissCreatingDialog();
            showToast("任务创建完成");
        });
        DBWorkInfo item = new DBWorkInfo();
        item.txt = text;
        item.userId = UserManager.userId;
        item.status = "5";
        item.frameRate = textStyle.frameRate;

        // Music fields are filled only when music is enabled and the stored path part names an
        // existing file. For example, "x;/path/a.mp3" splits into two parts; otherwise the fields
        // keep their defaults.
        if (CommonSetting.instance().getIsBackgroundMusic()) {
            String str = CommonSetting.instance().getBackgroundMusicPath();
            String[] s = str.split(";");
            if (s != null) {
                // the file path is the second ';'-separated part
                if (s.length > 1) {
                    if (FileUtil.isExist(s[1])) {
                        item.bgmPath = s[1];
                        item.bgmVolume = CommonSetting.instance().getBackgroundMusicVolume() + "";
                    }
                }
            }
        }

        // Picks the ratio option by the saved position in the cached list, so that position must
        // be within the list's bounds.
        TextBean textBean = (TextBean) DataManager.getInstance().getCachedRatioOptions().get(CommonSetting.instance().getVideoRadioPosition());
        item.videoRatio = textBean.radio;
        item.resolution = textBean.resolution;

        // Subtitle fields are written only when subtitles are enabled. Color and size are stored
        // as strings, and the position is left empty.
        if (CommonSetting.instance().getIsSrt()) {
            String text2 = SubtitleConfig.getInstance().getSubtitleText();
            item.videoSubtitle = text2;
            item.videoSubtitlePosition = "";
            item.videoSubtitleColor = CommonSetting.instance().getSrtColor() + "";
            item.videoSubtitleSize = CommonSetting.instance().getSrtSize() + "";
        }

        // The row points at the text image only; the background snapshot stays at its own fixed
        // path.
        item.imagesUrl = CommonConfig.getChatTweetImagePath();
        item.type = 5;
        DBManager.getInstance().insertWork(item);
        // Opens the main screen with an "index" extra of 2, posted so the activity starts from the
        // main thread.
        Intent intentTask = new Intent(this, MainActivity.class);
        intentTask.putExtra("index", 2);
        post(() -> startActivity(intentTask));
    }

    /**
     * Crops to a fixed 9:16 ratio with free-style cropping off, at most 750×1334, as JPEG at
     * quality 100, into cropPath. The result comes back through onActivityResult under
     * cropRequestCode.
     */
    public void startCrop(Uri uri) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.black));
        options.setStatusBarColor(getResources().getColor(R.color.black));
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(false);
        UCrop.of(uri, Uri.fromFile(new File(cropPath)))
                .withAspectRatio(9f, 16f)
                .withMaxResultSize(750, 1334)
                .withOptions(options)
                .start(this, cropRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful crop, it clears imgId and points imgUrl at cropPath, so
        // applyTextStyle loads the new file through Glide. Calling super first still delivers the
        // launcher results.
        if (requestCode == cropRequestCode && resultCode == RESULT_OK) {
            textStyle.imgId = -1;
            textStyle.imgUrl = cropPath;
            applyTextStyle();
        }
    }

    /**
     * Balances the bus registration made in initView, so events no longer reach a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销rxBus
        RxBus.get().unregister(this);
    }

    /**
     * Main-thread subscriber for the "refresh" tag. Only events titled "music" act, and they
     * rebuild the music summary, which does nothing if the music dialog was never opened.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(SessionData event) {
        if (event.title.equals("music")) {
            updateMusicSubtitle();
        }
    }
}
