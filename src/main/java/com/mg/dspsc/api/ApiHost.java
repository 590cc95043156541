package com.mg.dspsc.api;

/**
 * The backend's services, each under its own path of the backend address.
 * <p>
 * The address is a setting, not part of the code: the system property {@value #BASE_URL_KEY}
 * (runs and tests point it at the local server stand-in), else {@value #DEFAULT_BASE_URL}.
 */
public enum ApiHost {
    BASE("api"),
    PRODUCT("product"),
    RIGHTS("rights"),
    /** Multipart uploads; the uploaded files are served back under FILES. */
    UPLOAD("upload"),
    FILES("files"),
    CENSOR("censor");

    public static final String BASE_URL_KEY = "dspsc.api.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";

    private final String path;

    ApiHost(String path) {
        this.path = path;
    }

    /** The backend address without a trailing slash, read on every call so a change takes effect at once. */
    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_KEY, DEFAULT_BASE_URL);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public String getPath() {
        return path;
    }

    /** The service's address, e.g. http://127.0.0.1:8080/rights; a function code is appended to it. */
    public String getUrl() {
        return getBaseUrl() + "/" + path;
    }
}
