package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK's file content (com.tencent.mm.opensdk), an SDK no registry here
 * serves.
 */
public class WXFileObject implements WXMediaMessage.IMediaObject {

    public String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
