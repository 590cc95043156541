/*
 * Dialog-related callback whose methods all have empty defaults, so implementers override only
 * what they need: start, completion, a message, an option list with its selection, or a dialog
 * tied to an ActivityLauncher.
 */
package com.mg.dspsc.callback;

import launcher.core.ActivityLauncher;

import java.util.List;

public interface DialogActionListener {
    default void onStart() {
    }

    default void onComplete() {
    }

    default void showMessage(String String, String String2, String String3) {

    }

    default void showOptions(String optionTitle, List<String> options, String selectedOption) {
    }

    default void showDialog(ActivityLauncher activityLauncher, String mgPath, String activityTitle, String appLabel) {

    }
}
