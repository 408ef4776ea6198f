/*
 * Two states: absent, or present and enabled; nothing between.
 */
package ad.controller;

public enum SdkAvailability {
    NOT_AVAILABLE,
    EXISTS_AND_ENABLED
}
