/*
 * A subtitle-settings screen that lets the user choose a caption color style, a font, a caption
 * size, a video ratio and whether subtitles are on, and shows a live sample in a stroked text
 * view. Choices are read from and written back to the CommonSetting singleton, and font details go
 * into SubtitleConfig. The font list arrives asynchronously; font files are cached under the temp
 * path or downloaded before the sample typeface changes. Preview and ratio clicks first persist
 * the settings and then call submitSubtitle, which sends them to the server and shows the returned
 * preview picture. Save persists the settings, posts a "refresh" RxBus event and closes the
 * screen.
 */
package com.mg.dspsc.aiui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chenyang.wzzyy.ui.view.StrokeTextView;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.SubtitleConfig;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.adapter.TextStyleAdapter;
import com.mg.dspsc.aiui.adapter.rv.VideoRatioAdapter2;
import com.mg.dspsc.aiui.adapter.rv.FontAdapter;
import com.mg.dspsc.aiui.dialog.ProgressDialog2;
import com.mg.dspsc.aiui.dialog.ColorPickerDialog;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.BaseNetListBean;
import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.network.bean.FontBean;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.network.bean.TextColorStyle;
import com.mg.dspsc.network.bean.WorkTaskBean3;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.DownloadUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.video.SampleCoverVideo;
import com.mg.dspsc.widget.colorpicker.ColorPickerListener;
import com.mg.dspsc.utils.StringUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import logger.util.log.Logger2;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All click listeners set in bindViews route to onViewClicked, which dispatches on the view id, so
 * a new clickable view needs both a listener and a case there.
 */
public class VideoSettingActivity extends BaseActivity {
    private ImageView previewImage;

    private DBWorkInfo workInfo;
    View rootView;
    TextView titleText;
    StrokeTextView styleTextView;
    RecyclerView textStyleRecyclerView;

    /**
     * Working caption size, updated live by the seek bar; it is written to CommonSetting on
     * seek-bar release, on preview, on a ratio click and on save.
     */
    private int subtitleSize = 30;

    SeekBar captionSizeSeekBar;
    RecyclerView ratioRecyclerView;
    RecyclerView fontRecyclerView;
    TextView captionSizeText;
    ImageView switchImage;
    LinearLayout captionLayout;
    View fontView;
    private FontAdapter fontAdapter;
    /**
     * Base URL from the font-list response; applyFont prepends it to each relative font URL when
     * downloading, so it must be set before the first download.
     */
    private String  prefixUrl;
    SampleCoverVideo videoPlayer;
    TextView previewText;

