package com.mg.dspsc.aiui.activity.tools.recycler;

/**
 * Receives what a BasePresenter has loaded.
 */
public interface ItemListener<V> {
    void onLoaded(V data);
}
