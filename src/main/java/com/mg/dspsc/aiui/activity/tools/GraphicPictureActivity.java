/*
 * Builds a set of 9:16 text pages from the user's text and saves them as pictures. Text comes back
 * from EditeTextActivity and is split into pages by Utils.splitTextForTextViews2, using a page
 * size taken from the preview container. The pages appear in a horizontal preview list, with a
 * thumbnail strip that follows scrolling. The font, text and background dialogs all change one
 * shared currentBean and then call refreshPreview, which either splits the text again or only
 * rebinds the pages. Saving first checks storage permission and VIP status, then draws each page
 * to a bitmap on a background executor.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.mg.dspsc.manager.AppExecutors;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseVBActivity;
import com.mg.dspsc.aiui.adapter.rv.ColorAdapter;
import com.mg.dspsc.aiui.adapter.rv.GraphicPictureAdapter;
import com.mg.dspsc.aiui.adapter.rv.GraphicPictureBackdropRVAdapter;
import com.mg.dspsc.aiui.adapter.rv.ThumbnailAdapter;
import com.mg.dspsc.aiui.dialog.BottomDialog;
import com.mg.dspsc.aiui.dialog.FontSettingDialog;
import com.mg.dspsc.aiui.dialog.WatermarkDialogs;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.databinding.ActivityGraphicPictureBinding;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.yalantis.ucrop.UCrop;
import logging.core.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in the fields below; initView must register both result launchers before
 * openEditText fires the first launch.
 */
public class GraphicPictureActivity extends BaseVBActivity<ActivityGraphicPictureBinding> {
    /**
     * Shown as the title bar text; the analytics call in onSaveClick repeats the same text as a
     * literal.
     */
    private final String title4 = "图文推文";
    /**
     * The dialog fields are built on first use and then reused, so their listeners keep writing
     * into the same currentBean for the life of the activity.
     */
    private WatermarkDialogs.WatermarkSettingDialog textEditDialog;
    private BottomDialog.Builder<BottomDialog.Builder<?>> backgroundDialog;
    private FontSettingDialog.Builder fontDialog;

    /**
     * One page per entry, rebuilt by refreshTextLayout. The list is cleared and refilled in place,
     * never reassigned, because this same object was handed to previewAdapter.setData and to the
     * ThumbnailAdapter constructor.
     */
    List<TextBean> textList = new ArrayList<>();

    /**
     * Shared style for every page: font size, margins, spacing, font file, text and background
     * colors, background image, alpha, and a nested mTextBean for overlay text. Every handler
     * writes here and then pushes it with previewAdapter.setBean.
     */
    private TextBean currentBean = new TextBean();
    private ActivityResultLauncher<Intent> editTextLauncher;
    /**
     * The full text from the editor. While it is null or empty, refreshTextLayout shows a toast
     * and stops, and a cancelled editor result closes the screen.
     */
    private String copyText;

    /**
     * Page size in pixels, set in onEditTextResult before any layout. It stays 0 until the first
     * text result arrives.
     */
    private int previewHeight;
    private int previewWidth;
    private GraphicPictureAdapter previewAdapter;
    private LinearLayoutManager previewLayoutManager;

    /**
     * UCrop is started with a plain request code, so its result arrives in onActivityResult and is
     * matched against this value, not through a launcher.
     */
    private int cropRequestCode = 1000;
    /**
     * Read once in initView. Every crop writes to this same file, and the background image URL is
     * then pointed at it.
     */
    private String cropPath;
    private ActivityResultLauncher<Intent> pickMediaLauncher;
    private ThumbnailAdapter thumbnailAdapter;