    private TextStyleAdapter styleAdapter = new TextStyleAdapter();
    private List<TextBean> ratioList = new ArrayList<>();
    ImageView switchButton;
    TextView previewButton;
    TextView saveButton;
    LinearLayout captionColorLayout;
    /**
     * Local on/off state for subtitles; toggling the switch changes only this field and the
     * visibility of the caption and font panels until a preview, ratio click or save writes it to
     * CommonSetting.
     */
    private boolean subtitleEnabled = true;
    /**
     * Set by applyFont to the cache location of the chosen font, and replaced by the downloaded
     * file's absolute path once a download succeeds.
     */
    private String fontFilePath = "";
    private VideoRatioAdapter2 ratioAdapter;
    private ColorPickerDialog colorDialog;
    private ColorPickerListener colorPickerListener = new ColorPickerListener() {
        @Override
        public void onColorSelected(ColorPickerDialog dialog, int color) {
            // The stored color comes from the dialog's own color string rather than the int
            // argument; tv_save later overwrites it with the selected style's text color.
            String colorText = colorDialog.getColorString();
            Logger2.log(colorText);
            CommonSetting.instance().setSrtColor(colorText);
        }

        @Override
        public void onColorChanged(ColorPickerDialog dialog, int color) {
        }

        @Override
        public void onDialogDismissed(ColorPickerDialog dialog) {
        }
    };
    /**
     * Starts the screen without extras; all initial state comes from CommonSetting, DataManager
     * and SPUtils.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, VideoSettingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_setting;
    }

    /**
     * Sets up the color-style list synchronously from cached data, then requests the font list and
     * builds the font grid when it arrives.
     */
    private void loadFonts() {
        List<TextColorStyle> styleList = DataManager.getInstance().getTextColorStyleList();

        int selectedStyle = CommonSetting.instance().getStrokePosition();

        // The persisted stroke position indexes the cached style list directly, so it must lie
        // within that list's range.
        TextColorStyle textColorStyle = styleList.get(selectedStyle);
        styleTextView.setStrokeScale(textColorStyle.strokeWidth);
        styleTextView.setStrokeColor(Color.parseColor(textColorStyle.strokeColor));
        styleTextView.setTextColor(Color.parseColor(textColorStyle.textColor));
        // The sample starts at the stored caption size; the seek bar resizes it afterwards.
        styleTextView.setTextSize(CommonSetting.instance().getSrtSize());

        // The selection is set before the data so the adapter draws the saved style as selected on
        // its first bind.
        styleAdapter.setSelectedPosition(selectedStyle);
        styleAdapter.setNewInstance(styleList);
        textStyleRecyclerView.setAdapter(styleAdapter);

        styleAdapter.setOnItemClickListener((adapter, view, position)
                -> onStyleItemClick(adapter, view, position));

        SubtitleConfig.getInstance().loadFontList(this, new ResultCallback<BaseNetListBean<FontBean>>() {
            @Override
            public void onSuccess(BaseNetListBean<FontBean> response) {
                // The callback may arrive after the screen has closed, so nothing is touched once
                // the activity is finishing.
                if (!isFinishing() && fontRecyclerView != null) {
                    // A null response, a code other than 200 or null data leaves fontAdapter null,
                    // so submitSubtitle shows a toast instead of sending.
                    if (response == null || response.getCode() != 200 || response.getData() == null) {
                        return;
                    }
                    fontAdapter = new FontAdapter();

                    // prefixUrl is assigned before applyFont runs below, because a download builds
                    // its URL from it.
                    prefixUrl=response.getData().getPrefixUrl();
                    if (response.getData()!=null&&response.getData().getRecord()!=null&&!response.getData().getRecord().isEmpty()){
                        // The stored font position picks the record whose font is loaded into the
                        // sample, so reopening the screen shows the last chosen font; the position
                        // must lie within the record list.
                        FontBean fontBean = response.getData().getRecord().get(CommonSetting.instance().getSrtPosition());
                        applyFont(fontBean.getFontUrl(),fontBean.getName());
                    }

                    fontAdapter.setPrefixUrl(response.getData().getPrefixUrl());
                    fontAdapter.setNewInstance(response.getData().getRecord());
                    fontAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            Logger2.log(GsonUtils.beanToJson(fontAdapter.getItem(position)));

                            // A tap loads the font into the sample and marks it selected; the
                            // choice reaches CommonSetting and SubtitleConfig only on preview,
                            // save or a ratio click.
                            applyFont(fontAdapter.getItem(position).getFontUrl(),fontAdapter.getItem(position).getName());
                            fontAdapter.setSelectedPosition(position);
                        }
                    });
                    fontRecyclerView.setAdapter(fontAdapter);
                    // Four fonts per row; each cell gets 12dp of left and top spacing from the
                    // decoration below.
                    fontRecyclerView.setLayoutManager(new GridLayoutManager(VideoSettingActivity.this, 4));
                    fontRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            int padding = Utils.dip2px(VideoSettingActivity.this, 12);
                            outRect.set(padding, padding, 0, 0);

                        }
                    });
                    // Re-marks the saved position after the adapter is attached, matching the font
                    // loaded by applyFont above.
                    fontAdapter.setSelectedPosition(CommonSetting.instance().getSrtPosition());

                }
            }

        });
    }

    /**
     * Resolves a font to a typeface in one of three ways: an empty URL selects the system default,
     * a file already cached under the temp path is loaded directly, and otherwise the file is
     * downloaded and then loaded. For example fontName "Kai" and URL "a/b.otf" give the cache file
     * name "Kai.otf".
     */
    private void applyFont(String fontUrl,String fontName) {
        String extension = getFontExtension(fontUrl);
        String fileName = fontName+extension;

        fontFilePath = CommonConfig.getTmpPath() + fileName;
        File srtFile = new File(fontFilePath);
        // An empty URL stands for the system default font, so no file is needed and any open
        // dialog is closed.
        if (TextUtils.isEmpty(fontUrl)){
            //跳转到系统默认字体
            try{
                styleTextView.setTypeface(Typeface.DEFAULT);
            }catch (Exception e){
                Log.e("TAG", "downloadFont: "+e.getMessage());
            }
            dismissDialog();
            return;
        }
        if (srtFile.exists()) {
            //使用缓存到本地的文件
            try {
                // Typeface.createFromFile throws on an unreadable or invalid file; the error is
                // logged and the sample keeps its current typeface.
                Typeface typeface = Typeface.createFromFile(srtFile);
                styleTextView.setTypeface(typeface);
            } catch (Exception e) {
                Log.e("TAG", "downloadFont: "+e.getMessage());
            }
            dismissDialog();

        } else {
            //下载字体
            try{

                try {
                    // The dialog stays up until the download succeeds or fails; both callbacks
                    // dismiss it.
                    showDialog("正在生成预览字幕");
                    // The full URL is prefixUrl plus the relative font URL, saved under the same
                    // file name the cache check above uses, so the next pick of this font takes
                    // the cached branch.
                    DownloadUtil.get().download(new URL(prefixUrl+fontUrl), CommonConfig.getTmpPath(), fileName, new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            dismissDialog();
                            // Views may only be changed on the UI thread, so the typeface switch
                            // is posted there, and it is skipped if the view is gone or the file
                            // is missing.
                            runOnUiThread(() -> {
                                if (styleTextView != null) {
                                    try {
                                        if (file != null && file.exists()) {
                                            fontFilePath = file.getAbsolutePath();
                                            Typeface typeface = Typeface.createFromFile(file);
                                            styleTextView.setTypeface(typeface);
                                        }
                                    } catch (Exception e) {
                                        Log.e("TAG", "downloadFont: " + e.getMessage());
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDownloading(int progress) {

                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            dismissDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }finally {

            }
        }
    }

    /**
     * Each of the click helpers below forwards to onViewClicked, which picks the action by view
     * id.
     */
    private void onCaptionColorClick(View view) {
        onViewClicked(view);
    }


    /**
     * 根据 URL 获取字体文件后缀（返回值是 ".ttf" 或 ".otf"）
     */
    private static String getFontExtension(String url) {
        // 转为小写方便判断
        String lowerUrl = url == null ? "" : url.toLowerCase();

        // Matching ignores case and null becomes an empty string, so "a/Kai.OTF" gives ".otf"
        // while null, "a/b.ttf" or "a/b.woff" all fall through to ".ttf".
        if (lowerUrl.endsWith(".otf")) {
            return ".otf";
        }

        if (lowerUrl.endsWith(".ttf") );

        // 默认返回 .ttf
        return ".ttf";
    }

    /**
     * Updates only the selection and the sample's stroke and text colors; the style is persisted
     * only when the user saves.
     */
    private void onStyleItemClick(BaseQuickAdapter adapter, View view, int position) {

        styleAdapter.setSelectedPosition(position);
        // A full refresh redraws both the old and the new selected item.
        styleAdapter.notifyDataSetChanged();

        TextColorStyle textColorStyle = styleAdapter.getItem(position);
        styleTextView.setStrokeScale(textColorStyle.strokeWidth);
        styleTextView.setStrokeColor(Color.parseColor(textColorStyle.strokeColor));
        styleTextView.setTextColor(Color.parseColor(textColorStyle.textColor));
    }

    private void onSwitchClick(View view) {
        onViewClicked(view);
    }

    private void onSaveClick(View view) {
        onViewClicked(view);
    }

    /**
     * switchImage and switchButton are bound to the same view id, as are previewText and
     * previewButton, so either field of a pair reaches the same view.
     */
    private void bindViews(View view) {
        rootView = view.findViewById(R.id.rootView);
        titleText = (TextView) view.findViewById(R.id.m_title_tv);
        styleTextView = (StrokeTextView) view.findViewById(R.id.tvTextStyle);
        textStyleRecyclerView = (RecyclerView) view.findViewById(R.id.rvTextStyle);
        captionSizeSeekBar = (SeekBar) view.findViewById(R.id.caption_size_sb);
        ratioRecyclerView = (RecyclerView) view.findViewById(R.id.rv_radio);
        fontRecyclerView = (RecyclerView) view.findViewById(R.id.rv_font);
        captionSizeText = (TextView) view.findViewById(R.id.caption_size_tv);
        switchImage = (ImageView) view.findViewById(R.id.m_switch_iv);
        captionLayout = (LinearLayout) view.findViewById(R.id.caption_ll);
        fontView = view.findViewById(R.id.flFontView);
        videoPlayer = (SampleCoverVideo) view.findViewById(R.id.video_player);
        previewText = (TextView) view.findViewById(R.id.tv_preview);
        previewImage = (ImageView) view.findViewById(R.id.iv);
        switchButton = (ImageView) view.findViewById(R.id.m_switch_iv);
        previewButton = (TextView) view.findViewById(R.id.tv_preview);
        saveButton = (TextView) view.findViewById(R.id.tv_save);
        captionColorLayout = (LinearLayout) view.findViewById(R.id.caption_color_ll);
        switchButton.setOnClickListener(v -> onSwitchClick(v));
        previewButton.setOnClickListener(v -> onPreviewClick(v));
        saveButton.setOnClickListener(v -> onSaveClick(v));
        captionColorLayout.setOnClickListener(v -> onCaptionColorClick(v));
    }

    private void onPreviewClick(View view) {
        onViewClicked(view);
    }


    /**
     * Creates the progress dialog once and reuses it, refreshing its message on each call; the
     * work runs on the UI thread and is skipped once the activity is finishing.
     */
    public void showTipDialog(String tipText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (dialog == null) {
                        dialog = new ProgressDialog2(VideoSettingActivity.this, tipText, new ProgressDialog2.IDialogListener() {
                            @Override
                            public void onBackClick() {
                            }

                            @Override
                            public void onDialogConfirm() {
                            }
                        });
                    }
                    dialog.setMessage(tipText);
                    dialog.show();
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Views are bound from the decor view first because every step below uses the bound
        // fields.
        bindViews(getWindow().getDecorView());
        previewImage = (ImageView) findViewById(R.id.iv);

        initTitleBar(rootView);

        titleText.setText("字幕设置");
        // The switch image and both panels start from the persisted subtitle flag, matching what
        // the toggle case in onViewClicked does.
        subtitleEnabled = CommonSetting.instance().getIsSrt();
        int srtSize = CommonSetting.instance().getSrtSize();
        switchImage.setImageResource(subtitleEnabled ? R.mipmap.switch_on : R.mipmap.switch_off);
        captionLayout.setVisibility(subtitleEnabled ? View.VISIBLE : View.GONE);
        fontView.setVisibility(subtitleEnabled ? View.VISIBLE : View.GONE);
        Log.e("##############", "srtSize==" + srtSize);

        subtitleSize = srtSize;
        captionSizeText.setText("" + srtSize);

        // The progress is set before the listener is attached, so this initial value triggers no
        // callback and writes nothing back.
        captionSizeSeekBar.setProgress(srtSize);
        captionSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each drag step resizes the sample live; the value is persisted only when the
                // thumb is released.
                subtitleSize = progress;
                captionSizeText.setText("" + subtitleSize);
                styleTextView.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CommonSetting.instance().setSrtSize(subtitleSize);
            }
        });
        // The ratio list comes from the DataManager cache; the stored ratio position indexes it
        // here and again in submitSubtitle.
        ratioList = DataManager.getInstance().getCachedRatioOptions();

        int videoRadioPosition = CommonSetting.instance().getVideoRadioPosition();
        ratioAdapter = new VideoRatioAdapter2();
        ratioAdapter.setNewInstance(ratioList);
        ratioAdapter.setSelectedPosition(videoRadioPosition);
        ratioAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // A ratio tap persists the ratio, the font position (once fonts have loaded), the
                // subtitle flag and the size, notifies listeners, then asks the server for a new
                // preview.
                ratioAdapter.setSelectedPosition(position);
                CommonSetting.instance().setVideoRadioPosition(ratioAdapter.getSelectedPosition());
                if (fontAdapter != null) {
                    CommonSetting.instance().setSrtPosition(fontAdapter.getSelectedPosition());
                }
                CommonSetting.instance().setIsSrt(subtitleEnabled);
                CommonSetting.instance().setSrtSize(subtitleSize);
                RxBus.get().post("refresh", new SessionData("srt"));
                submitSubtitle(false);
            }
        });
        ratioRecyclerView.setAdapter(ratioAdapter);
        ratioRecyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
        ratioRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int padding = Utils.dip2px(VideoSettingActivity.this, 8);
                // Adds 8dp to the right of each item in the horizontal ratio row.
                outRect.set(0, 0, padding, 0);

            }
        });
        // Runs after the ratio setup; the style list appears at once while the font grid waits for
        // the network.
        loadFonts();

        String video_preview = (String) SPUtils.get("video_preview", "");
        // "video_preview" holds the preview picture's URL (submitSubtitle); only a stored work parses.
        workInfo = video_preview.startsWith("{") ? GsonUtils.jsonToBean(video_preview, DBWorkInfo.class) : null;
        // Shows the last preview picture stored by submitSubtitle, so the screen opens with the
        // previous result.
        if (!StringUtil.isEmpty(video_preview)) {
            Glide.with(VideoSettingActivity.this).load(video_preview).override(
                  BaseApplication.screenWidth, Integer.MIN_VALUE
            ).into(previewImage);
        }
        try{
            StringUtil.parseColor(CommonSetting.instance().getSrtColor2());
        }catch (Exception e){
            Logger2.error("initFont" + ": " + e.getMessage());
        }
    }

    /**
     * Unregisters this activity from RxBus, restores the default GSY video show type and releases
     * every GSY player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        GSYVideoManager.releaseAllVideos();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.caption_color_ll: {
                // The color dialog is created lazily with white as its starting color and reused
                // on later clicks.
                if (colorDialog == null) {
                    colorDialog = new ColorPickerDialog(this, Color.WHITE, false, colorPickerListener);
                }
                colorDialog.showPicker();
            }
            break;
            case R.id.m_switch_iv: {
                subtitleEnabled = !subtitleEnabled;
                switchImage.setImageResource(subtitleEnabled ? R.mipmap.switch_on : R.mipmap.switch_off);
                captionLayout.setVisibility(subtitleEnabled ? View.VISIBLE : View.GONE);
                fontView.setVisibility(subtitleEnabled ? View.VISIBLE : View.GONE);
            }
            break;
            case R.id.tv_preview: {
                // Preview persists the ratio, font, subtitle flag and size before submitSubtitle,
                // because that method reads size, color and ratio back from CommonSetting.
                CommonSetting.instance().setVideoRadioPosition(ratioAdapter.getSelectedPosition());
                if (fontAdapter != null) {
                    CommonSetting.instance().setSrtPosition(fontAdapter.getSelectedPosition());
                    SubtitleConfig.getInstance().setFontUrl(fontAdapter.getSelectedFontUrl());
                    SubtitleConfig.getInstance().setFontCode(fontAdapter.getSelectedFontCode());
                    SubtitleConfig.getInstance().setFontName(fontAdapter.getSelectedFontName());
                }
                CommonSetting.instance().setIsSrt(subtitleEnabled);
                CommonSetting.instance().setSrtSize(subtitleSize);
                RxBus.get().post("refresh", new SessionData("srt"));
                submitSubtitle(false);
            }
            break;
            // Save persists the font, the style's text and stroke colors, the style position, the
            // subtitle flag and the size, then closes without contacting the server.
            case R.id.tv_save: {
                if (fontAdapter != null) {
                    CommonSetting.instance().setSrtPosition(fontAdapter.getSelectedPosition());
                    SubtitleConfig.getInstance().setFontUrl(fontAdapter.getSelectedFontUrl());
                    SubtitleConfig.getInstance().setFontCode(fontAdapter.getSelectedFontCode());
                    SubtitleConfig.getInstance().setFontName(fontAdapter.getSelectedFontName());
                }
                if (styleAdapter != null) {
                    TextColorStyle textColorStyle = styleAdapter.getItem(styleAdapter.getSelectedPosition());
                    // Colors are stored without the '#', so a style color "#FF0000" is saved as
                    // "FF0000".
                    CommonSetting.instance().setSrtColor(textColorStyle.textColor.replace("#", ""));
                    CommonSetting.instance().setStrokeColor(textColorStyle.strokeColor.replace("#", ""));
                    CommonSetting.instance().setStrokePosition(styleAdapter.getSelectedPosition());
                    CommonSetting.instance().setIsSrt(subtitleEnabled);
                }
                CommonSetting.instance().setSrtSize(subtitleSize);
                RxBus.get().post("refresh", new SessionData("srt"));
                finish();
            }
            break;
        }
    }

    /**
     * Sends the persisted caption settings with the chosen font and ratio to the server and shows
     * the returned preview picture. It needs the font list loaded and the settings persisted
     * first; both callers here pass false, so the screen stays open.
     */
    public void submitSubtitle(boolean finishAfter) {
        if (fontAdapter != null) {
            showDialog("请稍后...");
            Map<String, Object> videoParams = new HashMap<>();
            videoParams.put("fontSize", CommonSetting.instance().getSrtSize());
            videoParams.put("fontColor", CommonSetting.instance().getSrtColor());
            videoParams.put("fontName", fontAdapter.getSelectedFontName());
            videoParams.put("fontCode", fontAdapter.getSelectedFontCode());
            // The position, shadow and box values are always sent as these fixed strings.
            videoParams.put("fontPosition", "25");
            videoParams.put("shadow", "false");
            videoParams.put("box", "true");
            Map<String, Object> params = new HashMap<>();
            params.put("fontParam", videoParams);
            // Looks up the ratio's id from the cached list using the stored position, which the
            // caller has just written.
            TextBean textBean = DataManager.getInstance().getCachedRatioOptions().get(CommonSetting.instance().getVideoRadioPosition());
            params.put("ratio", textBean.id);

            ApiClient.request(this, "1069", params, new ResponseListener() {
                @Override
                public void onSuccess(String response) {
                    dismissDialog();
                    BaseNetBean<WorkTaskBean3> baseNetBean = GsonUtils.buildGson().fromJson(response, new TypeToken<BaseNetBean<WorkTaskBean3>>() {
                    }.getType());
                    // Stores the returned server path under "video_preview" so initView can show
                    // the same picture on the next visit.
                    SPUtils.put("video_preview", baseNetBean.getData().getServerPath());
                    Glide.with(VideoSettingActivity.this).load(baseNetBean.getData().getServerPath()).override(
                            BaseApplication.screenWidth, Integer.MIN_VALUE
                    ).into(previewImage);

                    if (finishAfter) {
                        finish();
                    }
                }

                @Override
                public void onFailed(String errorMsg) {
                    dismissDialog();
                }
            });
        } else {
            // Reached when the font list has not loaded or its response was rejected.
            showToast("字体数据获取失败");
        }
    }


}
