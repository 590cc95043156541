package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng Share's platform enum (com.umeng.socialize), an SDK no registry here serves.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SINA
}
