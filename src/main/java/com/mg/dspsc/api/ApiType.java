package com.mg.dspsc.api;

/**
 * Service paths that the user-rights requests are sent under (see {@link ApiHost}).
 */
public enum ApiType {
    RIGHTS(ApiHost.RIGHTS);

    private final ApiHost host;

    ApiType(ApiHost host) {
        this.host = host;
    }

    public String getPath() {
        return host.getPath();
    }
}
