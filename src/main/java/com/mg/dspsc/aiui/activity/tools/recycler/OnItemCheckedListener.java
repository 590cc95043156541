/*
 * Callback reporting that the item at an index changed its checked state.
 */
package com.mg.dspsc.aiui.activity.tools.recycler;

public interface OnItemCheckedListener {
    void onItemChecked(int index, boolean isSelect);
}
