/*
 * String constants naming action types: music, record and refresh.
 */
package com.mg.dspsc.event;

public class ActionTypes {

    public static final String MUSIC = "music";
    public static final String RECORD = "record";
    public static final String REFRESH = "refresh";
}
