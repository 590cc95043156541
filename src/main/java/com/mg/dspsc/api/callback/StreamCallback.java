package com.mg.dspsc.api.callback;

import com.mg.dspsc.callback.DialogActionListener;

/**
 * The listener of a streamed generation under the name some screens use; the same events as
 * {@link DialogActionListener}.
 */
public interface StreamCallback extends DialogActionListener {
}
