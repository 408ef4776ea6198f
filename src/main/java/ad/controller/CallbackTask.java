package ad.controller;

/**
 * Defers an event for the owner. The argument may be null and is passed unchanged to
 * trackEventFor.
 */
public class CallbackTask extends Runnable_Task {
    public final AdController owner;
    public final Viewability.EventType callback;
    public final Integer argument;

    public CallbackTask(AdController owner, Viewability.EventType callback, Integer argument) {
        this.owner = owner;
        this.callback = callback;
        this.argument = argument;
    }

    @Override
    public void execute() {
        AdController.trackEventFor(this.owner, this.callback, this.argument);
    }
}
