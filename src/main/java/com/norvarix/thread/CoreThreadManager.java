package com.norvarix.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for analytics and reports; tasks run in the order they were added.
 */
public class CoreThreadManager {

    private static final ExecutorService sAnalyticsExecutor = Executors.newSingleThreadExecutor();

    public static void addToAnalyticsTask(Runnable task) {
        sAnalyticsExecutor.execute(task);
    }
}
