package com.qiyukf.unicorn.api;

import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.event.SDKEvents;

/**
 * Stand-in for the Qiyu (NetEase) customer-service SDK's options (com.qiyukf.unicorn.api), an SDK
 * no registry here serves.
 */
public class YSFOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;

    public SDKEvents sdkEvents;
}
