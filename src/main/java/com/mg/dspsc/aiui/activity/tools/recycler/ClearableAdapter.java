/*
 * Concrete BasePresenter whose loadContent override does nothing.
 */
package com.mg.dspsc.aiui.activity.tools.recycler;

public class ClearableAdapter extends BasePresenter {
    @Override
    protected void loadContent() {

    }
}
