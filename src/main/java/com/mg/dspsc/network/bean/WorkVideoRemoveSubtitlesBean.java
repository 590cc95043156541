package com.mg.dspsc.network.bean;

/**
 * A subtitle-removal task: a task like {@link WorkTaskBean3} whose result, the video without
 * subtitles, comes as resultUrl.
 */
public class WorkVideoRemoveSubtitlesBean extends WorkTaskBean3 {
    private static final long serialVersionUID = 1L;
    private String resultUrl;

    public String getResultUrl() {
        return resultUrl;
    }
}
