package com.mg.dspsc.manager.bean;

/**
 * A user's ban record kept by BanManager: state "1" means banned.
 */
public class BanInfo {
    public String userId;
    public String state;
}
