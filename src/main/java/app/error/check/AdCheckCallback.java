/*
 * Single-method interface that is handed an AdCheckResponse.
 */
package app.error.check;

public interface AdCheckCallback {
    void onCheckResult(AdCheckResponse response);
}
