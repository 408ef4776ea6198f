/*
 * Keeps a one-shot flag, so only the first update that qualifies calls the listener.
 */
package d.ads.sdk.model.tracking;

import d.ads.sdk.model.content.position.PositionInfo;

/**
 * Decides when the ad counts as seen: the first time its viewability ratio reaches the
 * threshold, the listener hears the playback position, once.
 */
public class PositionTracker {
    public final Listener listener;
    public final double threshold;
    public boolean reported = false;

    public PositionTracker(Listener listener, double threshold) {
        this.listener = listener;
        this.threshold = threshold;
    }

    public void update(long position, double ratio) {
        // The ratio must reach the threshold and also be above zero, so with a threshold of 0.5 a
        // ratio of 0.5 reports and 0.49 does not, and a threshold of 0 still ignores a ratio of 0;
        // reported is never cleared, so a tracker reports at most once.
        if (reported || ratio < threshold || ratio <= 0) return;
        reported = true;
        listener.onPositionChanged(position, new PositionInfo(ratio));
    }

    public interface Listener {
        void onPositionChanged(long position, PositionInfo info);
    }
}
