/*
 * Extends Runnable_Task, so a throwable from trackEventFor is logged rather than thrown from
 * run(); owner and event are fixed at construction.
 */
package ad.controller;

/**
 * Defers a measurement event for the owner. The position may be null and is passed unchanged to
 * trackEventFor.
 */
public class TrackEventTask extends Runnable_Task {
    public final AdController owner;
    public final Viewability.EventType event;
    public final Integer position;

    public TrackEventTask(AdController owner, Viewability.EventType event, Integer position) {
        this.owner = owner;
        this.event = event;
        this.position = position;
    }

    @Override
    public void execute() {
        AdController.trackEventFor(this.owner, this.event, this.position);
    }
}
