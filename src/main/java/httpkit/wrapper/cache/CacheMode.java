package httpkit.wrapper.cache;

/**
 * When a request's cached response is used.
 */
public enum CacheMode {
    /** Ask the network; when it can't be reached, answer with the response cached for the same request. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
