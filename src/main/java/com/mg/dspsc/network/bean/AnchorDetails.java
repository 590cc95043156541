package com.mg.dspsc.network.bean;

import java.util.List;

/**
 * The dubbing voices: {anchors: [voice]}.
 */
public class AnchorDetails {
    private List<AnchorsBean> anchors;

    public List<AnchorsBean> getAnchors() {
        return anchors;
    }

    /** One voice, in the shape of {@link AnchorDetail}. */
    public static class AnchorsBean extends AnchorDetail {
    }
}
