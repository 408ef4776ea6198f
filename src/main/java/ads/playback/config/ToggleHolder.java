/*
 * Holds one Toggle, set at construction and never replaced.
 */
package ads.playback.config;

public class ToggleHolder {
    public final Toggle toggle;

    public ToggleHolder(Toggle toggle) {
        this.toggle = toggle;
    }
}