    @Override
    protected void initView() {
        initStatusBar(getBinding().titleBar.statusBar);

        getBinding().titleBar.tvTitle.setText(title4);

        getBinding().titleBar.tvRight.setText("保存图片");
        getBinding().titleBar.tvRight.setTextColor(getColor(R.color.white));
        getBinding().titleBar.tvRight.setBackgroundResource(R.drawable.rect_theme_30);

        // 初始化 ActivityResultLauncher
        editTextLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onEditTextResult
        );
        // 注册结果监听
        pickMediaLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onMediaPicked);

        // The adapter is created before the page size is known; setItemSize is called later, once
        // the container has been measured.
        previewAdapter = new GraphicPictureAdapter(this);
        previewAdapter.setData(textList);

        // Only the first page gets a 10dp left inset, so the row starts indented. Views that have
        // no adapter position, such as one being removed, match neither case and get no offset
        // here.
        getBinding().previewRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int space = Utils.dip2px(10);
                int viewPosition = parent.getChildAdapterPosition(view);

                // 只给第一个view添加左侧间距
                if (viewPosition == 0) {
                    outRect.set(space, 0, 0, 0);
                }
            }
        });
        getBinding().previewRecyclerView.setAdapter(previewAdapter);
        // Kept in a field because the thumbnail click handler and the scroll listener both query
        // or drive it.
        previewLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        getBinding().previewRecyclerView.setLayoutManager(previewLayoutManager);

        bindListeners();

        // The crop output path is fixed here, before any background image can be picked.
        cropPath = CommonConfig.getCropPath();

        // Opens the text editor right away, so the screen starts in the editor and lays out pages
        // when it returns.
        openEditText();
    }

    /**
     * On RESULT_OK with data, this stores the text, measures the preview container, derives a 9:16
     * page size and splits the text into pages. A RESULT_OK with no data changes nothing.
     */
    private void onEditTextResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            // 处理返回数据
            Intent data = result.getData();
            if (data != null) {
                copyText = data.getStringExtra("key");

                Logger.d(copyText);

                // If the container has not been measured yet, this reads 0, and the page width is
                // then 0 as well.
                previewHeight = getBinding().previewContainer.getMeasuredHeight();
                Logger.d("height = " + previewHeight);

                // Dividing before multiplying drops any remainder. A height of 1600 gives 100 * 9
                // = 900 wide, and a height of 1615 also gives 900.
                previewWidth = (previewHeight / 16) * 9;

                previewAdapter.setItemSize(previewWidth, previewHeight);

                refreshTextLayout();
            }
        } else {
            // A cancelled edit only closes the screen when there was never any text. When
            // returning from a re-edit, the existing pages are kept.
            if (StringUtil.isEmpty(copyText))
                finish();
        }
    }

    private void bindListeners() {
        getBinding().titleBar.tvRight.setOnClickListener(this::onSaveClick);
        // The empty placeholder and the edit button both reopen the editor with the current text.
        getBinding().emptyLayout.setOnClickListener(this::onEditTextClick);// 编辑按钮点击事件处理
        getBinding().editButton.setOnClickListener(this::onEditClick);// 编辑按钮点击事件处理
        getBinding().backgroundButton.setOnClickListener(this::onBackgroundClick); // 背景按钮点击事件处理
        getBinding().fontButton.setOnClickListener(this::onFontClick); // 字体按钮点击事件处理
        getBinding().textButton.setOnClickListener(this::onTextEditClick); // 文本编辑按钮点击事件处理
    }

    private void onEditClick(View view) {
        openEditText();
    }

    private void onEditTextClick(View view) {
        openEditText();
    }

    private void onFontClick(View view) {
        showFontDialog();
    }

    private void onBackgroundClick(android.view.View v) {
        showBackgroundDialog();
    }

    private void onTextEditClick(View view) {
        showTextEditDialog();
    }

    /**
     * The dialog is created once and cannot be cancelled by the back key or an outside touch. Each
     * callback sets one field on the nested mTextBean and calls refreshPreview(true), which splits
     * the text again instead of only rebinding.
     */
    private void showTextEditDialog() {
        if (textEditDialog == null) {
            textEditDialog = new WatermarkDialogs.WatermarkSettingDialog(this);
            textEditDialog.setCancelable(false)
                    .setCanceledOnTouchOutside(false);

            textEditDialog.setListener(new WatermarkDialogs.WatermarkSettingListener() {

                @Override
                public void onContentChanged(String content) {
                    // The nested bean is created on the first change, so fields that have not been
                    // changed yet keep the TextBean defaults.
                    TextBean ttfBean = currentBean.mTextBean;
                    if (ttfBean == null)
                        ttfBean = new TextBean();
                    ttfBean.text = content;
                    currentBean.mTextBean = ttfBean;
                    refreshPreview(true);
                }

                @Override
                public void onFontSizeChanged(int fontSize) {
                    TextBean ttfBean = currentBean.mTextBean;
                    if (ttfBean == null)
                        ttfBean = new TextBean();
                    ttfBean.fontSize = fontSize;
                    currentBean.mTextBean = ttfBean;
                    refreshPreview(true);
                }

                @Override
                public void onFontIntervalChanged(int fontInterval) {
                    TextBean ttfBean = currentBean.mTextBean;
                    if (ttfBean == null)
                        ttfBean = new TextBean();
                    ttfBean.fontInterval = fontInterval;
                    currentBean.mTextBean = ttfBean;
                    refreshPreview(true);
                }

                @Override
                public void onLineIntervalChanged(int lineInterval) {
                    TextBean ttfBean = currentBean.mTextBean;
                    if (ttfBean == null)
                        ttfBean = new TextBean();
                    ttfBean.lineInterval = lineInterval;
                    currentBean.mTextBean = ttfBean;
                    refreshPreview(true);
                }
            });

        }
        textEditDialog.show();
    }

    @NonNull
    private ColorAdapter createColorAdapter() {
        ColorAdapter colorAdapter = new ColorAdapter();
        // Palette entries come from DataManager. onColorSelected reads each entry's title as the
        // color string.
        colorAdapter.setList(DataManager.getInstance().getColorPalette());

        colorAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            onColorSelected(colorAdapter, baseQuickAdapter, view, position);
        });
        return colorAdapter;
    }

    @NonNull
    private GraphicPictureBackdropRVAdapter createBackdropAdapter() {
        GraphicPictureBackdropRVAdapter backdropAdapter = new GraphicPictureBackdropRVAdapter();
        // Backdrop entries come from DataManager. An entry whose id is -1 opens the image picker
        // instead of setting a preset background.
        backdropAdapter.setList(DataManager.getInstance().getBackgroundSettings());

        backdropAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            onBackdropSelected(backdropAdapter, baseQuickAdapter, view, position);
        });
        return backdropAdapter;
    }

    private void openEditText() {
        Intent intent = new Intent(this, EditeTextActivity.class);
        // Sends the current text under the same "key" extra that onEditTextResult reads back.
        intent.putExtra("key", copyText);
        editTextLauncher.launch(intent);
    }

    /**
     * This checks for the picker's own result code instead of RESULT_OK. It takes only the first
     * selected media, which matches max_select_count 1 in pickImage, turns its file path into a
     * file Uri and sends it to cropping.
     */
    private void onMediaPicked(ActivityResult result) {
        if (result.getResultCode() == 19901026) {
            Intent data = result.getData();
            ArrayList<Media> selectPaths = data.getParcelableArrayListExtra("select_result");
            if (selectPaths != null && !selectPaths.isEmpty()) {
                Uri sourceUri = Uri.fromFile(new File(selectPaths.get(0).path));
                startCrop(sourceUri);
            }
        }
    }

    /**
     * A preset backdrop copies only imgId and imgUrl and leaves colorStr as it was. It only
     * rebinds the pages, because the page split is not redone here.
     */
    private void onBackdropSelected(GraphicPictureBackdropRVAdapter backdropAdapter, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        TextBean item = backdropAdapter.getItem(position);
        if (item.id == -1) {
            pickImage();
        } else {
            currentBean.imgId = item.imgId;
            currentBean.imgUrl = item.imgUrl;

            previewAdapter.setBean(currentBean);
            previewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The dialog is built once. Size, margin, spacing and font-file changes split the text again,
     * a color change only rebinds, and position changes are ignored.
     */
    private void showFontDialog() {
        if (fontDialog == null) {
            fontDialog = new FontSettingDialog.Builder(this);
            fontDialog.setCancelable(false)
                    .setCanceledOnTouchOutside(false);

            fontDialog.setListener(new FontSettingDialog.FontSettingListener() {
                @Override
                public void onFontSizeChanged(int fontSize) {
                    currentBean.fontSize = fontSize;
                    refreshPreview(true);
                }

                @Override
                public void onMarginChanged(int topValue, int leftValue, int rightValue) {
                    currentBean.top = topValue;
                    currentBean.left = leftValue;
                    currentBean.right = rightValue;
                    refreshPreview(true);
                }

                @Override
                public void onLineIntervalChanged(int lineInterval) {
                    currentBean.lineInterval = lineInterval;
                    refreshPreview(true);
                }

                @Override
                public void onFontIntervalChanged(int fontInterval) {
                    currentBean.fontInterval = fontInterval;
                    refreshPreview(true);
                }

                @Override
                public void onTtfSelected(TextBean ttfBean) {
                    currentBean.ttfId = ttfBean.ttfId;
                    // The font file is resolved by the entry's title inside the app cache
                    // directory. Nothing here checks that the file exists.
                    currentBean.fontPath = new File(getCacheDir(), ttfBean.title).getAbsolutePath();

                    refreshPreview(true);
                }

                @Override
                public void onPositionChanged(int isTop) {
                }

                @Override
                public void onFontColorChanged(String fontColor) {
                    Logger.d("color = " + fontColor);
                    currentBean.fontColorStr = fontColor;
                    // Passing false keeps the current page split and only rebinds the pages with
                    // the new text color.
                    refreshPreview(false);
                }
            });
        }
        fontDialog.show();
    }

    /**
     * The entry's title holds the color string. The image fields are reset to -1 and empty, so the
     * color replaces any preset or cropped background image.
     */
    private void onColorSelected(ColorAdapter colorAdapter, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        TextBean item = (TextBean) colorAdapter.getItem(position);
        currentBean.colorStr = item.title;
        currentBean.imgId = -1;
        currentBean.imgUrl = "";
        Logger.d(currentBean.colorStr);
        previewAdapter.setBean(currentBean);
        previewAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog and its views are looked up once; the listeners capture those view references and
     * keep using them when the dialog is reopened. Image backdrops use a 3-column grid and colors
     * a 12-column grid, and the image tab starts selected.
     */
    private void showBackgroundDialog() {
        if (backgroundDialog == null) {
            backgroundDialog = new BottomDialog.Builder<>(this);

            backgroundDialog.setContentView(R.layout.dialog_graphic_picture_background_setting)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);

            TextView imgView = (TextView) backgroundDialog.findViewById(R.id.img_bg_tv);
            TextView colorView = (TextView) backgroundDialog.findViewById(R.id.color_bg_tv);
            RecyclerView recyclerView = (RecyclerView) backgroundDialog.findViewById(R.id.recycler_view);
            RecyclerView recyclerViewColor = (RecyclerView) backgroundDialog.findViewById(R.id.recycler_view_color);
            TextView speedTv = (TextView) backgroundDialog.findViewById(R.id.tv_speed);
            SeekBar sbSpeed = (SeekBar) backgroundDialog.findViewById(R.id.sb_speed);
            GraphicPictureBackdropRVAdapter backdropAdapter = createBackdropAdapter();
            ColorAdapter colorAdapter = createColorAdapter();

            recyclerView.setAdapter(backdropAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

            recyclerViewColor.setAdapter(colorAdapter);
            recyclerViewColor.setLayoutManager(new GridLayoutManager(this, 12));

            Utils.setBottomDrawable(this, imgView, R.drawable.rect_black_7, 40, 10);
            colorView.setCompoundDrawables(null, null, null, null);

            imgView.setTypeface(null, Typeface.BOLD);
            colorView.setTypeface(null, Typeface.NORMAL);


            // Progress is divided by 100 to give alpha, so 75 becomes 0.75. While dragging, only
            // the label and currentBean change; the preview is rebound once, when the touch ends.
            sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    currentBean.alpha = ((float) progress) / 100.0f;
                    speedTv.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    refreshPreview(false);
                }
            });

            // Close and OK both only dismiss the dialog. Selections are already applied when their
            // item is tapped, so there is nothing left to commit.
            backgroundDialog.setOnClickListener(R.id.iv_close, (baseQuickAdapter, view) -> {
                if (baseQuickAdapter != null) baseQuickAdapter.dismiss();
            }).setOnClickListener(R.id.img_bg_tv, (baseQuickAdapter, view) -> {
                switchToImageTab(imgView, colorView, recyclerView, recyclerViewColor, baseQuickAdapter, view);
            }).setOnClickListener(R.id.color_bg_tv, (baseQuickAdapter, view) -> {
                switchToColorTab(colorView, imgView, recyclerView, recyclerViewColor, baseQuickAdapter, view);
            }).setOnClickListener(R.id.tv_ok, (baseQuickAdapter, view) -> {
                baseQuickAdapter.dismiss();
            });
        }
        backgroundDialog.show();
    }

    /**
     * Marks the image tab with the underline drawable and bold text, and shows the backdrop grid
     * instead of the color grid.
     */
    private void switchToImageTab(TextView imgView, TextView colorView, RecyclerView recyclerView, RecyclerView recyclerViewColor, BottomDialog baseQuickAdapter, View view) {
        Utils.setBottomDrawable(this, imgView, R.drawable.rect_black_7, 40, 10);
        colorView.setCompoundDrawables(null, null, null, null);

        imgView.setTypeface(null, Typeface.BOLD);
        colorView.setTypeface(null, Typeface.NORMAL);

        recyclerView.setVisibility(android.view.View.VISIBLE);
        recyclerViewColor.setVisibility(android.view.View.GONE);
    }

    /**
     * The mirror of switchToImageTab: it marks the color tab and shows the color grid instead.
     */
    private void switchToColorTab(TextView colorView, TextView imgView, RecyclerView recyclerView, RecyclerView recyclerViewColor, BottomDialog baseQuickAdapter, View view) {
        Utils.setBottomDrawable(this, colorView, R.drawable.rect_black_7, 40, 10);
        imgView.setCompoundDrawables(null, null, null, null);

        colorView.setTypeface(null, Typeface.BOLD);
        imgView.setTypeface(null, Typeface.NORMAL);


        recyclerView.setVisibility(android.view.View.GONE);
        recyclerViewColor.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Reached through post from the background save, so the loading dialog shown by onSaveClick is
     * dismissed on the main thread.
     */
    private void onSaveSuccess() {
        dismissDialog();
        showToast("保存成功，请到相册查看");
    }

    /**
     * Runs on the AppExecutors thread and draws each page index into a bitmap in turn. A page that
     * yields no bitmap is logged and skipped, and the success message is posted after the loop
     * either way.
     */
    private void saveImages() {
        // 保存图片
        for (int i = 0; i < previewAdapter.getItemCount(); i++) {
            Bitmap bitmap = previewAdapter.captureItemBitmap(getBinding().previewRecyclerView, i);
            if (bitmap == null) {
                Logger.d("bitmap is null");
                continue;
            }

            FileUtil.saveImageToGallery2(this, bitmap);
        }
        post(this::onSaveSuccess);
    }

    /**
     * Without the permission, this starts the permission flow and returns, so the user has to tap
     * the picker entry again once it is granted. The picker is asked for a single item.
     */
    private void pickImage() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissions = new ArrayList<String>();
            permissions.add("存储权限用于选择图片素材");

            ArrayList<String> permissionsName = new ArrayList<>();
            permissionsName.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, permissions, permissionsName);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", 1);
        pickMediaLauncher.launch(intent);
    }

    /**
     * Checks run in order: storage permission first, then VIP status. A non-VIP user is sent to
     * the VIP center and nothing is saved.
     */
    private void onSaveClick(android.view.View v) {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissions = new ArrayList<String>();
            permissions.add("存储权限用于保存下载去水印后的视频!");

            ArrayList<String> permissionsName = new ArrayList<>();
            permissionsName.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, permissions, permissionsName);
            return;
        }

        if (VipManager.getInstance().isVip()) {
            // The loading dialog is shown before the work is handed off. The analytics event is
            // recorded when the save is dispatched, not when it finishes.
            showDialog("请稍后...");
            AppExecutors.getInstance().execute(this::saveImages);
            UmengUtil.useEventMapUserUse(UserManager.USER_USE_EVENT, "成功", "图文推文");
        } else {
            Utils.goVipCenter(this, 0);
        }

    }

    /**
     * Pass true when a change can affect how the text is split into pages, which reruns the split.
     * Pass false to only rebind the pages with the current bean.
     */
    private void refreshPreview(boolean isLayout) {
        previewAdapter.setBean(currentBean);
        if (isLayout)
            refreshTextLayout();
        else
            previewAdapter.notifyDataSetChanged();
    }

    /**
     * Splits copyText into pages that fit previewWidth by previewHeight for the current style,
     * measuring with measureTextView, and rebuilds the page list in the callback.
     */
    private void refreshTextLayout() {
        if (StringUtil.isEmpty(copyText)) {
            showToast("请输入文案");
            return;
        }

        Utils.splitTextForTextViews2(previewWidth, previewHeight, getBinding().measureTextView,
                copyText, currentBean, new SheetCallback() {
                    @Override
                    public void onList(List<String> list) {
                        Logger.d(GsonUtils.beanToJson(list));

                        // An empty split leaves the previous pages and the empty or content
                        // visibility as they were; the thumbnail step below still runs.
                        if (!list.isEmpty()) {
                            getBinding().emptyLayout.setVisibility(android.view.View.GONE);
                            getBinding().contentLayout.setVisibility(android.view.View.VISIBLE);

                            textList.clear();

                            // 用分割后的文本生成每一页的数据
                            for (int i = 0; i < list.size(); i++) {
                                // Each page bean is built from its index and its slice of the
                                // text.
                                TextBean bean = new TextBean(i, list.get(i));
                                textList.add(bean);
                            }

                            previewAdapter.notifyDataSetChanged();

                            int heightRV = getBinding().previewRecyclerView.getMeasuredHeight();
                            Logger.d("heightRV = " + heightRV);
                        }

                        // The thumbnail adapter and the scroll listener are set up only on the
                        // first split. Later splits reuse them, so the listener is attached just
                        // once.
                        if (thumbnailAdapter == null) {
                            thumbnailAdapter = new ThumbnailAdapter(textList);

                            thumbnailAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull android.view.View view, int position) {
                                    // Tapping a thumbnail smooth-scrolls the preview to that page.
                                    previewLayoutManager.smoothScrollToPosition(getBinding().previewRecyclerView, null, position);
                                }
                            });

                            getBinding().thumbnailRecyclerView.setLayoutManager(new LinearLayoutManager(GraphicPictureActivity.this, LinearLayoutManager.HORIZONTAL, false));
                            getBinding().thumbnailRecyclerView.setAdapter(thumbnailAdapter);

                            getBinding().previewRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);

                                    // Both calls return -1 when no page is visible, which makes
                                    // the middle position -1.
                                    int firstVisibleItemPosition = previewLayoutManager.findFirstVisibleItemPosition();
                                    int lastVisibleItemPosition = previewLayoutManager.findLastVisibleItemPosition();

                                    // 计算中间位置
                                    int middlePosition = (firstVisibleItemPosition + lastVisibleItemPosition) / 2;

                                    Logger.d("middlePosition = " + middlePosition);

                                    if (textList.size() > 2) {
                                        // At the end of a list of more than two pages, integer
                                        // division points at the second-to-last page. With 5 pages
                                        // and pages 3 and 4 visible, (3 + 4) / 2 = 3 becomes 4, so
                                        // the last thumbnail can be highlighted.
                                        if (firstVisibleItemPosition == textList.size() - 2 &&
                                                lastVisibleItemPosition == textList.size() - 1) {
                                            middlePosition += 1;
                                        }
                                    }

                                    Logger.d("middlePosition = " + middlePosition);

                                    thumbnailAdapter.setSelectedPosition(middlePosition);
                                }
                            });
                        } else {
                            thumbnailAdapter.setList(textList);
                            thumbnailAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * The crop is locked to a 9:16 ratio with freestyle cropping off. The result is limited to 750
     * by 1334, saved as JPEG at quality 100 to cropPath, and reported through onActivityResult
     * with cropRequestCode.
     */
    public void startCrop(Uri sourceUri) {
        // 1. 创建目标Uri
        Uri destinationUri = Uri.fromFile(new File(cropPath));
        // 2. 配置UCrop选项
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.black));
        options.setStatusBarColor(getResources().getColor(R.color.black));
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(false);

        // 3. 构建UCrop实例
        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(9, 16)
                .withMaxResultSize(750, 1334)
                .withOptions(options)
                .start(this, cropRequestCode);
    }

    /**
     * @param requestCode The integer request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param data        An Intent, which can return result data to the caller(various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful crop, imgId is set to -1 and imgUrl to the local crop file, and the
        // pages are rebound. A crop error shows a toast, and any other result, such as a cancel,
        // changes nothing.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == cropRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                currentBean.imgId = -1;
                currentBean.imgUrl = cropPath;
                previewAdapter.setBean(currentBean);
                previewAdapter.notifyDataSetChanged();
            } else if (resultCode == UCrop.RESULT_ERROR) {
                showToast("裁剪失败");
            }
        }
    }
}
