/*
 * Callback that reports an integer code together with a message.
 */
package com.mg.dspsc.callback;

/// 结果回调接口
public interface ResultListener {


    void onResult(int code, String message);

}
