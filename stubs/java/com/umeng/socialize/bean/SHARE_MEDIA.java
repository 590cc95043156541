package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng Share's platform enum (com.umeng.socialize), an SDK no registry here serves.
 * getName() gives the platform's short key (the WeChat ones contain "wx").
 */
public enum SHARE_MEDIA {
    WEIXIN("wx"),
    WEIXIN_CIRCLE("wx_circle"),
    QQ("qq"),
    SINA("sina");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
