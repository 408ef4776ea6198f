/*
 * Holds the process-wide ad library: one AdSdk published in a volatile static under a lock,
 * wrapping an AdManager and settings built from the request's slot id. initialize builds it once
 * and starts it. The other static methods read it or set viewability availability. Instance
 * methods post to the main thread or start activities.
 */
package ad.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import ad.controller.core.app.AppInfo;
import ad.controller.core.loader.device.DeviceInfoStorage;

/**
 * The ad library of this process, made once by initialize() with the app's SDK config.
 */
public class AdSdk {
    public static final Object lock = new Object();
    /**
     * Volatile, so threads reading it outside the lock see a fully published instance.
     */
    public static volatile AdSdk instance = null;

    public final AdManager adManager;
    public final Settings settings;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdSdk(AdManager adManager, Settings settings) {
        this.adManager = adManager;
        this.settings = settings;
    }

    /**
     * Only the first call does anything. The instance is published before prepare() runs, because
     * logging during prepare reads it; then the server config is fetched.
     */
    public static void initialize(Context context, AdRequest request) {
        synchronized (lock) {
            // Checked under the lock, so concurrent first calls build only one manager.
            if (instance != null) {
                return;
            }
            AppInfo appInfo = new AppInfo(request.slotId);
            InstanceLogger logger = new InstanceLogger();
            DeviceInfoStorage deviceInfoStorage = new DeviceInfoStorage();
            // The manager receives the application context, while prepare below receives the
            // caller's context.
            AdManager manager = new AdManager(context.getApplicationContext(), request.copy(), logger, appInfo, deviceInfoStorage);
            instance = new AdSdk(manager, new Settings(appInfo));
            manager.prepare(context);
            ((AdSession) manager.contentManager).fetchConfig();
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static AdSdk getInstance() {
        return instance;
    }

    /**
     * Measurement is available only when the library is present; the stand-in never is.
     */
    public static void init(Context context, boolean enabled) {
        Viewability.availability = SdkAvailability.NOT_AVAILABLE;
    }

    /**
     * A failing measurement task switches measurement off.
     */
    public static void onTaskError() {
        Viewability.availability = SdkAvailability.NOT_AVAILABLE;
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }

    public void launch(String slotId, Intent intent) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; the
        // caller's intent is changed in place.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adManager.context.startActivity(intent);
    }

    public interface Task {
        void run() throws WrappedException;
    }

    public static class Settings {
        public final AppInfo appInfo;

        public Settings(AppInfo appInfo) {
            this.appInfo = appInfo;
        }
    }
}
