/*
 * A ResultCallback that hands its result to PlayerController.processTrack as a TrackHolder, so
 * preparing starts only while the track is still INIT.
 */
package ad.controller;

import ads.video.cache.TrackHolder;

/**
 * After a restart, moves the track on from INIT.
 */
public class PlaybackEventForwarder implements ResultCallback {
    public final PlayerController player;

    public PlaybackEventForwarder(PlayerController player) {
        this.player = player;
    }

    @Override
    public void onResult(Object track) {
        PlayerController.processTrack(this.player, (TrackHolder) track);
    }
}
