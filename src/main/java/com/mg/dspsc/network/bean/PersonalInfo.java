package com.mg.dspsc.network.bean;

/**
 * An entry of the personal-information lists: what is collected (objective, scene, count, the key
 * of its history) or one recorded value (content with its time).
 */
public class PersonalInfo {
    public String objective;
    public String scene;
    public String collectNum;
    public String look;
    public String key;
    public String content;
    public String time;
    public String timestamp;
}
