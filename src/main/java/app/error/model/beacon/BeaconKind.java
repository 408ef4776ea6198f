/*
 * Enumerates the five playback milestones, from start through the quartiles to completion.
 */
package app.error.model.beacon;

/**
 * Points of playback at which a layout may carry beacons.
 */
public enum BeaconKind {
    START, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETE
}
