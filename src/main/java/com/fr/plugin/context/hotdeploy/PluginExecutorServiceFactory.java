/*
 * Declares factory methods that give plugins timers, thread pools and scheduled executors, with
 * the same overloads as java.util.concurrent.Executors plus the java.util.Timer constructors. Each
 * pool kind comes with and without a caller-supplied ThreadFactory. The two unconfigurable methods
 * wrap an executor the caller already has. Thread naming and lifecycle are left to
 * implementations.
 */
package com.fr.plugin.context.hotdeploy;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * 为插件产生 {@link java.util.concurrent.ExecutorService} 的生成器，这个类接口与 {@link java.util.concurrent.Executors} 相似
 */
public interface PluginExecutorServiceFactory {
    Timer newTimer();

    /**
     * Same shape as the Timer(boolean) constructor, where isDaemon decides whether the timer
     * thread keeps the JVM alive.
     */
    Timer newTimer(boolean isDaemon);

    Timer newTimer(String name);

    Timer newTimer(String name, boolean isDaemon);

    ExecutorService newFixedThreadPool(int nThreads);

    ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory);

    ExecutorService newSingleThreadExecutor();

    ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory);

    ExecutorService newCachedThreadPool();

    ExecutorService newCachedThreadPool(ThreadFactory threadFactory);

    ScheduledExecutorService newSingleThreadScheduledExecutor();

    ScheduledExecutorService newSingleThreadScheduledExecutor(ThreadFactory threadFactory);

    ScheduledExecutorService newScheduledThreadPool(int corePoolSize);

    ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory);

    /**
     * Same shape as Executors.unconfigurableExecutorService, which returns a view of executor
     * without its configuration methods.
     */
    ExecutorService unconfigurableExecutorService(ExecutorService executor);

    ScheduledExecutorService unconfigurableScheduledExecutorService(ScheduledExecutorService executor);
}
