package com.qiyukf.unicorn.api.event;

/**
 * Stand-in for the Qiyu (NetEase) customer-service SDK's event settings
 * (com.qiyukf.unicorn.api.event), an SDK no registry here serves.
 */
public class SDKEvents {

    public EventProcessFactory eventProcessFactory;
}
