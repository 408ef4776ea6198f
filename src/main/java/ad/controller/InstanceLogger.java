/*
 * reportError and logError both pass the error to Logger. logWarning writes to logcat under the
 * tag and also passes the message to Logger. logTagged writes only to logcat at debug level.
 */
package ad.controller;

import android.util.Log;

/**
 * Instance logger handed to the storage and player classes; reports go through Logger.
 */
public class InstanceLogger {

    public void reportError(Throwable error) {
        Logger.logError(error);
    }

    public void logError(Throwable error) {
        Logger.logError(error);
    }

    public void logWarning(String tag, String message) {
        Log.w(tag, message);
        Logger.logWarning(message);
    }

    public void logTagged(String tag, String message) {
        Log.d(tag, message);
    }
}
