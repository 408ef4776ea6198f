/*
 * Declares the reporting calls a controller makes: single events, plain URLs to fire, errors with
 * their request, format, sound state and position, and a flush.
 */
package ad.controller;

import ad.controller.error.events.AdEvent;
import app.error.AdFormat;
import app.error.AdRequest;
import app.error.CodecError;

/**
 * Sends what a controller reports to the ad server and third parties.
 */
public interface EventReporter {
    void report(AdEvent event);

    void fireUrl(String url);

    void reportError(AdRequest request, CodecError error, String message, AdFormat format, boolean soundEnabled, int position);

    void flush();
}
