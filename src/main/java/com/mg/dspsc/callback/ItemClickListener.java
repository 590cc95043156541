/*
 * Callback that delivers the position of a clicked item.
 */
package com.mg.dspsc.callback;

public interface ItemClickListener {
    void onItemsClick(int position);
}
