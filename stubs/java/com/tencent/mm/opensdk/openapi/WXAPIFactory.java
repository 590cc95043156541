package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat open SDK's factory (com.tencent.mm.opensdk), an SDK no registry here
 * serves. WeChat is not reachable here: the API registers nothing and every request is refused
 * (sendReq answers false).
 */
public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.d("WXAPI", "WeChat is not available; request " + (req == null ? null : req.transaction) + " not sent");
                return false;
            }
        };
    }
}
