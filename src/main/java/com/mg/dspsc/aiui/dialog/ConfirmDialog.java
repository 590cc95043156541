package com.mg.dspsc.aiui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dmcbig.mediapicker.PickerActivity;
import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.CameraActivity2;
import com.mg.dspsc.anchor.TtsData;
import com.mg.dspsc.callback.DialogShowCallback;
import com.mg.dspsc.callback.DoneCallback;
import com.mg.dspsc.callback.SelectListener;
import com.mg.dspsc.event.EventNames;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's ready-made dialogs: photo source choice, notices, two-button confirms, the video
 * source (and ratio) choice before generating, a video preview with save, the save of a finished
 * tool task, and the agreement prompt
 * before login.
 */
public class ConfirmDialog {

    /**
     * Request code of the album pick; the calling activity handles the result in onActivityResult.
     */
    public static final int REQUEST_PICK_IMAGE = 66;

    /**
     * Photo source for text recognition: the camera screen, or one image from the album delivered
     * to the activity's onActivityResult with request code 66.
     */
    public static void show(Activity activity) {
        BottomDialog.Builder<BottomDialog.Builder<?>> builder = new BottomDialog.Builder<>(activity);
        builder.setContentView(R.layout.dialog_photo_source)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.photo_camera_tv, (dialog, view) -> {
                    dialog.dismiss();
                    if (!PermissionUtils.checkPermission(activity, Manifest.permission.CAMERA)) {
                        ArrayList<String> messages = new ArrayList<>();
                        messages.add("相机权限用于拍摄需要识别文字的照片");
                        ArrayList<String> permissions = new ArrayList<>();
                        permissions.add(Manifest.permission.CAMERA);
                        Utils.goPermission(activity, messages, permissions);
                        return;
                    }
                    activity.startActivity(new Intent(activity, CameraActivity2.class));
                })
                .setOnClickListener(R.id.photo_album_tv, (dialog, view) -> {
                    dialog.dismiss();
                    if (!PermissionUtils.checkPermission(activity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                        ArrayList<String> messages = new ArrayList<>();
                        messages.add("存储权限用于选择需要识别文字的图片");
                        ArrayList<String> permissions = new ArrayList<>();
                        permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                        Utils.goPermission(activity, messages, permissions);
                        return;
                    }
                    Intent intent = new Intent(activity, PickerActivity.class);
                    intent.putExtra("select_mode", 100);
                    intent.putExtra("max_select_count", 1);
                    activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
                })
                .setOnClickListener(R.id.photo_cancel_tv, (dialog, view) -> dialog.dismiss());
        builder.show();
    }

    /**
     * A notice with one button.
     */
    public static void show(Activity activity, String message) {
        show(activity, (ConfirmDialog2.ConfirmDialogListener) null, message);
    }

    /**
     * A notice with one confirm button; the listener (may be null) hears the confirm.
     */
    public static void show(Activity activity, ConfirmDialog2.ConfirmDialogListener listener, String message) {
        ConfirmDialog2 dialog = new ConfirmDialog2(activity, "提示", message, "确定", null, listener);
        dialog.setCancelable(false);
        showSafely(activity, dialog);
    }

    /**
     * Two-button confirm; returns the dialog so the caller can close it later.
     */
    public static ConfirmDialog2 show(Context context, String title, String message, String confirmText, String cancelText,
                                      ConfirmDialog2.ConfirmDialogListener listener) {
        ConfirmDialog2 dialog = new ConfirmDialog2(context, title, message, confirmText, cancelText, listener);
        showSafely(context, dialog);
        return dialog;
    }

