/*
 * Holds a proxy and the connect and read timeouts. They are fixed in the constructor and only read
 * back through getters, so one instance can be handed to every request that needs them.
 */
package app.core.net.util;

import java.net.Proxy;

/**
 * How app.http.HttpClient connects: through which proxy and with which timeouts (ms, 0 = none).
 */
public class ConnectionConfig {
    private final Proxy proxy;
    private final int connectTimeout;
    private final int readTimeout;

    public ConnectionConfig(Proxy proxy, int connectTimeout, int readTimeout) {
        this.proxy = proxy;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
