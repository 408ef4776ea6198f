/*
 * Holds an id and its tracking flag as final fields, fixed once the object is constructed.
 */
package d.ads.sdk.model;

/**
 * The advertising id (or the app's own fallback id) and the limit-ad-tracking flag.
 */
public class UserId {
    public final String id;
    public final boolean limitAdTracking;

    public UserId(String id, boolean limitAdTracking) {
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }
}
