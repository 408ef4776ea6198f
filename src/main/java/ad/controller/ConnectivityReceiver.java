/*
 * Broadcast receiver that checks on every broadcast whether the device is connected, and only then
 * calls AdManager.doRelease on its manager.
 */
package ad.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Before API 28: on a connectivity change to connected, the manager resumes its work.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    public final AdManager manager;

    public ConnectivityReceiver(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // manager.settingsStore must be a DeviceInfo, or this cast throws ClassCastException
        // inside onReceive.
        if (((DeviceInfo) manager.settingsStore).isNetworkConnected(context)) {
            AdManager.doRelease(manager);
        }
    }
}
