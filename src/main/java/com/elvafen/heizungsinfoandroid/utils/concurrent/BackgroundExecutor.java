package com.elvafen.heizungsinfoandroid.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The small thread pool that background work and operations run on.
 */
@Singleton
public class BackgroundExecutor implements Executor {

    private static final int THREAD_COUNT = 4;

    private final ExecutorService _executor = Executors.newFixedThreadPool(THREAD_COUNT, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // Daemon threads never keep the process alive.
            final Thread thread = new Thread(runnable, "BackgroundExecutor");
            thread.setDaemon(true);
            return thread;
        }
    });

    @Inject
    public BackgroundExecutor() {
    }

    @Override
    public void execute(Runnable runnable) {
        _executor.execute(runnable);
    }
}
