/*
 * Abstract base with one nested implementation that bundles a request, a playback config, an ad
 * state and a load policy.
 */
package app.error;

import ad.controller.core.LoadPolicy;
import ads.playback.config.PlaybackConfig;

/**
 * What one load sees: its request, and the media config and ad state of one commit.
 */
public abstract class AdContext {

    /**
     * Every field is final and set once in the constructor, so a Default is fixed after
     * construction and a new load needs a new instance.
     */
    public static class Default extends AdContext {
        public final AdRequest request;
        public final PlaybackConfig config;
        public final AdState state;
        public final LoadPolicy settings;

        public Default(AdRequest request, PlaybackConfig config, AdState state, LoadPolicy settings) {
            this.request = request;
            this.config = config;
            this.state = state;
            this.settings = settings;
        }
    }
}
