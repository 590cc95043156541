package com.orhanobut.hawk;

/**
 * Stand-in for Hawk 1.x's log level (com.orhanobut.hawk). Hawk 1.x is not served by any registry
 * here and Hawk 2.x has another builder API.
 */
public enum LogLevel {
    NONE,
    FULL
}
