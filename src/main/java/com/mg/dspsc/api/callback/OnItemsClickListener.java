package com.mg.dspsc.api.callback;

import com.mg.dspsc.callback.ItemClickListener;

/**
 * A tap on the item at a position, under the name some screens use; the same as
 * {@link ItemClickListener}.
 */
public interface OnItemsClickListener extends ItemClickListener {
}
