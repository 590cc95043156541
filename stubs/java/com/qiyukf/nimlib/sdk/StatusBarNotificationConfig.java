package com.qiyukf.nimlib.sdk;

/**
 * Stand-in for the Qiyu (NetEase) customer-service SDK's notification settings
 * (com.qiyukf.nimlib.sdk), an SDK no registry here serves.
 */
public class StatusBarNotificationConfig {
}
