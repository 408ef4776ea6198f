/*
 * Calls arrive as updatePosition during play, stop on pause and finish at the end. The sent set
 * makes each beacon kind fire at most once in the tracker's life, so repeated or backward
 * positions never fire again. positionTracker may be null until assigned, and volume updates are
 * dropped while it is.
 */
package app.error.event;

import d.ads.sdk.model.tracking.PositionTracker;
import app.error.model.beacon.BeaconKind;

import java.util.EnumSet;

/**
 * Follows the playback position of one ad and tells the listener, once each, when playback
 * starts, passes each quarter of the duration, and completes. The viewability ratio goes to
 * the position tracker, which reports the impression.
 */
public class PlayTimeTracker {
    public final Listener listener;
    public final int duration;
    public final EnumSet<BeaconKind> sent = EnumSet.noneOf(BeaconKind.class);
    public boolean playing = false;
    public int position = 0;
    public PositionTracker positionTracker;

    public PlayTimeTracker(Listener listener, int duration) {
        this.listener = listener;
        this.duration = duration;
    }

    public void updatePosition(int position) {
        this.position = position;
        playing = true;
        fire(BeaconKind.START, position);
        // With a duration of 0 or less, only START fires here. With a duration of 10000, integer
        // division gives thresholds of 2500, 5000 and 7500, and a first call at 6000 fires START,
        // FIRST_QUARTILE and MIDPOINT in one pass.
        if (duration > 0) {
            if (position >= duration / 4) {
                fire(BeaconKind.FIRST_QUARTILE, position);
            }
            if (position >= duration / 2) {
                fire(BeaconKind.MIDPOINT, position);
            }
            if (position >= duration * 3 / 4) {
                fire(BeaconKind.THIRD_QUARTILE, position);
            }
        }
    }

    public void updateVolume(long time, double volume) {
        if (positionTracker != null) positionTracker.update(position, volume);
    }

    public void stop() {
        playing = false;
    }

    public void finish(int position) {
        // Runs the quartile checks first, so a skipped quartile still fires before COMPLETE.
        updatePosition(position);
        fire(BeaconKind.COMPLETE, position);
        playing = false;
    }

    public void fire(BeaconKind kind, long position) {
        // EnumSet.add returns false for a kind that is already present, which is what keeps each
        // beacon to a single call.
        if (sent.add(kind)) {
            listener.onPlayTime(position, kind);
        }
    }

    public interface Listener {
        void onPlayTime(long playTime, BeaconKind kind);
    }
}
