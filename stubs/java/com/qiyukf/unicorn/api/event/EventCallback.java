package com.qiyukf.unicorn.api.event;

/**
 * Stand-in for the Qiyu (NetEase) customer-service SDK's event answer (com.qiyukf.unicorn.api.event),
 * an SDK no registry here serves.
 */
public interface EventCallback<T> {

    void onProcessEventSuccess(T result);

    void onInterceptEvent();
}
