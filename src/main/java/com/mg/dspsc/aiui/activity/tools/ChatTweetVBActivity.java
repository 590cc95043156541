/*
 * Lets the user build a chat-style conversation, style the preview behind it, and save the result
 * as a stored work record. Typed text becomes assistant or user StreamInfo messages in a list
 * adapter. Backdrops and avatars are chosen through bottom dialogs. Every image pick follows the
 * same path: pickMedia, then the picker launcher, onPickResult, startCrop, UCrop, and finally
 * onActivityResult. The shared pickType and cropPath fields decide whether the cropped file
 * becomes the backdrop or an avatar. Generating checks several preconditions, shows a loading
 * dialog, then generateTweet saves a screenshot of the list and one of the background, inserts a
 * DBWorkInfo, and opens MainActivity.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.mg.dspsc.manager.AppExecutors;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.ExportManager;
import com.mg.dspsc.manager.SubtitleConfig;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseVBActivity;
import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.aiui.activity.SelectBgmActivity;
import com.mg.dspsc.aiui.adapter.rv.BaseRecyclerAdapter;
import com.mg.dspsc.aiui.adapter.rv.ChatMessageAdapter;
import com.mg.dspsc.aiui.adapter.rv.ColorAdapter;
import com.mg.dspsc.aiui.adapter.rv.GraphicPictureBackdropRVAdapter;
import com.mg.dspsc.aiui.dialog.BottomDialog;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.aiui.dialog.ConfirmDialog2;
import com.mg.dspsc.binding.ChatTweetBinding;
import com.mg.dspsc.base.ChatLifecycleListener;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.network.bean.StreamInfo;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.RecyclerViewScreenshotHelper;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.yalantis.ucrop.UCrop;

import logger.util.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that reaches its views through getBinding(); the fields below hold per-screen state
 * shared by the dialog callbacks, the picker and crop callbacks, and the generate step.
 */
public class ChatTweetVBActivity extends BaseVBActivity<ChatTweetBinding> implements ChatLifecycleListener {

    /**
     * Text shown in the title bar by initView.
     */
    private final String TITLE = "聊天推文";

    /**
     * List handed to the message adapter as its data in initView; messages are added and removed
     * through the adapter afterwards.
     */
    private List<StreamInfo> streamInfos = new ArrayList<>();
    private ChatMessageAdapter messageAdapter;
    /**
     * Request code given to UCrop in startCrop and matched in onActivityResult; crop results
     * arriving with any other code are ignored here.
     */
    private final int REQUEST_CODE_CROP = 1000;
    /**
     * Registered in initView, which is required because the Activity Result API only accepts
     * registrations made before the activity is started.
     */
    private ActivityResultLauncher<Intent> pickMediaLauncher;
    /**
     * Each dialog builder is created on first use and kept, so later opens reuse the same views
     * and whatever state they hold.
     */
    private BottomDialog.Builder<BottomDialog.Builder<?>> backgroundDialog;
    private BottomDialog.Builder<BottomDialog.Builder<?>> roleSelectDialog;
    /**
     * Avatar preview inside the role dialog; showRoleSelectDialog looks it up again on every open,
     * and onActivityResult loads the cropped avatar into it whenever pickType is not 0.
     */
    private ImageView roleImageView;
    /**
     * Reset to false each time the role dialog opens and set to true only after an avatar crop
     * succeeds; the dialog's confirm button refuses to copy the image while it is false.
     */
    private boolean imageSelected = false;
    /**
     * Current backdrop state. imgId is a resource, imgUrl a file path, colorStr a parsed color and
     * alpha the image opacity; imgId -1 together with an empty imgUrl means no image source, so
     * updateBackdropImage skips reloading.
     */
    private TextBean backdropBean = new TextBean();
    private BottomDialog.Builder<BottomDialog.Builder<?>> interfaceModeDialog;
    /**
     * One crop output file shared by backdrop and avatar crops; each new crop overwrites it, which
     * is why the avatar confirm step copies it to a per-side path.
     */
    private String cropPath;
    // pickType: 0 = backdrop image, 1 = assistant avatar, 2 = user avatar
    private int cropWidth = -1, cropHeight = -1, pickType = 0;