    /**
     * Plays the video at path; "保存到相册" closes the dialog and runs the callback.
     */
    public static void show(Activity activity, String videoPath, DoneCallback callback) {
        BottomDialog.Builder<BottomDialog.Builder<?>> builder = new BottomDialog.Builder<>(activity);
        builder.setContentView(R.layout.dialog_video_preview)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.IOSAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false);
        VideoView videoView = builder.findViewById(R.id.preview_video_vv);
        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            videoView.start();
        });
        builder.setOnClickListener(R.id.preview_close_iv, (dialog, view) -> {
                    videoView.stopPlayback();
                    dialog.dismiss();
                })
                .setOnClickListener(R.id.preview_save_tv, (dialog, view) -> {
                    videoView.stopPlayback();
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onDone();
                    }
                });
        builder.show();
    }

    /**
     * Saves the finished file of a local tool task (task.outputPath, e.g. the MD5 change) into the
     * works folder as task.saveName and the gallery, reports it under source and posts RxBus
     * "refresh" with SessionData "export2" (tag = the saved path). autoSave saves at once and shows
     * where it went; otherwise the video preview's "保存到相册" saves.
     */
    public static void show(Activity activity, TtsData task, String source) {
        DoneCallback save = () -> {
            String path = CommonConfig.getWorksPath() + task.saveName;
            if (!FileUtil.copyFile(task.outputPath, path)) {
                ToastHelper.show(activity, "保存失败，请重试");
                return;
            }
            FileUtil.saveToMediaStore(new File(path), activity);
            UmengUtil.saveEvent(source + ",保存结果");
            SessionData event = new SessionData(EventNames.EXPORT2);
            event.setTag(path);
            RxBus.get().post("refresh", event);
            show(activity, "已保存到相册：" + path);
        };
        if (task.autoSave) {
            save.onDone();
        } else {
            show(activity, task.outputPath, save);
        }
    }

    /**
     * Choice of the material source for a video (DataManager.getVideoSourceOptions).
     */
    public static void show(Activity activity, DialogShowCallback callback) {
        show(activity, false, null, callback);
    }

    /**
     * Choice of the material source, optionally with the video ratio (DataManager
     * getShortRatioOptions; the first ratio starts selected). "确定" hands the dialog and the chosen
     * source position (-1 when none) to the callback, which closes the dialog when it accepts.
     */
    public static void show(Activity activity, boolean showRatio, SelectListener ratioListener, DialogShowCallback callback) {
        BottomDialog.Builder<BottomDialog.Builder<?>> builder = new BottomDialog.Builder<>(activity);
        builder.setContentView(R.layout.dialog_generate_mode)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        View ratioGroup = builder.findViewById(R.id.mode_ratio_group);
        LinearLayout ratioLayout = builder.findViewById(R.id.mode_ratio_ll);
        LinearLayout sourceLayout = builder.findViewById(R.id.mode_source_ll);
        LayoutInflater inflater = LayoutInflater.from(activity);

        ratioGroup.setVisibility(showRatio ? View.VISIBLE : View.GONE);
        if (showRatio) {
            List<TextBean> ratios = DataManager.getInstance().getShortRatioOptions();
            List<View> ratioViews = new ArrayList<>();
            for (int i = 0; i < ratios.size(); i++) {
                TextBean ratio = ratios.get(i);
                View item = inflater.inflate(R.layout.item_dialog_ratio, ratioLayout, false);
                ((ImageView) item.findViewById(R.id.ratio_icon_iv)).setImageResource(ratio.imgId);
                ((TextView) item.findViewById(R.id.ratio_name_tv)).setText(ratio.title);
                item.setSelected(i == 0);
                final int position = i;
                item.setOnClickListener(v -> {
                    for (View other : ratioViews) {
                        other.setSelected(other == v);
                    }
                    if (ratioListener != null) {
                        ratioListener.onSelect(position);
                    }
                });
                ratioViews.add(item);
                ratioLayout.addView(item);
            }
        }

        List<TextBean> sources = DataManager.getInstance().getVideoSourceOptions();
        List<View> sourceViews = new ArrayList<>();
        final int[] selected = {-1};
        for (int i = 0; i < sources.size(); i++) {
            TextBean source = sources.get(i);
            View item = inflater.inflate(R.layout.item_dialog_source, sourceLayout, false);
            ((ImageView) item.findViewById(R.id.source_icon_iv)).setImageResource(source.imgId);
            ((TextView) item.findViewById(R.id.source_name_tv)).setText(source.title);
            ((TextView) item.findViewById(R.id.source_desc_tv)).setText(source.content);
            if (source.selected) {
                selected[0] = i;
            }
            item.setSelected(source.selected);
            final int position = i;
            item.setOnClickListener(v -> {
                selected[0] = position;
                for (View other : sourceViews) {
                    other.setSelected(other == v);
                }
            });
            sourceViews.add(item);
            sourceLayout.addView(item);
        }

        builder.setOnClickListener(R.id.mode_close_iv, (dialog, view) -> dialog.dismiss())
                .setOnClickListener(R.id.mode_ok_tv, (dialog, view) -> {
                    if (callback != null) {
                        callback.onDialogShown(dialog, selected[0]);
                    }
                });
        builder.show();
    }

    /**
     * Asks to accept the user agreement and privacy policy before signing in; "同意并继续" closes
     * the dialog and reports to the listener.
     */
    public static void showWithListener(Activity activity, BottomDialog.OnViewClickListener<View> listener) {
        BottomDialog.Builder<BottomDialog.Builder<?>> builder = new BottomDialog.Builder<>(activity);
        builder.setContentView(R.layout.dialog_agreement)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.IOSAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.agreement_cancel_tv, (dialog, view) -> dialog.dismiss())
                .setOnClickListener(R.id.agreement_ok_tv, (dialog, view) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, view);
                    }
                });
        builder.show();
    }

    private static void showSafely(Context context, Dialog dialog) {
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        dialog.show();
    }
}
