/*
 * Three-way answer kind carried in AdCheckResponse.status.
 */
package app.error.check;

/**
 * Answers of the ad check, in the order AdCheckHandler reads them.
 */
public enum AdCheckResponseType {
    FRESH_AD,
    CACHED_AD,
    DO_NOT_SHOW
}
