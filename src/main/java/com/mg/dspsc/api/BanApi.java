package com.mg.dspsc.api;

import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.callback.ResponseListener;

/**
 * Whether the signed-in user is banned ("ban"): onSuccess gets {status, descinfo, users: [{userid,
 * status ("0" = not banned)}]}.
 */
public class BanApi {

    public void query(ResponseListener listener) {
        ApiClient.request(BaseApplication.getInstance(), "ban", "", listener);
    }
}
