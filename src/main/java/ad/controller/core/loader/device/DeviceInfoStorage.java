/*
 * Fixed HTTP settings: 10-second connect and read timeouts, and a User-Agent that includes the
 * Android release.
 */
package ad.controller.core.loader.device;

/**
 * HTTP settings shared by every request of the library.
 */
public class DeviceInfoStorage {
    public final int connectTimeoutMs = 10000;
    public final int readTimeoutMs = 10000;
    public final String userAgent = "AdSdk/20200120 (Android " + android.os.Build.VERSION.RELEASE + ")";
}