    /**
     * Wires the window and keyboard behaviour, the title bar, the picker launcher, preview sizing,
     * the input controls and the message adapter with its delete and avatar clicks, then caches
     * the crop path.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    protected void initView() {
        // ADJUST_RESIZE shrinks the layout when the soft keyboard opens, and the keyboard listener
        // forwards each visibility change to onKeyboardChanged.
        ImmersionBar.with(this)
                .statusBarView(getBinding().titleBarLayout.titleBar)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .setOnKeyboardListener((z, i) -> onKeyboardChanged(z, i))
                .init();

        setTitleText(TITLE);
        getBinding().titleBarLayout.generateBtn.setText("生成视频");
        getBinding().titleBarLayout.generateBtn.setTextColor(getColor(R.color.white));
        getBinding().titleBarLayout.generateBtn.setBackgroundResource(R.drawable.rect_theme_30);

        // The launcher's callback receives the picker's result; onPickResult filters it by result
        // code before cropping.
        pickMediaLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onPickResult(result));

        // Posted so it runs after the first layout pass; called synchronously, getMeasuredWidth
        // would still be 0 and the preview height would become 0.
        getBinding().previewContainer.post(() -> adjustPreviewHeight());

        getBinding().assistantCheck.setOnCheckedChangeListener((button, z) -> onSubtitleToggle(button, z));

        getBinding().sendBtn.setOnClickListener(view -> onSendClick(view));

        getBinding().inputEdit.setOnEditorActionListener((view, i, event) -> onEditorAction(view, i, event));

        messageAdapter = new ChatMessageAdapter(this);
        messageAdapter.setData(streamInfos);
        // The delete child removes the message immediately with no confirmation; the long-press
        // route below asks first through confirmDeleteItem.
        messageAdapter.setOnChildClickListener(R.id.del_tv, new BaseRecyclerAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, int position) {
                messageAdapter.getData().remove(position);
                messageAdapter.notifyItemRemoved(position);
            }
        });
        // Tapping a message's avatar opens the role dialog for that message, and the message's
        // side later decides which role image is replaced.
        messageAdapter.setOnChildClickListener(R.id.head_iv, new BaseRecyclerAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, int position) {
                Logger2.log("head_iv");
                StreamInfo streamInfo = messageAdapter.getData().get(position);
                showRoleSelectDialog(streamInfo);
            }
        });
        messageAdapter.setOnItemLongClickListener((parent, itemView, position) -> confirmDeleteItem(parent, itemView, position));
        getBinding().messageList.setLayoutManager(new LinearLayoutManager(this));
        getBinding().messageList.setAdapter(messageAdapter);

        initClickListeners();

        // Fetched once here; startCrop, onActivityResult and the role dialog's confirm button all
        // read this same path.
        cropPath = CommonConfig.getCropPath();
    }

    /**
     * Removes a message only after the user confirms in a dialog. The position is captured when
     * the long press happens and used later, when confirm fires.
     */
    private boolean confirmDeleteItem(RecyclerView parent, View itemView, int position) {
        ConfirmDialog.show(this, "温馨提示", "是否要删除？", "删除", "取消", new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onDialogCancel() {
                showToast("取消删除");
            }

            @Override
            public void onDialogConfirm() {
                messageAdapter.getData().remove(position);
                messageAdapter.notifyItemRemoved(position);
                showToast("删除成功");
            }
        });

