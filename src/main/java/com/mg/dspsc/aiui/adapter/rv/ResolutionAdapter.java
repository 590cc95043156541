package com.mg.dspsc.aiui.adapter.rv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.AICopyWritingStyleScaleExample;

import java.util.List;

/**
 * Picture sizes of AI drawing (9:16, 16:9, ...) in a row; the first one is selected at start.
 */
public class ResolutionAdapter extends BaseTextAdapter<AICopyWritingStyleScaleExample.ResolutionsBean> {

    private int selectedPosition = 0;

    public ResolutionAdapter(@NonNull Context context) {
        super(context);
    }

    public void setResolutions(List<AICopyWritingStyleScaleExample.ResolutionsBean> resolutions) {
        setData(resolutions);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The selected size, or null when the list is empty.
     */
    public AICopyWritingStyleScaleExample.ResolutionsBean getSelectedResolution() {
        if (selectedPosition < 0 || selectedPosition >= getItemCount()) {
            return null;
        }
        return getItem(selectedPosition);
    }

    /**
     * Selects the size whose pixel text ("9:16") equals the given one and returns its position;
     * no match keeps the selection and returns it.
     */
    public int selectByResolution(String pixel) {
        for (int i = 0; i < getItemCount(); i++) {
            if (TextUtils.equals(getItem(i).getPixel(), pixel)) {
                setSelectedPosition(i);
                break;
            }
        }
        return selectedPosition;
    }

    /**
     * Selects the size with the given id; no match keeps the selection.
     */
    public void selectByResolutionId(String id) {
        for (int i = 0; i < getItemCount(); i++) {
            if (TextUtils.equals(getItem(i).getId(), id)) {
                setSelectedPosition(i);
                return;
            }
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResolutionHolder();
    }

    private final class ResolutionHolder extends ItemHolder {
        private final ImageView iconView = findViewById(R.id.iv);
        private final TextView nameView = findViewById(R.id.tv);

        ResolutionHolder() {
            super(R.layout.item_resolution);
        }

        @Override
        public void onBindView(int position) {
            AICopyWritingStyleScaleExample.ResolutionsBean bean = getItem(position);
            nameView.setText(bean.getPixel());
            Glide.with(iconView).load(bean.getIcon()).into(iconView);
            itemView.setBackgroundResource(position == selectedPosition
                    ? R.drawable.rect_c1e2330_r9_selected : R.drawable.rect_c1e2330_r9);
        }
    }
}
