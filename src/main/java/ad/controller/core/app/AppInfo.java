/*
 * Holds an application id that is fixed at construction.
 */
package ad.controller.core.app;

public class AppInfo {
    public final String appId;

    public AppInfo(String appId) {
        this.appId = appId;
    }
}
