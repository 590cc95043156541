/*
 * Callback delivering a resource id, a list of texts and an error message.
 */
package com.mg.dspsc.callback;

import java.util.List;

public interface TextCheckCallback {
    void checkText(int resId, List<String> texts, String errorMessage);
}
