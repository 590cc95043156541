package com.mg.dspsc.network.bean;

/**
 * One chunk of a chat stream: {code, message, chatInfo}; code 200 carries the next piece of the
 * answer in chatInfo.
 */
public class StreamChatInfo {
    public int code;
    public String message;
    private String chatInfo;

    public String getChatInfo() {
        return chatInfo;
    }
}
