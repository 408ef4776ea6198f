/*
 * Marker interface for ad listeners; BaseAdView holds one in listenerRef.
 */
package ad.controller;

public interface AdListener {
}
