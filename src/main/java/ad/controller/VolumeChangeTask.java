/*
 * An AdSdk.Task that, when run, forwards the stored volume to the owner controller's
 * measurementSession.onVolumeChanged.
 */
package ad.controller;

public class VolumeChangeTask implements AdSdk.Task {

    public VolumeChangeTask(AdController owner, Double volume) {
        this.owner = owner;
        this.volume = volume;
    }

    @Override
    public void run() throws WrappedException {
        this.owner.measurementSession.onVolumeChanged(this.volume);
    }

    public final AdController owner;
    public final Double volume;
}
