package com.orhanobut.hawk;

/**
 * Stand-in for Hawk 1.x's storage contract (com.orhanobut.hawk): text values by key.
 */
public interface Storage {

    boolean put(String key, String value);

    String get(String key);

    boolean delete(String key);

    boolean contains(String key);
}
