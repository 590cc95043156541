package com.mg.dspsc.manager;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background executor for disk and network work. The callers name it getDiskIO(),
 * getIoExecutor(), io(), executor(), getExecutor() or use getInstance().execute(); all are the same
 * pool. Its threads are daemons, so they never keep the process alive.
 */
public class AppExecutors implements Executor {

    private static final AppExecutors INSTANCE = new AppExecutors();

    private final ExecutorService diskIO;

    private AppExecutors() {
        final AtomicInteger count = new AtomicInteger();
        diskIO = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "app-io-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        diskIO.execute(command);
    }

    public static Executor getDiskIO() {
        return INSTANCE.diskIO;
    }

    public static Executor getIoExecutor() {
        return INSTANCE.diskIO;
    }

    public static Executor io() {
        return INSTANCE.diskIO;
    }

    public static Executor executor() {
        return INSTANCE.diskIO;
    }

    public static Executor getExecutor() {
        return INSTANCE.diskIO;
    }
}
