package com.mg.dspsc.network.bean;

/**
 * A second-creation task of the works list; a video task like {@link WorkTaskBean3}.
 */
public class RecordsVideoSecondCreationBean extends WorkTaskBean3 {
    private static final long serialVersionUID = 1L;

    public boolean isSuccess() {
        return getStatus() == 3;
    }
}
