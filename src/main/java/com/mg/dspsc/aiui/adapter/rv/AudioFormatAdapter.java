package com.mg.dspsc.aiui.adapter.rv;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;

import java.util.Locale;

/**
 * Output audio formats (TextBean title such as "MP3"); one is selected, the first by default.
 */
public class AudioFormatAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    private int selectedPosition = 0;

    public AudioFormatAdapter() {
        super(R.layout.item_audio_format);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * File suffix of the selected format with its dot, for example ".mp3".
     */
    public String getSelectedFormat() {
        return "." + getItem(selectedPosition).title.toLowerCase(Locale.ROOT);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        holder.setText(R.id.tv, item.title);
        holder.itemView.setSelected(getItemPosition(item) == selectedPosition);
    }
}
