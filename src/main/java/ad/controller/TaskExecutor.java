/*
 * One-method executor abstraction; ThreadTaskExecutor queues tasks until it starts.
 */
package ad.controller;

public interface TaskExecutor {
    void execute(Runnable task);
}
