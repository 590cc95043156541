/*
 * Builds a three-panel cover: the user picks a style, which sets the crop ratio passed to the
 * picture selector and how the image is later split. The cropped image saved at imagePath is then
 * redrawn with optional corner titles and sequence numbers, and finally cut into pieces that are
 * saved to the works folder and the gallery. Every button routes through onViewClick, which
 * dispatches on the view id. refreshPreview always starts again from the file on disk, so each
 * setting change redraws from scratch instead of stacking text. previewPaths doubles as an
 * "already exported" marker: each edit clears it, so Save only exports again after a change.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmcbig.mediapicker.entity.Media;
import com.mg.baseutils.image.ImageLoader;
import com.mg.baseutils.util.TimeFormatter;
import com.mg.baseutils.util.ToastHelper;
import com.mg.baseutils.widget.GradientView;
import com.mg.dspsc.manager.AppExecutors;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.dialog.ColorPickerDialog;
import com.mg.dspsc.aiui.dialog.CoverStyleDialog;
import com.mg.dspsc.aiui.dialog.TipDialog;
import com.mg.dspsc.network.bean.ImagePiece;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.ImageUtil;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 三联封面工具
 */
public class AudioFaceActivity extends BaseActivity {

    /**
     * Shown as the screen title and sent as the tool name with the success event.
     */
    private final String defaultTitle = "三联封面";

    /**
     * The latest rendered cover. refreshPreview rebuilds it from the file, and splitAndSaveFaces
     * cuts exactly this bitmap, so an export matches the last preview.
     */
    Bitmap currentBitmap;
    /**
     * Stays -1 until a style is chosen in the style sheet. The values 0, 1 and 2 select the crop
     * ratio (9:4, 9:8 or 3:4), the number layout drawn by refreshPreview, and the split argument
     * styleIndex + 1.
     */
    int styleIndex = -1;
    /**
     * Paths of the last exported pieces. While the list is non-empty, Save skips the work, and
     * each setting change empties it so the next Save exports again.
     */
    ArrayList<String> previewPaths = new ArrayList<>();
    /**
     * Order of the drawn sequence numbers, flipped by the sequence button.
     */
    boolean ascending = true;
    /**
     * When true, refreshPreview leaves the sequence numbers off. The remove button toggles it, and
     * its label names the action the next tap would take.
     */
    boolean numbered = false;

    // 选中的媒体
    ArrayList<Media> selectedMedia;
    // 图片路径
    protected String imagePath;

    private TextView titleTv;
    private LinearLayout settingsLayout;
    private ImageView previewImage;
    private GradientView removeTv;
    private GradientView sequenceTv;
    private GradientView colorTv;
    private GradientView previewTv;
    private EditText rightEdit;
    private GradientView rightColorTv;
    private GradientView rightUseTv;
    private EditText leftEdit;
    private GradientView leftColorTv;
    private GradientView leftUseTv;
    private View backButton;
    private View choiceButton;
    private View changeButton;
    private View saveButton;
    private View rightColorButton;
    private View rightUseButton;
    private View leftColorButton;
    private View leftUseButton;
    private View sequButton;
    private View colorButton;
    private View removeButton;
    private View previewButton;
    private LinearLayout choiceLayout;

