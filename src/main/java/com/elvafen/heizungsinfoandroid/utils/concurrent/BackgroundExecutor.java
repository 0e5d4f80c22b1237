package com.elvafen.heizungsinfoandroid.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The small thread pool that background work and operations run on.
 */
@Singleton
public class BackgroundExecutor implements Executor {

    private static final int THREAD_COUNT = 4;

    private final ThreadPoolExecutor _executor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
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
        // Idle threads end, so a pool nobody uses holds none.
        _executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable runnable) {
        _executor.execute(runnable);
    }
}
