/*
 * All methods synchronize on the executor, so pending, tasks and the running and stalled flags
 * change under one monitor. Plain Runnables go straight to the pool, while processNext chains the
 * NetworkTasks, each finished one scheduling the next from its pool thread.
 */
package ad.controller;

import ad.controller.core.result.Clock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a fixed number of threads once started; tasks given before start() wait for it.
 * The queued network tasks run one at a time in order: a failing one stays first in the queue and
 * stops the queue until resume().
 */
public class ThreadTaskExecutor implements TaskExecutor {
    public final int threadCount;
    public final Clock clock;
    public final Deque<NetworkTask> tasks = new ArrayDeque<>();
    public final List<Runnable> pending = new ArrayList<>();
    public ExecutorService executor = null;
    public boolean running = false;
    public boolean stalled = false;

    public ThreadTaskExecutor(int threadCount, Clock clock) {
        this.threadCount = threadCount;
        this.clock = clock;
    }

    public synchronized void start() {
        // A second start() returns here, so the pool is made once and pending tasks are not sent
        // twice.
        if (executor != null) {
            return;
        }
        executor = Executors.newFixedThreadPool(threadCount);
        for (Runnable task : pending) {
            executor.execute(task);
        }
        pending.clear();
        processNext();
    }

    public synchronized void resume() {
        stalled = false;
        processNext();
    }

    @Override
    public synchronized void execute(Runnable task) {
        if (executor == null) {
            pending.add(task);
        } else {
            executor.execute(task);
        }
    }

    public synchronized void processNext() {
        // Not started, a task in flight, a failed task or an empty queue each stop the chain;
        // running keeps one network task out at a time.
        if (executor == null || running || stalled || tasks.isEmpty()) {
            return;
        }
        running = true;
        // peekFirst leaves the task in the deque; it is removed only on success, so after resume()
        // a failed task runs first again.
        final NetworkTask task = tasks.peekFirst();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    success = task.execute();
                } catch (Throwable t) {
                    Logger.logError(t);
                }
                // The listener hears the result while running is still true, so a processNext
                // called from onDone returns at once.
                if (task.listener != null) {
                    task.listener.onDone(task, success);
                }
                synchronized (ThreadTaskExecutor.this) {
                    running = false;
                    if (success) {
                        tasks.remove(task);
                    } else {
                        stalled = true;
                    }
                }
                // Runs outside the synchronized block but takes the lock itself; after a failure,
                // stalled makes it return.
                processNext();
            }
        });
    }
}
