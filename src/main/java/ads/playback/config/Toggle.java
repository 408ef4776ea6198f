/*
 * Immutable wrapper around a single enabled flag, read through ToggleHolder.
 */
package ads.playback.config;

public class Toggle {
    public final boolean enabled;

    public Toggle(boolean enabled) {
        this.enabled = enabled;
    }
}
