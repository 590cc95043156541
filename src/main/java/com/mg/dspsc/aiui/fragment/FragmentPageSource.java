/*
 * Supplies a page count, each page's fragment and its title by position.
 */
package com.mg.dspsc.aiui.fragment;

import androidx.fragment.app.Fragment;

public interface FragmentPageSource {
    Fragment createFragment(int position);

    int getCount();

    String getPageTitle(int position);
}
