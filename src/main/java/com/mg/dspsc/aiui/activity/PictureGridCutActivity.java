/*
 * Lets the user pick one image, choose one of five grid layouts and save the image cut into that
 * grid. The add area opens PictureSelectorActivity with the target file path in imagePath; on
 * return the file is decoded into bitmap and previewed. Each option tile is restyled by
 * updateSelection and sets rows and colums in onViewClicked. The cut button checks
 * getChargeVersion and that a bitmap exists, then calls cutAndSave through Utils.userTools, which
 * splits the bitmap on an AppExecutors thread and saves every piece.
 */
package com.mg.dspsc.aiui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dmcbig.mediapicker.entity.Media;
import com.mg.baseutils.util.TimeFormatter;
import com.mg.dspsc.manager.AppExecutors;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.tools.PictureSelectorActivity;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.network.bean.ImagePiece;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.ImageUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 类名：图片宫格裁剪
 */
public class PictureGridCutActivity extends BaseActivity {


    private ArrayList<Media> selectedMedia = new ArrayList<>();
    private View cutButton;
    /**
     * Paths written by the latest cutAndSave run. onOpen treats a non-empty list as already
     * exported, and cutAndSave clears the list at the end of each run.
     */
    ArrayList<String> savedPaths = new ArrayList<>();


