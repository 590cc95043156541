package com.mg.dspsc.aiui.adapter.rv;

import com.mg.dspsc.network.bean.TextBean;

import java.util.List;

/**
 * The video formats of the format converter (TextBean title such as "MP4"): the chips of
 * {@link AudioFormatAdapter}, one selected, the first by default.
 */
public class MediaAdapter extends AudioFormatAdapter {

    public void setData(List<TextBean> formats) {
        setList(formats);
    }

    /**
     * Suffix of the selected format with its dot, e.g. ".mp4".
     */
    public String getFileSuffix() {
        return getSelectedFormat();
    }
}
