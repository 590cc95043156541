package com.fenvero.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the fenvero CommonSdk's ThreadPoolManager (com.fenvero.common.thread), a private SDK
 * with no public artifact. Runs tasks on a shared pool of daemon threads.
 */
public final class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ExecutorService executor;

    private ThreadPoolManager() {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, "common-pool-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), factory);
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
