/*
 * Static entry points for SDK setup and readiness. Each logs any Throwable through Logger and then
 * rethrows it, so callers still see the failure.
 */
package ad.controller;

import android.content.Context;

public abstract class SdkInitializer {
    public static void initialize(Context context, AdRequest adRequest) {
        try {
            AdSdk.initialize(context, adRequest);
        } catch (Throwable e) {
            Logger.logError(e);
            throw e;
        }
    }

    public static boolean isReady() {
        try {
            return AdSdk.isInitialized();
        } catch (Throwable e) {
            Logger.logError(e);
            throw e;
        }
    }
}
