package com.qiyukf.unicorn.api.event.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Qiyu (NetEase) customer-service SDK's permission-request event
 * (com.qiyukf.unicorn.api.event.entry), an SDK no registry here serves: the permissions the SDK
 * wants before it goes on.
 */
public class RequestPermissionEvent {

    private final List<String> permissionList;

    public RequestPermissionEvent(List<String> permissionList) {
        this.permissionList = permissionList == null ? new ArrayList<>() : new ArrayList<>(permissionList);
    }

    public List<String> getPermissionList() {
        return permissionList;
    }
}
