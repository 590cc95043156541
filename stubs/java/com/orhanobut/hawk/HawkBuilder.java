package com.orhanobut.hawk;

import android.content.Context;

/**
 * Stand-in for Hawk 1.x's builder (com.orhanobut.hawk). Hawk 1.x is not served by any registry here
 * and Hawk 2.x has another builder API. Values are kept as JSON in the chosen storage; the
 * encryption method is recorded but nothing is encrypted (the stand-in has no cipher).
 */
public class HawkBuilder {

    /** How values would be protected. */
    public enum EncryptionMethod {
        HIGHEST,
        MEDIUM,
        NO_ENCRYPTION
    }

    private final Context context;
    private EncryptionMethod encryptionMethod = EncryptionMethod.MEDIUM;
    private Storage storage;
    private LogLevel logLevel = LogLevel.NONE;

    HawkBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Storage newSqliteStorage(Context context) {
        return new SqliteStorage(context);
    }

    public HawkBuilder setEncryptionMethod(EncryptionMethod method) {
        this.encryptionMethod = method;
        return this;
    }

    public HawkBuilder setStorage(Storage storage) {
        this.storage = storage;
        return this;
    }

    public HawkBuilder setLogLevel(LogLevel level) {
        this.logLevel = level;
        return this;
    }

    public void build() {
        if (storage == null) {
            storage = newSqliteStorage(context);
        }
        Hawk.onBuilt(this);
    }

    Storage getStorage() {
        return storage;
    }

    LogLevel getLogLevel() {
        return logLevel;
    }

    EncryptionMethod getEncryptionMethod() {
        return encryptionMethod;
    }
}
