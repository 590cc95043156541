/*
 * Response callback in which only onSuccess is required; the three onFailed overloads default to
 * no-ops, so implementers override just the failure form they use.
 */
package com.mg.dspsc.callback;

import java.util.List;

public interface ResponseListener {

    void onSuccess(String response);

    default void onFailed(String error) {
        // 默认实现可以为空，或者添加日志
    }

    default void onFailed(String errorCode, String errorMessage) {
    }

    default void onFailed(String errorCode, List<String> choices) {
    }
}
