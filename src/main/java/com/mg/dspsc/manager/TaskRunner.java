package com.mg.dspsc.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs small jobs one after another on a single background thread.
 */
public class TaskRunner {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TaskRunner");
        thread.setDaemon(true);
        return thread;
    });

    private TaskRunner() {
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
