/*
 * Builds a full-width bottom sheet that shows the chosen background music and a seek bar for the
 * scroll time in seconds. The Builder constructor creates and wires the whole dialog at once, and
 * show only displays it. setListener and setMusicInfo may be called in any order before show,
 * because the listener field is read only when a drag ends. The music row starts SelectBgmActivity
 * but takes no result back, so the caller refreshes the text through setMusicInfo.
 */
package com.mg.dspsc.aiui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.SelectBgmActivity;

/**
 * Bottom dialog of the scrolling tweet: the background music (tap to choose it) and how many
 * seconds the text takes to scroll through.
 */
public class MusicSettingDialog {

    public interface OnSettingListener {
        void onFrameRateChanged(int second);
    }

    public static class Builder {
        /**
         * The seek bar works from zero, so seconds are stored as an offset from MIN_SECOND; the
         * range is 1 to 60 seconds inclusive.
         */
        private static final int MIN_SECOND = 1;
        private static final int MAX_SECOND = 60;
        private static final int DEFAULT_SECOND = 10;

        private final BaseDialog dialog;
        private final TextView musicInfoText;
        private OnSettingListener listener;

        public Builder(Context context) {
            dialog = new BaseDialog(context);
            dialog.setContentView(R.layout.dialog_music_setting);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setWindowAnimations(R.style.BottomAnimStyle);
            }
            musicInfoText = dialog.findViewById(R.id.music_info_tv);
            TextView secondText = dialog.findViewById(R.id.frame_rate_tv);
            SeekBar secondBar = dialog.findViewById(R.id.frame_rate_sb);
            // The maximum progress is 59, which maps back to 60 seconds.
            secondBar.setMax(MAX_SECOND - MIN_SECOND);
            // The start progress is 9, which the label shows as "10秒".
            secondBar.setProgress(DEFAULT_SECOND - MIN_SECOND);
            secondText.setText(DEFAULT_SECOND + "秒");
            secondBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label follows every move of the thumb, for example progress 0 shows
                    // "1秒".
                    secondText.setText((progress + MIN_SECOND) + "秒");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The listener hears only the final value of a drag, once per gesture, and not
                    // each step; a null listener means the change is only shown.
                    if (listener != null) {
                        listener.onFrameRateChanged(seekBar.getProgress() + MIN_SECOND);
                    }
                }
            });
            View musicLayout = dialog.findViewById(R.id.music_ll);
            // Starts the picker from the dialog's context, and the dialog stays open behind it.
            musicLayout.setOnClickListener(v -> context.startActivity(new Intent(context, SelectBgmActivity.class)));
            dialog.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
        }

        public Builder setListener(OnSettingListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Can be called again while the dialog is showing to replace the music text.
         */
        public Builder setMusicInfo(String info) {
            musicInfoText.setText(info);
            return this;
        }

        public void show() {
            dialog.show();
        }
    }
}
