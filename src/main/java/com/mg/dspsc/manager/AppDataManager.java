/*
 * getInstance lazily creates one shared AppDataManager, which opens the local data store with the
 * first Context it is given.
 */
package com.mg.dspsc.manager;

import android.content.Context;

public class AppDataManager {

    LocalDataStore dataManager;

    // 单例模式
    private static AppDataManager instance;

    public AppDataManager(Context context) {
        dataManager = LocalDataStore.open(context);
    }


    // 同步方法获取实例
    public synchronized static AppDataManager getInstance(Context context) {
        // Once the instance exists, later calls ignore their Context.
        if (instance == null) {
            instance = new AppDataManager(context);
        }
        return instance;
    }
}
