/*
 * Sheet callback in which every method defaults to a no-op, covering list delivery, toggles,
 * checked indexes, chosen ParamsInfos, and open, show, cancel and dismiss events.
 */
package com.mg.dspsc.callback;

import com.mg.dspsc.network.bean.ParamsInfos;

import java.util.List;

public interface SheetCallback {


    default void onList(List<String> list) {
    }

    default void onToggle(boolean isChecked) {

    }

    default void cancel() {

    }

    default void onShow() {

    }

    default void onIndexes(int[] checkedIndexes) {

    }



    default void onOpen() {

    }


    default void onParams(ParamsInfos paramsInfos) {

    }

    default void onDismiss() {

    }
}
