package com.qiyukf.unicorn.api.event;

import android.content.Context;

/**
 * Stand-in for the Qiyu (NetEase) customer-service SDK's event handler type
 * (com.qiyukf.unicorn.api.event), an SDK no registry here serves. The SDK hands an event to its
 * handler, which answers through the callback.
 */
public interface UnicornEventBase<T> {

    void onEvent(T event, Context context, EventCallback<T> callback);
}
