/*
 * Holds a bottom-sheet dialog for editing watermark text, font size, font interval and line
 * interval, plus a listener interface that receives each change. The builder restores the three
 * sizes from preferences, default 10, into its seek bars and labels. Labels follow the thumb while
 * dragging, but the listener hears a size change, and the value is saved, only when the drag ends
 * and a listener is set. Every text edit sends the listener the new text repeated 99 times.
 */
package com.mg.dspsc.aiui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import logger.util.log.Logger2;

import com.mg.dspsc.R;
import com.mg.dspsc.utils.SPUtils;

public class WatermarkDialogs {

    /**
     * Callbacks from WatermarkSettingDialog; sizes arrive as raw seek bar progress, and content
     * arrives already repeated.
     */
    public interface WatermarkSettingListener {
        void onContentChanged(String newContent);

        void onFontSizeChanged(int newFontSize);

        void onFontIntervalChanged(int newFontInterval);

        void onLineIntervalChanged(int newLineInterval);
    }

    public static final class WatermarkSettingDialog extends BottomDialog.Builder<WatermarkSettingDialog> {
        private final EditText contentEdit;
        private final LinearLayout permutationLayout;
        private final ImageView closeView;

        private final SeekBar fontSizeSeekBar;
        private final TextView fontSizeText;
        /**
         * These fields hold the values read from preferences at construction; the seek listeners
         * report the bar's progress directly and do not update them.
         */
        private int fontSize = 10;

        private final SeekBar fontIntervalSeekBar;
        private final TextView fontIntervalText;
        private int fontInterval = 10;

        private final SeekBar lineIntervalSeekBar;
        private final TextView lineIntervalText;
        private int lineInterval = 10;

        /**
         * Null until setListener is called; every callback checks it first, so changes made before
         * then are neither reported nor saved.
         */
        @Nullable
        private WatermarkSettingListener listener;

        @SuppressLint("SetTextI18n")
        public WatermarkSettingDialog(Context context) {
            super(context);

            setContentView(R.layout.dialog_watermark_setting);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(R.style.BottomAnimStyle);
            setCancelable(true);
            setCanceledOnTouchOutside(true);

            permutationLayout = findViewById(R.id.permutation_ll);

            fontSizeSeekBar = findViewById(R.id.font_size_sb);
            fontSizeText = findViewById(R.id.font_size_tv);

            fontIntervalSeekBar = findViewById(R.id.font_interval_sb);
            fontIntervalText = findViewById(R.id.font_interval_tv);

            lineIntervalSeekBar = findViewById(R.id.line_interval_sb);
            lineIntervalText = findViewById(R.id.line_interval_tv);

            closeView = findViewById(R.id.iv_close);
            contentEdit = findViewById(R.id.et);

            // Keys must match those written in the onStopTrackingTouch handlers below; the casts
            // expect int values, which those puts store.
            fontSize = (int) SPUtils.get("FontSize_WatermarkSetting", 10);
            fontInterval = (int) SPUtils.get("FontInterval_WatermarkSetting", 10);
            lineInterval = (int) SPUtils.get("LineInterval_WatermarkSetting", 10);

            // The seek listeners are attached only after this, so the labels are filled by hand
            // here rather than by onProgressChanged.
            fontSizeSeekBar.setProgress(fontSize);
            fontSizeText.setText(fontSize + "");
            fontIntervalSeekBar.setProgress(fontInterval);
            fontIntervalText.setText(fontInterval + "");
            lineIntervalSeekBar.setProgress(lineInterval);
            lineIntervalText.setText(lineInterval + "");

            closeView.setOnClickListener(this::onCloseClicked);

            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    Logger2.log("content = " + s.toString());
                    if (listener != null) {
                        // Runs for every edit, including deletions, so clearing the field sends an
                        // empty string.
                        listener.onContentChanged(repeatText(s.toString()));
                    }
                }
            });

            fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only the label changes during a drag; the value goes out in
                    // onStopTrackingTouch.
                    fontSizeText.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Reports and saves once per drag using the final progress; with no listener
                    // set, the value is not stored.
                    if (listener != null) {
                        listener.onFontSizeChanged(seekBar.getProgress());
                        SPUtils.put("FontSize_WatermarkSetting", seekBar.getProgress());
                    }
                }
            });

            fontIntervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    fontIntervalText.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Same once-per-drag report and save as font size, under the font interval
                    // key.
                    if (listener != null) {
                        listener.onFontIntervalChanged(seekBar.getProgress());
                        SPUtils.put("FontInterval_WatermarkSetting", seekBar.getProgress());
                    }
                }
            });

            lineIntervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    lineIntervalText.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Same once-per-drag report and save, under the line interval key.
                    if (listener != null) {
                        listener.onLineIntervalChanged(seekBar.getProgress());
                        SPUtils.put("LineInterval_WatermarkSetting", seekBar.getProgress());
                    }
                }
            });
        }

        private void onCloseClicked(View v) {
            dismiss();
        }

        // Repeats the text 99 times
        private String repeatText(String text) {
            // For example, "ab" gives a 198-character string, and empty text stays empty.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 99; i++) {
                sb.append(text);
            }
            return sb.toString();
        }

        /**
         * Returns this so the call can be chained with the other builder calls.
         */
        public WatermarkSettingDialog setListener(WatermarkSettingListener listener) {
            this.listener = listener;
            return this;
        }
    }

}
