/*
 * Provides one lazily created, process-wide thread pool, using double-checked locking on the
 * volatile instance field.
 */
package app.http;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolManager {
    public ThreadPoolExecutor executor;
    public static volatile ThreadPoolManager instance;
    public static final int corePoolSize;
    public static final int maximumPoolSize;
    public static final NamedThreadFactory threadFactory;
    public static final LinkedBlockingQueue workQueue;

    static {
        final int availableProcessors = Runtime.getRuntime().availableProcessors();
        // For example, 8 processors give 4 core threads and a maximum of 17, while 2 processors
        // give 2 core threads and a maximum of 5.
        corePoolSize = Math.max(2, Math.min(availableProcessors - 1, 4));
        maximumPoolSize = availableProcessors * 2 + 1;
        threadFactory = new NamedThreadFactory(0);
        // Extra threads beyond the core count start only once these 128 slots are full. When both
        // the queue and the threads are full, the executor's default policy rejects the task.
        workQueue = new LinkedBlockingQueue(128);
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            Class<ThreadPoolManager> lock = ThreadPoolManager.class;
            synchronized (lock) {
                if (instance == null) {
                    final ThreadPoolManager manager = new ThreadPoolManager();
                    manager.executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 30L, TimeUnit.SECONDS, workQueue, threadFactory);
                    // Idle core threads also exit after the 30-second keep-alive, so an unused
                    // pool shrinks to zero threads.
                    manager.executor.allowCoreThreadTimeOut(true);
                    instance = manager;
                }
            }
        }
        return ThreadPoolManager.instance;
    }
}
