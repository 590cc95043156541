package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK's media message (com.tencent.mm.opensdk), an SDK no registry here
 * serves.
 */
public class WXMediaMessage {

    public String title;
    public String description;
    public String mediaTagName;
    public IMediaObject mediaObject;

    /** Content of a message. */
    public interface IMediaObject {
    }
}