    int textColor;
    int rightColor;
    int leftColor;
    /**
     * Selects which color the shared picker listener updates: 1 for the sequence numbers, 2 for
     * the right title, 3 for the left title.
     */
    int colorPickTarget;
    private ColorPickerDialog colorDialog;
    /**
     * Flipped after each picker is shown and passed to the next ColorPickerDialog, so consecutive
     * opens alternate this flag.
     */
    private boolean colorPanelOpen;
    /**
     * One listener serves all three color buttons, so colorPickTarget must be set before the
     * picker is shown.
     */
    private com.mg.dspsc.widget.colorpicker.ColorPickerListener colorPickerListener = new com.mg.dspsc.widget.colorpicker.ColorPickerListener() {
        @Override
        public void onColorSelected(ColorPickerDialog dialog, int color) {
            // Any color change invalidates earlier exports. Only the number color redraws at once;
            // a new title color shows up on the next refreshPreview, for example when the matching
            // use button is tapped.
            clearPreviewPaths();
            if (colorPickTarget == 1) {
                textColor = color;
                refreshPreview();
            } else if (colorPickTarget == 2) {
                rightColor = color;
            } else if (colorPickTarget == 3) {
                leftColor = color;
            }
        }

        @Override
        public void onColorChanged(ColorPickerDialog dialog, int color) {
        }

        @Override
        public void onDialogDismissed(ColorPickerDialog dialog) {
        }
    };

    /**
     * Empties the export marker so the next Save runs a fresh split instead of reporting the
     * earlier export.
     */
    private void clearPreviewPaths() {
        if (previewPaths != null) {
            previewPaths.clear();
        }
    }

