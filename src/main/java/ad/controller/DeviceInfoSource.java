/*
 * Declares nothing; code that needs device details casts the value to DeviceInfo, as
 * DefaultRequestBuilder does.
 */
package ad.controller;

public interface DeviceInfoSource {
}
