package com.mg.dspsc.support;

import android.content.Context;

import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.Utils;
import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the customer-service SDK's permission request (event type 5): when every permission it
 * asks for is granted the SDK goes on, otherwise the app's permission screen explains and asks,
 * and the SDK's own request is stopped.
 */
public class UnicornEventHandler implements UnicornEventBase<RequestPermissionEvent> {

    private final Context context;

    public UnicornEventHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onEvent(RequestPermissionEvent event, Context activityContext, EventCallback<RequestPermissionEvent> callback) {
        Context ctx = activityContext != null ? activityContext : context;
        List<String> permissions = event.getPermissionList();
        ArrayList<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (!PermissionUtils.checkPermission(ctx, permission)) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            callback.onProcessEventSuccess(event);
            return;
        }
        ArrayList<String> reasons = new ArrayList<>();
        for (int i = 0; i < missing.size(); i++) {
            reasons.add("在线客服需要此权限用于发送图片、视频或语音");
        }
        Utils.goPermission(ctx, reasons, missing);
        callback.onInterceptEvent();
    }
}
