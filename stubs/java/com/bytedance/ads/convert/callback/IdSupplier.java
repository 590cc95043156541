package com.bytedance.ads.convert.callback;

/**
 * Stand-in for the ByteDance ad-conversion SDK's identifier callback (com.bytedance.ads.convert), a
 * vendor SDK with no public artifact. The host answers with an id it already has.
 */
public interface IdSupplier {

    String get();
}