    // 切割图片并保存到本地
    private synchronized void splitAndSaveFaces(ResponseListener listener) {
        // The splitting runs from the onOpen callback of Utils.userTools, so nothing is saved
        // unless that callback fires. The synchronized lock covers only this call; the Runnable
        // below runs later on the executor, outside the lock.
        Utils.userTools(this, new SheetCallback() {
            @Override
            public void onOpen() {

                showDialog("处理中...");

                // Cutting and writing the pieces runs on the shared executor from AppExecutors.
                // The progress dialog shown above stays up until the loop ends.
                AppExecutors.executor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Splits the current rendered cover. The third argument is styleIndex + 1,
                        // so styles 0, 1 and 2 pass 1, 2 and 3.
                        List<ImagePiece> images = ImageUtil.split(currentBitmap, 3, styleIndex + 1);
                        // A new list replaces the old one, so PreviewActivity and Save see only
                        // this run's paths.
                        previewPaths = new ArrayList<>();
                        for (int i = 0; i < images.size(); i++) {
                            // Names use whole seconds, e.g. face_0_1234567.png, so two exports
                            // within the same second write to the same files.
                            // The pieces go to the works folder and the gallery, so they outlive
                            // this screen (onDestroy empties the image folder).
                            String path = CommonConfig.getWorksPath() + "face_" + i + "_" + System.currentTimeMillis() / 1000 + ".png";
                            previewPaths.add(path);
                            ImagePiece imagePiece = images.get(i);
                            Utils.saveBitmapFile2(imagePiece.bitmap, path, false);
                            // Each piece is written to disk first and then registered with the
                            // media store so the gallery shows it.
                            FileUtil.saveToMediaStore(new File(path), AudioFaceActivity.this);
                        }
                        // These run only after every piece is saved. The listener then receives an
                        // empty string and reads previewPaths to find the saved files.
                        dismissDialog();
                        showToast("保存成功,请到相册查看!");
                        UmengUtil.useEventMapUserUse(UserManager.TOOL_EVENT, "成功", defaultTitle);
                        if (listener != null) {
                            listener.onSuccess("");
                        }
                    }
                });

            }
        });
    }


    private void onChoiceClick(View view) {
        onViewClick(view);
    }

    private void onSequClick(View view) {
        onViewClick(view);
    }

    private void onSaveClick(View view) {
        onViewClick(view);
    }

    /**
     * Looks up every widget from the decor view. Several views are bound twice, once as a typed
     * field and once as a plain click target. The wrapper named on each listener does not matter,
     * because every wrapper forwards to onViewClick, which dispatches on the view id.
     */
    private void bindViews(View view) {
        this.choiceLayout = (LinearLayout) view.findViewById(R.id.m_choice_ll);
        this.titleTv = (TextView) view.findViewById(R.id.m_title_tv);
        this.settingsLayout = (LinearLayout) view.findViewById(R.id.m_set_ll);
        this.previewImage = (ImageView) view.findViewById(R.id.m_pic_iv);
        this.removeTv = (GradientView) view.findViewById(R.id.m_remove_tv);
        this.sequenceTv = (GradientView) view.findViewById(R.id.m_sequ_tv);
        this.colorTv = (GradientView) view.findViewById(R.id.m_color_tv);
        this.previewTv = (GradientView) view.findViewById(R.id.m_preview_tv);
        this.rightEdit = (EditText) view.findViewById(R.id.m_right_et);
        this.rightColorTv = (GradientView) view.findViewById(R.id.m_right_color_tv);
        this.rightUseTv = (GradientView) view.findViewById(R.id.m_right_use_tv);
        this.leftEdit = (EditText) view.findViewById(R.id.m_left_et);
        this.leftColorTv = (GradientView) view.findViewById(R.id.m_left_color_tv);
        this.leftUseTv = (GradientView) view.findViewById(R.id.m_left_use_tv);
        this.backButton = view.findViewById(R.id.m_back_iv);
        this.choiceButton = view.findViewById(R.id.m_choice_ll);
        this.changeButton = view.findViewById(R.id.m_change_tv);
        this.saveButton = view.findViewById(R.id.m_save_tv);
        this.rightColorButton = view.findViewById(R.id.m_right_color_tv);
        this.rightUseButton = view.findViewById(R.id.m_right_use_tv);
        this.leftColorButton = view.findViewById(R.id.m_left_color_tv);
        this.leftUseButton = view.findViewById(R.id.m_left_use_tv);
        this.sequButton = view.findViewById(R.id.m_sequ_tv);
        this.colorButton = view.findViewById(R.id.m_color_tv);
        this.removeButton = view.findViewById(R.id.m_remove_tv);
        this.previewButton = view.findViewById(R.id.m_preview_tv);
        this.backButton.setOnClickListener(v -> onBackClick8(v));
        this.choiceButton.setOnClickListener(v -> onChoiceClick(v));
        this.changeButton.setOnClickListener(v -> onChangeClick(v));
        this.saveButton.setOnClickListener(v -> onSaveClick(v));
        this.rightColorButton.setOnClickListener(v -> onPreviewClick(v));
        this.rightUseButton.setOnClickListener(v -> onRightColorTvClick(v));
        this.leftColorButton.setOnClickListener(v -> onLeftColorClick(v));
        this.leftUseButton.setOnClickListener(v -> onLeftUseClick(v));
        this.sequButton.setOnClickListener(v -> onSequClick(v));
        this.colorButton.setOnClickListener(v -> onColorClick(v));
        this.removeButton.setOnClickListener(v -> onRemoveClick(v));
        this.previewButton.setOnClickListener(v -> onPreviewTvClick(v));
    }

    private void onColorClick(View view) {
        onViewClick(view);
    }

    private void onChangeClick(View view) {
        onViewClick(view);
    }

    private void onPreviewTvClick(View view) {
        onViewClick(view);
    }

    private void onRightColorTvClick(View view) {
        onViewClick(view);
    }

    private void onLeftColorClick(View view) {
        onViewClick(view);
    }

    private void onLeftUseClick(View view) {
        onViewClick(view);
    }

    private void onRemoveClick(View view) {
        onViewClick(view);
    }

    private void onPreviewClick(View view) {
        onViewClick(view);
    }

    private void onBackClick8(View view) {
        onViewClick(view);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_face;
    }

    @Override
    protected void initView() {

        //绑定View
        bindViews(getWindow().getDecorView());

        this.titleTv.setText(defaultTitle);

        initStatusBar(findViewById(R.id.m_root_ll), false, false);

        // All three colors start as white, and the picker replaces them one at a time.
        textColor = Color.parseColor("#ffffff");
        rightColor = Color.parseColor("#ffffff");
        leftColor = Color.parseColor("#ffffff");

        // Fixed for the life of the screen. It is handed to the picture selector as image_name and
        // decoded by refreshPreview and the remove-number branch, so the chosen image is expected
        // to be written at this path.
        imagePath = CommonConfig.getImagePath() + TimeFormatter.getTimeName() + ".jpg";

    }

    /**
     * Single click dispatcher. Every branch that changes what the cover would look like also
     * clears previewPaths.
     */
    private void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.m_back_iv) {
            finish();
        } else if (viewId == R.id.m_change_tv || viewId == R.id.m_choice_ll) {
            // Choosing a style starts over: the picker crops with the ratio for that style, e.g.
            // index 0 asks for 9 by 4.
            clearPreviewPaths();
            CoverStyleDialog sheet = new CoverStyleDialog(this);
            sheet.setOnItemsClickListener(new ItemClickListener() {
                @Override
                public void onItemsClick(int index) {

                    styleIndex = index;
                    Intent intent = new Intent();
                    intent.setClass(AudioFaceActivity.this, PictureSelectorActivity.class);
                    if (styleIndex == 0) {
                        intent.putExtra("xaxis", 9);
                        intent.putExtra("yaxis", 4);
                    } else if (styleIndex == 1) {
                        intent.putExtra("xaxis", 9);
                        intent.putExtra("yaxis", 8);
                    } else if (styleIndex == 2) {
                        intent.putExtra("xaxis", 3);
                        intent.putExtra("yaxis", 4);
                    }
                    intent.putExtra("image_name", imagePath);
                    startActivityForResult(intent, PictureSelectorActivity.REQUEST_SELECT_IMAGE);
                    sheet.dismiss();
                }
            });
            sheet.show();
        } else if (viewId == R.id.m_left_use_tv) {
            // Empty title text only shows a hint, but the old export is dropped either way.
            if (StringUtil.isEmpty(leftEdit.getText().toString())) {
                ToastHelper.show(this, "请输入左上角标题");
            } else {
                refreshPreview();
            }
            clearPreviewPaths();
        } else if (viewId == R.id.m_save_tv) {
            if (UserManager.getInstance().isLoggedIn()) {
                // An empty list means nothing has been exported since the last change. Otherwise
                // the pieces already in the gallery are reported instead of being saved again.
                if (this.previewPaths == null || this.previewPaths.size() == 0) {
                    splitAndSaveFaces(null);
                } else {
                    showToast("已导出到相册");
                }
            } else {
                TipDialog loginDialog = new TipDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                loginDialog.setOnTipClickListener(new TipDialog.OnTipClickListener() {
                    @Override
                    public void onConfirm() {
                        Utils.goLogin(AudioFaceActivity.this);
                    }

                    @Override
                    public void onCancel() {
                        loginDialog.dismiss();
                    }
                });
                loginDialog.show();

            }
        } else if (viewId == R.id.m_preview_tv) {
            // Preview always exports again, even when previewPaths is filled. It opens
            // PreviewActivity only through the success callback, once the pieces are on disk.
            splitAndSaveFaces(new ResponseListener() {
                @Override
                public void onSuccess(String response) {
                    Intent intent2 = new Intent();
                    intent2.setClass(AudioFaceActivity.this, PreviewActivity.class);
                    intent2.putStringArrayListExtra("previews", previewPaths);
                    startActivity(intent2);
                }
            });
        } else if (viewId == R.id.m_right_use_tv) {
            if (StringUtil.isEmpty(rightEdit.getText().toString())) {
                ToastHelper.show(this, "请输入右上角标题");
            } else {
                refreshPreview();
            }
            clearPreviewPaths();
        } else if (viewId == R.id.m_sequ_tv) {
            clearPreviewPaths();
            // Flips the order, shows the name of the order now in effect, then redraws.
            if (ascending) {
                ascending = false;
                sequenceTv.setText("反序序号");
            } else {
                ascending = true;
                sequenceTv.setText("正序序号");
            }
            refreshPreview();
        } else if (viewId == R.id.m_remove_tv) {
            clearPreviewPaths();
            if (numbered) {
                numbered = false;
                removeTv.setText("移除序号");
            } else {
                numbered = true;
                // Shows the raw picked file at once; the refreshPreview call below then replaces
                // it with the rendered cover without numbers.
                ImageLoader.with(this).placeholder(R.drawable.default_image).load(new File(imagePath)).into(previewImage);
                removeTv.setText("添加序号");
            }
            refreshPreview();
        } else if (viewId == R.id.m_color_tv) {
            colorPickTarget = 1;
            // The same picker is used for all three targets. Only colorPickTarget differs, and it
            // decides which field onColorSelected writes.
            colorDialog = new ColorPickerDialog(this, getResources().getColor(R.color.colorPrimary), colorPanelOpen, colorPickerListener).showPicker();
            colorPanelOpen = !colorPanelOpen;
        } else if (viewId == R.id.m_right_color_tv) {
            colorPickTarget = 2;
            colorDialog = new ColorPickerDialog(this, getResources().getColor(R.color.colorPrimary), colorPanelOpen, colorPickerListener).showPicker();
            colorPanelOpen = !colorPanelOpen;
        } else if (viewId == R.id.m_left_color_tv) {
            colorPickTarget = 3;
            colorDialog = new ColorPickerDialog(this, getResources().getColor(R.color.colorPrimary), colorPanelOpen, colorPickerListener).showPicker();
            colorPanelOpen = !colorPanelOpen;
        }
    }

    /**
     * Rebuilds the cover from the image file every time. The left title is drawn first, then the
     * right title onto that result, then the sequence numbers for the current style unless numbers
     * are turned off. Reading the file again is what keeps text from piling up across refreshes.
     */
    private void refreshPreview() {
        String left = leftEdit.getText().toString();
        String right = rightEdit.getText().toString();

        // decodeFile returns null when nothing decodable is at imagePath yet, for example before
        // an image has been picked.
        currentBitmap = BitmapFactory.decodeFile(imagePath);
        Bitmap bitmap = null;
        if (!StringUtil.isEmpty(left)) {
            bitmap = ImageUtil.drawTextToLeftTop(this, currentBitmap, left, 12, leftColor, 12, 8);
            currentBitmap = bitmap;
        }
        if (!StringUtil.isEmpty(right)) {
            bitmap = ImageUtil.drawTextToRightTop(this, currentBitmap, right, 12, rightColor, 12, 8);
            currentBitmap = bitmap;
        }

        // Each style has its own number layout; for example, styleIndex 1 goes through
        // drawTextToSix.
        if (!numbered) {
            if (styleIndex == 0) {
                bitmap = ImageUtil.drawTextToThird(this, currentBitmap, ascending, 12, textColor);
                previewImage.setImageBitmap(bitmap);
            } else if (styleIndex == 1) {
                bitmap = ImageUtil.drawTextToSix(this, currentBitmap, ascending, 12, textColor);
                previewImage.setImageBitmap(bitmap);
            } else if (styleIndex == 2) {
                bitmap = ImageUtil.drawTextToNine(this, currentBitmap, ascending, 12, textColor);
                previewImage.setImageBitmap(bitmap);
            }
            currentBitmap = bitmap;
        }

        // Shows the final bitmap. For a numbered style this repeats the image that was just set
        // above.
        previewImage.setImageBitmap(currentBitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is compared with REQUEST_SELECT_IMAGE. On a match, the style chooser is
        // hidden, the settings are shown and the first preview is drawn.
        if (resultCode == PictureSelectorActivity.REQUEST_SELECT_IMAGE) {
            this.choiceLayout.setVisibility(View.GONE);
            this.settingsLayout.setVisibility(View.VISIBLE);
            refreshPreview();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the whole image folder, including the picked image at imagePath.
        FileUtil.delAllFile(CommonConfig.getImagePath());
    }


}
