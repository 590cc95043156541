/*
 * Callback for a click on an item, given its position and a view id.
 */
package com.mg.dspsc.aiui.activity.tools.recycler;

public interface OnItemClickListener {
    void onItemClick(int position, int viewId);
}
