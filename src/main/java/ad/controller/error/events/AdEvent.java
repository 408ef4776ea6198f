/*
 * Value object for one reported event: the constructor fixes the ad, its request, the event type
 * and the playback state at that moment, namely screen mode, sound, position and maximum volume.
 */
package ad.controller.error.events;

import ad.controller.error.data.tracking.AdEventType;
import app.error.AdFormat;
import app.error.AdRequest;
import app.error.model.beacon.BeaconKind;

import java.util.Map;

/**
 * One event a controller reports to the ad server.
 */
public class AdEvent {
    public final AdFormat format;
    public final AdRequest request;
    public final AdEventType type;
    public final ScreenMode screenMode;
    public final boolean soundEnabled;
    public final long position;
    public final double maxVolume;
    /**
     * The fields below are optional and set after construction; all start null except isVast,
     * which starts false.
     */
    public Map<String, String> extras;
    public String impressionData;
    public boolean isVast = false;
    public BeaconKind beaconKind;

    public AdEvent(AdFormat format, AdRequest request, AdEventType type, ScreenMode screenMode, boolean soundEnabled, long position, double maxVolume) {
        this.format = format;
        this.request = request;
        this.type = type;
        this.screenMode = screenMode;
        this.soundEnabled = soundEnabled;
        this.position = position;
        this.maxVolume = maxVolume;
    }
}
