/*
 * Supplies the user name and key that send turns into an HTTP Basic authorization header.
 */
package com.altetra.cxensesdk;

/**
 * The API credentials sent to the collector: the user name and the API key.
 */
public interface ApiCredentials {
    String getUsername();

    /**
     * Returns the API key.
     */
    String getApiKey();
}
