/*
 * Base of a queued request: a subclass implements execute, and each task carries a retry delay and
 * count. A task has either a TaskType or a completion Listener, never both, because the two public
 * constructors each pass null for the other.
 */
package ad.controller;

/**
 * A queued request; execute() returns whether it succeeded.
 */
public abstract class NetworkTask {
    public final TaskType type;
    public final Listener listener;
    public final long retryDelay;
    public final int retryCount;

    public NetworkTask(TaskType type, long retryDelay, int retryCount) {
        this(type, null, retryDelay, retryCount);
    }

    public NetworkTask(Listener listener, long retryDelay, int retryCount) {
        this(null, listener, retryDelay, retryCount);
    }

    private NetworkTask(TaskType type, Listener listener, long retryDelay, int retryCount) {
        this.type = type;
        this.listener = listener;
        this.retryDelay = retryDelay;
        this.retryCount = retryCount;
    }

    public abstract boolean execute();

    public enum TaskType {
        SaveUserConfig,
        Event,
        ErrorReport
    }

    public interface Listener {
        void onDone(NetworkTask task, boolean success);
    }
}