    /**
     * Splits the current bitmap into rows × colums pieces on a worker thread and writes each piece
     * as a PNG in the works folder. For example, rows 3 and colums 2 give six files, face_0_…
     * to face_5_…. The lock is held only while the task is queued, not while it runs.
     */
    private synchronized void cutAndSave(ResponseListener callback) {
        showDialog("处理中...");
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // bitmap, rows and colums are read when the task runs, not when cutAndSave was
                // called, so any values set between queuing and running are the ones used.
                List<ImagePiece> imagePieces = ImageUtil.split(bitmap, rows, colums);
                // A fresh list is assigned for each run, from the worker thread.
                savedPaths = new ArrayList<>();
                for (int i = 0; i < imagePieces.size(); i++) {
                    // The index i keeps the names distinct within one run even when every piece
                    // gets the same seconds value, giving for example face_0_<seconds>.png and
                    // face_1_<seconds>.png.
                    String path = CommonConfig.getWorksPath() + "face_" + i + "_"
                            + System.currentTimeMillis() / 1000 + ".png";
                    savedPaths.add(path);
                    Utils.saveBitmapFile2(imagePieces.get(i).bitmap, path, false);
                    // Pieces go to the public works folder and into the gallery that the toast
                    // below points to.
                    FileUtil.saveToMediaStore(PictureGridCutActivity.this, path, "image/*");
                }
                // Reached only after every piece has been saved, so the dialog shown before
                // queuing stays up for the whole split.
                dismissDialog();
                showToast("保存成功,请到相册查看!");
                UmengUtil.useEventMapUserUse(UserManager.EVENT_TYPE, "成功", "小说漫画-分镜");
                // Because the list is emptied here, savedPaths is empty after every run, so the
                // next onOpen calls cutAndSave again instead of reporting an earlier export.
                savedPaths.clear();
                // onViewClicked passes null, so from there this callback is skipped.
                if (callback != null)
                    callback.onSuccess("");
            }
        });

    }

    /**
     * Decoded from imagePath by loadPreview. It stays null until an image is picked, and the cut
     * button checks for that.
     */
    Bitmap bitmap;
    /**
     * xAxis and yAxis are passed to PictureSelectorActivity as extras. rows and colums start at 2
     * by 1, matching the first tile that initView highlights.
     */
    private int xAxis = 1, yAxis = 1, rows = 2, colums = 1;
    /**
     * Index of the highlighted tile, from 0 for ll_1 to 4 for ll_5.
     */
    private int selectedIndex = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, PictureGridCutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_grid_cut;
    }


    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout, false, false);
        titleTv.setText("图片宫格裁剪");
        // A new timestamped path for each activity instance; the selector is given this name, and
        // loadPreview reads the same file back.
        imagePath = CommonConfig.getImagePath() + TimeFormatter.getTimestamp() + ".jpg";
        // Highlights the first tile to match the initial 2 by 1 grid; updateSelection sets only
        // the highlight and index, not rows or colums.
        updateSelection(R.id.ll_1);
    }

    protected String imagePath;

    private LinearLayout rootLayout;
    private TextView titleTv;
    private RelativeLayout addLayout;
    private ImageView previewImage;
    private LinearLayout optionLayout1;
    private LinearLayout optionLayout2;
    private LinearLayout optionLayout3;
    private LinearLayout optionLayout4;
    private LinearLayout optionLayout5;
    private View addView;
    private View layoutOption1;
    private View layoutOption2;
    private View layoutOption3;
    private View layoutOption4;
    private View layoutOption5;

    /**
     * ll_1 to ll_5 and rl_add are each looked up twice, once into a layout field used for styling
     * and once into a View field used for the listener; both fields refer to the same view.
     */
    private void bindViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        titleTv = root.findViewById(R.id.m_title_tv);
        addLayout = root.findViewById(R.id.rl_add);
        previewImage = root.findViewById(R.id.iv_preview);
        optionLayout1 = root.findViewById(R.id.ll_1);
        optionLayout2 = root.findViewById(R.id.ll_2);
        optionLayout3 = root.findViewById(R.id.ll_3);
        optionLayout4 = root.findViewById(R.id.ll_4);
        optionLayout5 = root.findViewById(R.id.ll_5);
        addView = root.findViewById(R.id.rl_add);
        cutButton = root.findViewById(R.id.tv_cut);
        layoutOption1 = root.findViewById(R.id.ll_1);
        layoutOption2 = root.findViewById(R.id.ll_2);
        layoutOption3 = root.findViewById(R.id.ll_3);
        layoutOption4 = root.findViewById(R.id.ll_4);
        layoutOption5 = root.findViewById(R.id.ll_5);

        // 设置点击事件
        addView.setOnClickListener(this::onAddClicked);
        cutButton.setOnClickListener(this::onCutClicked);
        layoutOption1.setOnClickListener(this::onOption1Clicked);
        layoutOption2.setOnClickListener(this::onOption2Clicked);
        layoutOption3.setOnClickListener(this::onOption3Clicked);
        layoutOption4.setOnClickListener(this::onOption4Clicked);
        layoutOption5.setOnClickListener(this::onOption5Clicked);
    }

    private void onCutClicked(View v) {
        onViewClicked(v);
    }

    private void onOption4Clicked(View v) {
        onViewClicked(v);
    }

    private void onOption3Clicked(View v) {
        onViewClicked(v);
    }

    private void onOption5Clicked(View v) {
        onViewClicked(v);
    }

    private void onOption2Clicked(View v) {
        onViewClicked(v);
    }

    private void onOption1Clicked(View v) {
        onViewClicked(v);
    }

    private void onAddClicked(View v) {
        onViewClicked(v);
    }


    /**
     * Gives the clicked tile the selected background and the other four the plain one. An id
     * outside ll_1 to ll_5 matches no case and leaves everything unchanged, which is why
     * onViewClicked can call this for every click.
     */
    private void updateSelection(int clickedId) {
        switch (clickedId) {
            case R.id.ll_1:
                selectedIndex = 0;
                optionLayout1.setBackgroundResource(R.drawable.rect_c1e2330_r9_selected);
                optionLayout2.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                optionLayout3.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                optionLayout4.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                optionLayout5.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                break;
            case R.id.ll_2:
                selectedIndex = 1;
                optionLayout1.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                optionLayout2.setBackgroundResource(R.drawable.rect_c1e2330_r9_selected);
                optionLayout3.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                optionLayout4.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                optionLayout5.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                break;
            case R.id.ll_3:
                selectedIndex = 2;
                optionLayout1.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                optionLayout2.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                optionLayout3.setBackgroundResource(R.drawable.rect_c1e2330_r9_selected);
                optionLayout4.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                optionLayout5.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                break;
            case R.id.ll_4:
                selectedIndex = 3;
                optionLayout1.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                optionLayout2.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                optionLayout3.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                optionLayout4.setBackgroundResource(R.drawable.rect_c1e2330_r9_selected);
                optionLayout5.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                break;
            case R.id.ll_5:
                selectedIndex = 4;
                optionLayout1.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                optionLayout2.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                optionLayout3.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                optionLayout4.setBackgroundResource(R.drawable.rect_c1e2330_r9);
                optionLayout5.setBackgroundResource(R.drawable.rect_c1e2330_r9_selected);
                break;
        }
    }

    private void onViewClicked(View v) {
        // Runs for every click before dispatch; for rl_add and tv_cut it changes nothing.
        updateSelection(v.getId());
        switch (v.getId()) {
            case R.id.rl_add:
                Intent intent = new Intent();
                intent.setClass(PictureGridCutActivity.this, PictureSelectorActivity.class);
                // Extras for the selector: the axis values and the path where the picked image is
                // to be written, which loadPreview later decodes.
                intent.putExtra("xaxis", xAxis);
                intent.putExtra("yaxis", yAxis);
                intent.putExtra("image_name", imagePath);
                startActivityForResult(intent, PictureSelectorActivity.REQUEST_SELECT_IMAGE);
                break;
            case R.id.tv_cut:
                // Without the charge version the user is sent to login and nothing is cut.
                if (!UserManager.getRemoteConfig().getChargeVersion()) {
                    Utils.goLogin(PictureGridCutActivity.this);
                    break;
                }
                if (bitmap == null) {
                    showToast("请先选择图片");
                    break;
                }
                // The cut starts only if Utils.userTools calls onOpen.
                Utils.userTools(this, new SheetCallback() {
                    @Override
                    public void onOpen() {
                        if (savedPaths != null && savedPaths.size() != 0) {
                            showToast("已导出到相册");
                        } else {
                            cutAndSave(null);
                        }
                    }
                });
                break;
            // Tiles map to grids as rows by colums: ll_1 2x1, ll_2 3x1, ll_3 2x2, ll_4 3x2, ll_5
            // 3x3. ImageUtil.split gets them in that order, so ll_4 yields six pieces and ll_5
            // yields nine.
            case R.id.ll_1:
                rows = 2;
                colums = 1;
                break;

            case R.id.ll_2:
                rows = 3;
                colums = 1;
                break;
            case R.id.ll_3:
                rows = 2;
                colums = 2;
                break;
            case R.id.ll_4:
                rows = 3;
                colums = 2;
                break;
            case R.id.ll_5:
                rows = 3;
                colums = 3;
                break;

        }
    }


    private void loadPreview() {

        // BitmapFactory.decodeFile returns null when the file cannot be decoded; the preview is
        // then cleared, bitmap stays null, and the cut button asks for an image again.
        bitmap = BitmapFactory.decodeFile(imagePath);
        previewImage.setImageBitmap(bitmap);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On this code the add area is hidden, so the preview image takes its place, and the
        // picked file is loaded from imagePath.
        if (resultCode == PictureSelectorActivity.REQUEST_SELECT_IMAGE) {
            addLayout.setVisibility(View.GONE);
            loadPreview();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


}
