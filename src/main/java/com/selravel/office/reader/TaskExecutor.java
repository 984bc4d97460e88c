package com.selravel.office.reader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks in the order given, one at a time, on one background thread.
 */
public class TaskExecutor {

    /**
     * One thread keeps tasks in order, so a slow task delays every task behind it. The thread is
     * never shut down.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
