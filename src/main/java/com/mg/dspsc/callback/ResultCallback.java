/*
 * Generic callback whose success and error methods both default to no-ops.
 */
package com.mg.dspsc.callback;

public interface ResultCallback<T> {


    default void onSuccess(T result) {
    }

    default void onError(String error) {
    }
}
