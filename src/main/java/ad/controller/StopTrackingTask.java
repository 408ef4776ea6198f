/*
 * AdSdk.Task that stops the owner's measurement session; run() may pass a WrappedException up.
 */
package ad.controller;

public class StopTrackingTask implements AdSdk.Task {
    public final AdController owner;

    public StopTrackingTask(AdController owner) {
        this.owner = owner;
    }

    @Override
    public void run() throws WrappedException {
        this.owner.measurementSession.stop();
    }
}
