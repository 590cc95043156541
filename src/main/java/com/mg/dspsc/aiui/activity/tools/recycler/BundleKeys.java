/*
 * String keys for Bundle entries, named right and data.
 */
package com.mg.dspsc.aiui.activity.tools.recycler;

public interface BundleKeys {

    String RIGHT_KEY = "right";
    String DATA_KEY = "data";
}
