/*
 * The five states that BannerAdView.getState passes on from its controller.
 */
package ad.controller;

public enum AdState {
    NOT_LOADED,
    LOADING,
    LOADED,
    CLOSED,
    ERROR
}
