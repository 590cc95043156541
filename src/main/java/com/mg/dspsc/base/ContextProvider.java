package com.mg.dspsc.base;

import android.content.Context;

/**
 * Something that can hand out a Context (a screen, a fragment, a manager).
 */
public interface ContextProvider {
    Context getContext();
}
