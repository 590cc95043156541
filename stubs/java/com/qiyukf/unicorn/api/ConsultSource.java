package com.qiyukf.unicorn.api;

/**
 * Stand-in for the Qiyu (NetEase) customer-service SDK's consultation source
 * (com.qiyukf.unicorn.api), an SDK no registry here serves: where the user came from, and the
 * service group to talk to.
 */
public class ConsultSource {

    public final String sourceUrl;
    public final String sourceTitle;
    public final String custom;
    public long groupId;

    public ConsultSource(String sourceUrl, String sourceTitle, String custom) {
        this.sourceUrl = sourceUrl;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}
