/*
 * Builds a bottom sheet on BottomDialog.Builder and wires each control to one FontSettingListener
 * method. Font chips come from DataManager's text list and colour cells from its colour palette.
 * The size, line-spacing and letter-spacing sliders each report their own value. The three margin
 * sliders share one callback that reads all three bars, so releasing any of them reports the full
 * triple. Slider values go out when the finger lifts, chip and colour taps at once. Every handler
 * reads the listener field when it fires, so setListener may come after the constructor.
 */
package com.mg.dspsc.aiui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.adapter.rv.ColorAdapter;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.network.bean.TextBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Text style sheet of the picture/scrolling tweet tools: font, colour, size, line and letter
 * spacing, margins and position (top or bottom). Each change is reported at once.
 */
public class FontSettingDialog {

    /**
     * Slider values are raw SeekBar progress, so their ranges come from the bars' settings in the
     * layout.
     */
    public interface FontSettingListener {
        void onFontSizeChanged(int fontSize);

        void onMarginChanged(int top, int left, int right);

        void onLineIntervalChanged(int lineInterval);

        void onFontIntervalChanged(int fontInterval);

        void onTtfSelected(TextBean ttfBean);

        /**
         * 1 = text at the top, 0 = at the bottom.
         */
        void onPositionChanged(int isTop);

        void onFontColorChanged(String fontColor);
    }

    public static final class Builder extends BottomDialog.Builder<Builder> {

        private FontSettingListener listener;

        /**
         * Kept as fields so the shared margin callback can read all three progress values
         * whichever bar was moved.
         */
        private final SeekBar topSeekBar;
        private final SeekBar leftSeekBar;
        private final SeekBar rightSeekBar;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_font_setting);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(R.style.BottomAnimStyle);

            bindFonts(context);
            bindColors(context);

            // The listener is still null while the constructor runs; these lambdas check it when
            // each event arrives, not when they are bound.
            bindSeekBar(R.id.font_size_sb, R.id.font_size_tv, value -> {
                if (listener != null) listener.onFontSizeChanged(value);
            });
            bindSeekBar(R.id.line_interval_sb, R.id.line_interval_tv, value -> {
                if (listener != null) listener.onLineIntervalChanged(value);
            });
            bindSeekBar(R.id.font_interval_sb, R.id.font_interval_tv, value -> {
                if (listener != null) listener.onFontIntervalChanged(value);
            });
            topSeekBar = findViewById(R.id.margin_top_sb);
            leftSeekBar = findViewById(R.id.margin_left_sb);
            rightSeekBar = findViewById(R.id.margin_right_sb);
            // The value argument is ignored: releasing the left bar at 12 while top is 5 and right
            // is 8 reports onMarginChanged(5, 12, 8).
            ValueListener marginListener = value -> {
                if (listener != null) {
                    listener.onMarginChanged(topSeekBar.getProgress(), leftSeekBar.getProgress(), rightSeekBar.getProgress());
                }
            };
            bindSeekBar(R.id.margin_top_sb, R.id.margin_top_tv, marginListener);
            bindSeekBar(R.id.margin_left_sb, R.id.margin_left_tv, marginListener);
            bindSeekBar(R.id.margin_right_sb, R.id.margin_right_tv, marginListener);

            TextView topView = findViewById(R.id.position_top_tv);
            TextView bottomView = findViewById(R.id.position_bottom_tv);
            // Bottom starts selected, which matches position 0; no event is sent for this starting
            // state.
            bottomView.setSelected(true);
            // The two position views act as a pair: a tap selects one and clears the other, and it
            // reports again even if that view was already selected.
            topView.setOnClickListener(v -> {
                topView.setSelected(true);
                bottomView.setSelected(false);
                if (listener != null) listener.onPositionChanged(1);
            });
            bottomView.setOnClickListener(v -> {
                topView.setSelected(false);
                bottomView.setSelected(true);
                if (listener != null) listener.onPositionChanged(0);
            });

            setOnClickListener(R.id.iv_close, (dialog, view) -> dismiss());
        }

        /**
         * One chip per font in DataManager's list; no chip starts selected, and every chip's
         * handler shares the fontViews list, so selection stays single.
         */
        private void bindFonts(Context context) {
            LinearLayout fontLayout = findViewById(R.id.font_list_ll);
            LayoutInflater inflater = LayoutInflater.from(context);
            List<TextView> fontViews = new ArrayList<>();
            for (TextBean font : DataManager.getInstance().getTextList()) {
                TextView item = (TextView) inflater.inflate(R.layout.item_font_chip, fontLayout, false);
                item.setText(font.title);
                item.setOnClickListener(v -> {
                    // Compares by identity, so only the tapped chip ends up selected and all
                    // others are cleared.
                    for (TextView other : fontViews) {
                        other.setSelected(other == v);
                    }
                    if (listener != null) {
                        listener.onTtfSelected(font);
                    }
                });
                fontViews.add(item);
                fontLayout.addView(item);
            }
        }

        private void bindColors(Context context) {
            RecyclerView colorView = findViewById(R.id.font_color_rv);
            ColorAdapter colorAdapter = new ColorAdapter();
            colorAdapter.setList(DataManager.getInstance().getColorPalette());
            colorAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (listener != null) {
                    // The colour string is the palette item's title, passed on as it is.
                    listener.onFontColorChanged(colorAdapter.getItem(position).title);
                }
            });
            // Twelve cells per row; with a longer palette the grid wraps onto further rows.
            colorView.setLayoutManager(new GridLayoutManager(context, 12));
            colorView.setAdapter(colorAdapter);
        }

        private interface ValueListener {
            void onValue(int value);
        }

        /**
         * The label follows the slider while dragging; the value is reported on release.
         */
        private void bindSeekBar(int seekBarId, int labelId, ValueListener valueListener) {
            SeekBar seekBar = findViewById(seekBarId);
            TextView label = findViewById(labelId);
            // The label starts from the progress the layout gives the bar, before any drag.
            label.setText(String.valueOf(seekBar.getProgress()));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is not checked, so the label also follows changes made from code.
                    label.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Only the progress at release is reported; positions passed while dragging
                    // only update the label.
                    valueListener.onValue(seekBar.getProgress());
                }
            });
        }

        /**
         * Returns this so the call can be chained with the other builder setters.
         */
        public Builder setListener(FontSettingListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
