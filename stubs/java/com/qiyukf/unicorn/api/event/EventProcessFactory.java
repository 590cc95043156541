package com.qiyukf.unicorn.api.event;

/**
 * Stand-in for the Qiyu (NetEase) customer-service SDK's event handler factory
 * (com.qiyukf.unicorn.api.event), an SDK no registry here serves.
 */
public interface EventProcessFactory {

    UnicornEventBase eventOf(int eventType);
}
