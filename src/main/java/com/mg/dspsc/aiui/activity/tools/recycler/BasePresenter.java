package com.mg.dspsc.aiui.activity.tools.recycler;

/**
 * Loads the content of a recycler page. A page attaches itself with setListener (which starts a
 * load) and detaches with clearListener; subclasses report results through deliver.
 */
public abstract class BasePresenter<V> {

    protected ItemListener<V> listener;

    protected abstract void loadContent();

    public void setListener(ItemListener<V> listener) {
        this.listener = listener;
        loadContent();
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Hands loaded data to the attached page; dropped when none is attached.
     */
    protected void deliver(V data) {
        if (listener != null) {
            listener.onLoaded(data);
        }
    }
}
