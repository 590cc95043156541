/*
 * Binds font entries into rows showing each name and keeps one selected index, 0 at start, which
 * picks the row background. Callers set the URL prefix and the selection. The url, code and name
 * getters all read the selected entry through a bounds check, so they return "" when the index is
 * out of range or the list is empty.
 */
package com.mg.dspsc.aiui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.FontBean;

/**
 * Subtitle fonts from the server list, by name; one is selected. Font file URLs are relative to
 * the list's prefixUrl.
 */
public class FontAdapter extends BaseQuickAdapter<FontBean, BaseViewHolder> {

    /**
     * Starts at 0, so the first font counts as selected as soon as data arrives; it is not checked
     * against the list size here.
     */
    private int selectedPosition = 0;
    private String prefixUrl = "";

    public FontAdapter() {
        super(R.layout.item_font);
    }

    public void setPrefixUrl(String prefixUrl) {
        // Null becomes "" so that the concatenation in getSelectedFontUrl never starts with the
        // text "null".
        this.prefixUrl = prefixUrl == null ? "" : prefixUrl;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Both the old and the new row are rebound so the old one loses its highlight; moving from
        // 0 to 3 redraws only rows 0 and 3.
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    private FontBean getSelectedFont() {
        if (selectedPosition < 0 || selectedPosition >= getData().size()) {
            return null;
        }
        return getData().get(selectedPosition);
    }

    /**
     * Full URL of the selected font file, or "" for a font without a file (the default font).
     */
    public String getSelectedFontUrl() {
        FontBean font = getSelectedFont();
        if (font == null || font.getFontUrl() == null || font.getFontUrl().isEmpty()) {
            return "";
        }
        // Plain concatenation with no separator added, so the prefix must already end where the
        // relative path begins.
        return prefixUrl + font.getFontUrl();
    }

    public String getSelectedFontCode() {
        FontBean font = getSelectedFont();
        return font == null ? "" : font.getCode();
    }

    public String getSelectedFontName() {
        FontBean font = getSelectedFont();
        return font == null ? "" : font.getName();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FontBean item) {
        boolean selected = holder.getLayoutPosition() == selectedPosition;
        holder.setText(R.id.font_tv, item.getName());
        holder.setBackgroundResource(R.id.font_tv, selected ? R.drawable.rect_eaeeff_stroke_8 : R.drawable.rect_gray_stroke_8);
    }
}
