package sdk.ad.controller.core.util;

/**
 * Error target handed to BaseAdView.create; no member is called.
 */
public interface ErrorSink {
}
