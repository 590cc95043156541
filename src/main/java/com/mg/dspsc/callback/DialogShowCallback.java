/*
 * Callback that hands over a shown Dialog together with its position.
 */
package com.mg.dspsc.callback;

import android.app.Dialog;

public interface DialogShowCallback {
    void onDialogShown(Dialog dialog, int position);
}