        return false;
    }

    /**
     * Handles only successful UCrop results and sends the cropped file by pickType. For 0 it
     * becomes the backdrop: imgId -1 and imgUrl = cropPath. Because imgUrl is now non-empty, a
     * later opacity change through updateBackdropImage reloads the image. For 1 or 2 it becomes
     * the avatar preview instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CROP && resultCode == RESULT_OK) {
            if (pickType == 0) {
                backdropBean.imgId = -1;
                backdropBean.imgUrl = cropPath;
                // Glide caching is disabled because every crop writes to the same cropPath;
                // caching by that path would keep showing an earlier crop.
                Glide.with(this)
                        .load(backdropBean.imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .placeholder(backdropBean.imgId)
                        .into(getBinding().bgImage);
            } else {
                // Marks that a fresh avatar crop exists, so the role dialog's confirm button may
                // copy cropPath.
                imageSelected = true;
                Glide
                        .with(this)
                        .load(cropPath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .placeholder(R.mipmap.ic_role_def)
                        .into(roleImageView);
            }
        }
    }

    /**
     * Takes the first picked Media, wraps its path in a file Uri and starts cropping; a null or
     * empty selection does nothing.
     */
    private void onPickResult(ActivityResult result) {
        // Only a result carrying exactly this code is handled; any other code, including a plain
        // cancel, leaves the screen unchanged.
        if (result.getResultCode() == 19901026) {
            List<Media> arrlist = result.getData().getParcelableArrayListExtra("select_result");
            Logger2.log(GsonUtils.beanToJson(arrlist));
            if (arrlist != null && !arrlist.isEmpty()) {
                Uri uri = Uri.fromFile(new File(arrlist.get(0).path));
                startCrop(uri);
            }
        }
    }

    /**
     * The first call builds the dialog and wires its tabs, lists and slider, and later calls only
     * show it again. The chosen tab and the slider position are therefore still set when the
     * dialog is reopened.
     */
    private void showBackgroundDialog() {
        if (backgroundDialog == null) {
            (backgroundDialog = new BottomDialog.Builder<>(this))
                    .setContentView(R.layout.dialog_graphic_picture_background_setting)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            TextView imgBgTv = backgroundDialog.findViewById(R.id.img_bg_tv);
            TextView colorBgTv = backgroundDialog.findViewById(R.id.color_bg_tv);
            RecyclerView recyclerView = backgroundDialog.findViewById(R.id.recycler_view);
            RecyclerView recyclerViewColor = backgroundDialog.findViewById(R.id.recycler_view_color);
            TextView tvSpeed = backgroundDialog.findViewById(R.id.tv_speed);
            SeekBar sbSpeed = backgroundDialog.findViewById(R.id.sb_speed);

            GraphicPictureBackdropRVAdapter adapter = createBackdropAdapter();
            ColorAdapter colorAdapter = createColorAdapter();
            recyclerView.setAdapter(adapter);
            // Image backdrops use a three-column grid and colors a twelve-column grid; only one of
            // the two lists is visible at a time.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerViewColor.setAdapter(colorAdapter);
            recyclerViewColor.setLayoutManager(new GridLayoutManager(this, 12));

            // Initial tab state: the image tab gets the underline drawable and bold text, and the
            // color tab is cleared, matching switchToImageMode.
            Utils.setBottomDrawable(this, imgBgTv, R.drawable.rect_black_7, 40, 10);
            colorBgTv.setCompoundDrawables(null, null, null, null);
            imgBgTv.setTypeface(null, Typeface.BOLD);
            colorBgTv.setTypeface(null, Typeface.NORMAL);

            // Opacity slider. Each change stores progress/100 as alpha, so a progress of 40
            // becomes 0.4, and updates the label. The view itself is only refreshed when the thumb
            // is released.
            sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    backdropBean.alpha = progress / 100f;
                    tvSpeed.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    updateBackdropImage(false);
                }
            });

            // Both the close icon and the confirm button just dismiss the dialog, because each
            // choice is applied to the preview as soon as it is made.
            backgroundDialog.setOnClickListener(R.id.iv_close, (dialog, v) -> {
                        if (dialog != null)
                            dialog.dismiss();
                    })
                    .setOnClickListener(R.id.img_bg_tv, (dialog, v) -> switchToImageMode(imgBgTv, colorBgTv, recyclerView, recyclerViewColor, dialog, v))
                    .setOnClickListener(R.id.color_bg_tv, (dialog, v) -> switchToColorMode(colorBgTv, imgBgTv, recyclerView, recyclerViewColor, dialog, v))
                    .setOnClickListener(R.id.tv_ok, (dialog, v) -> dialog.dismiss());
        }
        backgroundDialog.show();
    }

    /**
     * Builds the color grid from DataManager's palette; a tap goes to onColorSelected.
     */
    @NonNull
    private ColorAdapter createColorAdapter() {
        ColorAdapter colorAdapter = new ColorAdapter();
        colorAdapter.setNewInstance(DataManager.getInstance().getColorPalette());
        colorAdapter.setOnItemClickListener((s, view, i) -> onColorSelected(colorAdapter, s, view, i));
        return colorAdapter;
    }

    /**
     * Mirror of switchToImageMode: it moves the underline and bold text to the color tab and shows
     * the color grid in place of the image grid.
     */
    private void switchToColorMode(TextView colorBgTv, TextView imgBgTv, RecyclerView recyclerView, RecyclerView recyclerViewColor, BottomDialog dialog, View v) {
        Utils.setBottomDrawable(this, colorBgTv, R.drawable.rect_black_7, 40, 10);
        imgBgTv.setCompoundDrawables(null, null, null, null);
        colorBgTv.setTypeface(null, Typeface.BOLD);
        imgBgTv.setTypeface(null, Typeface.NORMAL);
        recyclerView.setVisibility(View.GONE);
        recyclerViewColor.setVisibility(View.VISIBLE);
    }

    private void switchToImageMode(TextView imgBgTv, TextView colorBgTv, RecyclerView recyclerView, RecyclerView recyclerViewColor, BottomDialog dialog, View v) {
        Utils.setBottomDrawable(this, imgBgTv, R.drawable.rect_black_7, 40, 10);
        colorBgTv.setCompoundDrawables(null, null, null, null);
        imgBgTv.setTypeface(null, Typeface.BOLD);
        colorBgTv.setTypeface(null, Typeface.NORMAL);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerViewColor.setVisibility(View.GONE);
    }

    /**
     * Uses the item's title as the color string and clears both image fields. The cleared fields
     * make a later slider release skip reloading an image over the color, while its alpha is still
     * applied.
     */
    private void onColorSelected(ColorAdapter adapter, BaseQuickAdapter s, View view, int i) {
        TextBean textBean = (TextBean) adapter.getItem(i);
        backdropBean.colorStr = textBean.title;
        backdropBean.imgId = -1;
        backdropBean.imgUrl = "";
        Logger2.log(backdropBean.colorStr);
        setColorBackground(backdropBean.colorStr);
    }

    /**
     * Reloads the backdrop only when a resource or file source exists, with caching disabled as in
     * onActivityResult, and always applies the stored alpha. After a color pick both sources are
     * cleared, so the color layer stays in place.
     */
    private void updateBackdropImage(boolean b) {
        if (backdropBean.imgId > 0 || !StringUtil.isEmpty(backdropBean.imgUrl)) {
            Glide.with(this)
                    .load(backdropBean.imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(backdropBean.imgId)
                    .into(getBinding().bgImage);
        }
        getBinding().bgImage.setAlpha(backdropBean.alpha);
    }

    /**
     * Stacks an opaque ColorDrawable on top of whatever the backdrop view currently shows.
     * Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
     * strings it cannot parse.
     */
    private void setColorBackground(String backdropColor) {
        int color = Color.parseColor(backdropColor);
        ColorDrawable colorDrawable = new ColorDrawable(color);
        Drawable backgroundDrawable = getBinding().bgImage.getDrawable();
        Drawable[] layers = new Drawable[]{backgroundDrawable, colorDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        getBinding().bgImage.setImageDrawable(layerDrawable);
    }

    /**
     * @noinspection unchecked
     */
    @NonNull
    private GraphicPictureBackdropRVAdapter createBackdropAdapter() {
        // Builds the image grid from DataManager's background settings; a tap goes to
        // onBackdropSelected.
        GraphicPictureBackdropRVAdapter adapter = new GraphicPictureBackdropRVAdapter();
        adapter.setNewInstance(DataManager.getInstance().getBackgroundSettings());
        adapter.setOnItemClickListener((s, view, i) -> onBackdropSelected(adapter, s, view, i));
        return adapter;
    }

    /**
     * The entry with id -1 opens the gallery picker with pickType 0. Any other entry copies its
     * resource id and url into backdropBean and shows the resource directly.
     */
    private void onBackdropSelected(GraphicPictureBackdropRVAdapter adapter, BaseQuickAdapter s, View view, int i) {
        TextBean textBean = adapter.getItem(i);
        if (textBean.id == -1) {
            pickType = 0;
            pickMedia();
        } else {
            backdropBean.imgId = textBean.imgId;
            backdropBean.imgUrl = textBean.imgUrl;
            Logger2.log(GsonUtils.beanToJson(textBean));
            getBinding().bgImage.setImageResource(textBean.imgId);
        }
    }

    /**
     * Makes the preview 16:9 from its measured width using integer math: width 1080 gives
     * 1080*9/16 = 607. The result is stored as cropWidth/cropHeight so backdrop crops are capped
     * at the preview's size.
     */
    private void adjustPreviewHeight() {
        ViewGroup.LayoutParams layoutParams = getBinding().previewContainer.getLayoutParams();
        Logger2.log("layoutParams.width = " + layoutParams.width + ";layoutParams.height = " + layoutParams.height);

        cropWidth = getBinding().previewContainer.getMeasuredWidth();
        layoutParams.height = cropWidth * 9 / 16;
        cropHeight = layoutParams.height;
        Logger2.log("layoutParams.width = " + layoutParams.width + ";layoutParams.height = " + layoutParams.height);

        getBinding().previewContainer.setLayoutParams(layoutParams);
    }


    /**
     * Opens the music picker; generateTweet later reads the music choice from CommonSetting rather
     * than from any result of this launch.
     */
    private void openBgmSelect(View view) {
        startActivity(new Intent(this, SelectBgmActivity.class));
    }

    /**
     * @noinspection unchecked
     */
    private void generateTweet() {
        // Captures the whole message list as one long bitmap and saves it as a PNG. That image
        // path is stored later as the work's imagesUrl.
        Bitmap bitmap = RecyclerViewScreenshotHelper.createLongScreenshot(getBinding().messageList);
        if (bitmap != null) {
            FileUtil.saveBitmapToFile(bitmap, Bitmap.CompressFormat.PNG, CommonConfig.getChatTweetImagePath());
        } else {
            Logger2.log("bitmap is null");
        }


        // The backdrop is captured from the view's drawing cache and saved as a second PNG at its
        // own path.
        getBinding().bgImage.setDrawingCacheEnabled(true);
        getBinding().bgImage.buildDrawingCache();
        bitmap = Bitmap.createBitmap(getBinding().bgImage.getDrawingCache());
        if (bitmap != null) {
            FileUtil.saveBitmapToFile(bitmap, Bitmap.CompressFormat.PNG, CommonConfig.getChatTweetImageBgPath());
        } else {
            Logger2.log("bitmap is null");
        }


        // Hides the loading dialog shown by onGenerateClick; the toast is shown on the main thread.
        post(() -> {
            onTweetReady();
            showToast("任务创建完成");
        });
        // Builds the stored work record. The message list is serialized to JSON as its text, and
        // status and type get fixed values.
        DBWorkInfo workInfo = new DBWorkInfo();
        workInfo.txt = GsonUtils.beanToJson(messageAdapter.getData());
        workInfo.title = getBinding().titleEdit.getText().toString();
        workInfo.userId = UserManager.userId;
        workInfo.status = "5";
        String title = getBinding().titleEdit.getText().toString();
        // With an empty title field, the first message's content becomes the title;
        // onGenerateClick has already rejected an empty message list.
        workInfo.title = StringUtil.isEmpty(title) ? messageAdapter.getData().get(0).getContent() : title;
        if (CommonSetting.instance().getIsBackgroundMusic()) {
            // The setting is split on ';' and the second part is used as the audio path.
            // "x;/p/a.mp3", for example, yields "/p/a.mp3". Music and volume are stored only when
            // there are at least two parts and that file exists.
            String[] strings = CommonSetting.instance().getBackgroundMusicPath().split(";");
            if (strings != null && strings.length > 1) {
                String audioPath = strings[1];
                if (FileUtil.isExist(audioPath)) {
                    workInfo.bgmPath = audioPath;
                    workInfo.bgmVolume = CommonSetting.instance().getBackgroundMusicVolume() + "";
                }
            }
        }
        // The saved ratio position indexes the cached ratio options, and that entry's ratio and
        // resolution are copied into the record.
        TextBean textBean = DataManager.getInstance().getCachedRatioOptions().get(CommonSetting.instance().getVideoRadioPosition());
        workInfo.videoRatio = textBean.radio;
        workInfo.resolution = textBean.resolution;

        // Subtitle fields are filled only when subtitles are enabled. The position is stored
        // blank, and color and size are stored as text.
        if (CommonSetting.instance().getIsSrt()) {
            workInfo.videoSubtitle = SubtitleConfig.getInstance().getSubtitle();
            workInfo.videoSubtitlePosition = "";
            workInfo.videoSubtitleColor = CommonSetting.instance().getSrtColor() + "";
            workInfo.videoSubtitleSize = CommonSetting.instance().getSrtSize() + "";
        }

        workInfo.imagesUrl = CommonConfig.getChatTweetImagePath();
        workInfo.type = 4;
        DBManager.getInstance().insertWork(workInfo);

        // Opens MainActivity with index extra 2; posting it queues the start after the rest of
        // this method has run.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("index", 2);
        post(() -> startActivity(intent));
    }

    private void onTweetReady() {
        dismissDialog();
    }

    /**
     * Built once. The white and black options clear both image fields and set a plain color
     * backdrop. They also switch the hint text to a contrasting color, and the dialog stays open
     * after either choice.
     */
    private void showInterfaceModeDialog() {
        if (interfaceModeDialog == null) {
            (interfaceModeDialog = new BottomDialog.Builder<>(this))
                    .setContentView(R.layout.dialog_interface_mode)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setOnClickListener(R.id.close_iv, new BottomDialog.OnViewClickListener<View>() {
                        @Override
                        public void onClick(BottomDialog dialog, View view) {
                            dialog.dismiss();
                        }
                    })
                    .setOnClickListener(R.id.white_tv, new BottomDialog.OnViewClickListener<View>() {
                        @Override
                        public void onClick(BottomDialog dialog, View view) {
                            backdropBean.imgId = -1;
                            backdropBean.imgUrl = "";
                            getBinding().bgImage.setImageResource(R.color.white);
                            getBinding().hintText.setTextColor(getColor(R.color.title_color));
                        }
                    })
                    .setOnClickListener(R.id.black_tv, new BottomDialog.OnViewClickListener<View>() {
                        @Override
                        public void onClick(BottomDialog dialog, View view) {
                            backdropBean.imgId = -1;
                            backdropBean.imgUrl = "";
                            getBinding().bgImage.setImageResource(R.color.black);
                            getBinding().hintText.setTextColor(getColor(R.color.white));
                        }
                    });
        }
        interfaceModeDialog.show();
    }

    /**
     * Toggling the role checkbox only reopens the keyboard; sendMessage reads the checked state
     * when the message is sent.
     */
    private void onSubtitleToggle(CompoundButton button, boolean isChecked) {
        showKeyboard(getBinding().inputEdit);
    }

    /**
     * The loading view is hidden while the keyboard is shown and shown again when it closes.
     */
    private void onKeyboardChanged(boolean b, int i) {
        if (b) {
            getBinding().loadingView.setVisibility(View.GONE);
        } else {
            getBinding().loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void onSendClick(View v) {
        sendMessage();
    }

    /**
     * Sends only on an ENTER key-down event. An editor action that arrives with a null event is
     * not handled, and false lets the default handling run.
     */
    private boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
        if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            sendMessage();
            return true;
        }
        return false;
    }

    /**
     * Empty input only shows a toast. Otherwise the message is built as assistant when the
     * checkbox is checked, or user when not, and appended through the adapter. The input is then
     * cleared, the hint hidden, the input area shown and scrolled.
     */
    private boolean sendMessage() {
        String inputText = getBinding().inputEdit.getText().toString();
        if (StringUtil.isEmpty(inputText)) {
            showToast("请输入文案");
            return true;
        } else {
            boolean checked = getBinding().assistantCheck.isChecked();
            StreamInfo streamInfo;
            Logger2.log("onEditorAction checked = " + checked);
            if (checked) {
                streamInfo = new StreamInfo("assistant");
            } else {
                streamInfo = new StreamInfo("user");
            }
            streamInfo.setContent(inputText);
            messageAdapter.addItem(streamInfo);
            getBinding().inputLayout.setVisibility(View.VISIBLE);
            getBinding().hintText.setVisibility(View.GONE);
            getBinding().inputEdit.setText("");
            getBinding().inputLayout.fullScroll(130);
        }
        return false;
    }


    private void onModeClick(View v) {
        showInterfaceModeDialog();
    }

    /**
     * Checks run in order: there must be messages, no export may be running, storage access must
     * be granted and the user must be VIP. Any failure stops there, and a non-VIP user is sent to
     * the VIP center without generating.
     */
    private void onGenerateClick(View view) {
        if (messageAdapter.getData() == null || messageAdapter.getData().isEmpty()) {
            showToast("生成失败，请输入内容");
            return;
        }

        if (ExportManager.getInstance().isRunning()) {
            ToastUtils.show("已有正在执行的任务");
            return;
        }

        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> grantedList = new ArrayList<>();
            grantedList.add("存储权限用于保存生成的视频!");
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, grantedList, permissionList);
            return;
        }

        if (VipManager.getInstance().isVip()) {
            showDialog("请稍后...");
            // Screenshots, file writes and the database insert run on the main thread, after the
            // dialog is shown, because the views are read.
            post(() -> generateTweet());
            UmengUtil.useEventMapUserUse(UserManager.userId, "成功", "聊天推文");
        } else {
            Utils.goVipCenter(this, 0);
        }
    }

    private void onBackgroundClick(View v) {
        showBackgroundDialog();
    }

    /**
     * Connects the background, interface-mode, music and generate buttons to their handlers.
     */
    private void initClickListeners() {
        getBinding().backgroundBtn.setOnClickListener(this::onBackgroundClick);
        getBinding().interfaceBtn.setOnClickListener(this::onModeClick);
        getBinding().bgmBtn.setOnClickListener(this::openBgmSelect);
        getBinding().titleBarLayout.generateBtn.setOnClickListener(this::onGenerateClick);
    }

    /**
     * Without storage access, the permission flow opens instead of the picker, and the user must
     * tap again once access is granted. With it, the picker starts with a maximum of one selected
     * item.
     */
    private void pickMedia() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> grantedList = new ArrayList<>();
            grantedList.add("存储权限用于选择图片素材");
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, grantedList, permissionList);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", 1);
        pickMediaLauncher.launch(intent);
    }

    /**
     * The dialog is built once, but its listeners are registered again on every call so they
     * capture the current message. imageSelected is reset and the preview gets the default avatar.
     */
    private void showRoleSelectDialog(StreamInfo streamInfo) {
        Logger2.log(GsonUtils.beanToJson(streamInfo));
        if (streamInfo == null) {
            return;
        }
        imageSelected = false;
        if (roleSelectDialog == null) {
            (roleSelectDialog = new BottomDialog.Builder<>(this))
                    .setContentView(R.layout.dialog_image_select)
                    .setGravity(Gravity.CENTER)
                    .setAnimStyle(R.style.IOSAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
        }

        // Tapping the avatar and the select button do the same thing: they set pickType by the
        // message's side (1 assistant, 2 user) and open the picker.
        roleSelectDialog.setOnClickListener(R.id.head_iv, new BottomDialog.OnViewClickListener<View>() {
                    @Override
                    public void onClick(BottomDialog dialog, View view) {
                        if (streamInfo.isAssistant()) {
                            pickType = 1;
                        } else {
                            pickType = 2;
                        }
                        pickMedia();
                    }
                })
                .setOnClickListener(R.id.cancel_tv, new BottomDialog.OnViewClickListener<View>() {
                    @Override
                    public void onClick(BottomDialog dialog, View view) {
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.ok_tv, new BottomDialog.OnViewClickListener<View>() {
                    // Requires that the crop file exists and that an avatar was cropped since the
                    // dialog opened. The crop is then copied to the fixed left path for assistant
                    // or right path for user, so later crops to cropPath do not change it, and
                    // that path is passed to the adapter.
                    @Override
                    public void onClick(BottomDialog dialog, View view) {
                        Logger2.log(GsonUtils.beanToJson(streamInfo));
                        if (!FileUtil.isExist(cropPath)) {
                            showToast("图片不存在");
                            return;
                        }
                        if (!imageSelected) {
                            showToast("请选择图片");
                            return;
                        }
                        if (streamInfo.isAssistant()) {
                            FileUtil.copyFile(cropPath, CommonConfig.getRoleLeftImagePath());
                            messageAdapter.setRoleLeftImage(CommonConfig.getRoleLeftImagePath());
                        } else {
                            FileUtil.copyFile(cropPath, CommonConfig.getRoleRightImagePath());
                            messageAdapter.setRoleRightImage(CommonConfig.getRoleRightImagePath());
                        }
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.select_tv, new BottomDialog.OnViewClickListener<View>() {
                    @Override
                    public void onClick(BottomDialog dialog, View view) {
                        if (streamInfo.isAssistant()) {
                            pickType = 1;
                        } else {
                            pickType = 2;
                        }
                        pickMedia();
                    }
                });

        // Looked up after the listeners are set; the default avatar is loaded on each open so an
        // earlier crop is not shown.
        roleImageView = roleSelectDialog.findViewById(R.id.head_iv);
        Glide
                .with(this)
                .load(R.mipmap.ic_role_def)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(roleImageView);

        roleSelectDialog.show();
    }


    /**
     * @noinspection deprecation
     */
    public void startCrop(Uri uri) {

        // Shared crop settings: black toolbar and status bar, JPEG output at quality 100 and a
        // fixed aspect ratio.
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.black));
        options.setStatusBarColor(getResources().getColor(R.color.black));
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(false);
        // Backdrops are cropped at 16:9, capped at the measured preview size, or at 1280x720 if
        // adjustPreviewHeight has not run yet. Avatars are cropped square, capped at 120x120.
        if (pickType == 0) {
            if (cropWidth == -1 || cropHeight == -1) {
                cropWidth = 1280;
                cropHeight = 720;
            }
            UCrop.of(uri, Uri.fromFile(new File(cropPath)))
                    .withAspectRatio(16, 9)
                    .withMaxResultSize(cropWidth, cropHeight)
                    .withOptions(options)
                    .start(this, REQUEST_CODE_CROP);
        } else {
            UCrop.of(uri, Uri.fromFile(new File(cropPath)))
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(120, 120)
                    .withOptions(options)
                    .start(this, REQUEST_CODE_CROP);
        }
    }
}
