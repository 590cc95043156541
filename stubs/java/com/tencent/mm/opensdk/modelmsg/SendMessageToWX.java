package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat open SDK's send-message request (com.tencent.mm.opensdk), an SDK no
 * registry here serves.
 */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    /** A message to send to a chat (scene 0), the moments (1) or favourites (2). */
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;
    }
}
