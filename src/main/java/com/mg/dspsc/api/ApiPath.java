package com.mg.dspsc.api;

/**
 * Service paths that the product and order requests are sent under (see {@link ApiHost}).
 */
public enum ApiPath {
    BASE(ApiHost.BASE),
    PRODUCT(ApiHost.PRODUCT);

    private final ApiHost host;

    ApiPath(ApiHost host) {
        this.host = host;
    }

    public String getPath() {
        return host.getPath();
    }
}
