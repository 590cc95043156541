package com.mg.dspsc.network.bean;

/**
 * A generation stream's chunk; the same {code, message, chatInfo} as a chat chunk.
 */
public class StreamChatStrInfo extends StreamChatInfo {
}
