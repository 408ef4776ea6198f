/*
 * Marker type for click handling; TouchHandler casts a non-null one to PlayerLayout.
 */
package ad.controller;

public interface ClickHandler {

}
