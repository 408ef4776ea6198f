/*
 * Keeps the ad server's base address in a volatile static field, so a setBaseUrl call on any
 * thread is seen by the next builder that is made.
 */
package app.error.request;

import android.net.Uri;

/**
 * Where the ad server is: every URL the library builds starts from here. The address is a setting,
 * the system property "ad.server.url" unless set with setBaseUrl; the default is a placeholder
 * that reaches no server.
 */
public class EndpointConfig {
    public static volatile String baseUrl = System.getProperty("ad.server.url", "http://localhost.invalid");

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Each call parses the current baseUrl afresh, so a changed address applies to builders made
     * afterwards but not to builders already returned.
     */
    public Uri.Builder newUriBuilder() {
        return Uri.parse(baseUrl).buildUpon();
    }
}
