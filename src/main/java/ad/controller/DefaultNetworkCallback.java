/*
 * Network callback whose onAvailable calls AdManager.doRelease on its manager each time a network
 * becomes available, with no further check.
 */
package ad.controller;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * From API 28: when the default network becomes available, the manager resumes its work.
 */
public class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final AdManager manager;

    public DefaultNetworkCallback(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAvailable(Network network) {
        AdManager.doRelease(manager);
    }
}
