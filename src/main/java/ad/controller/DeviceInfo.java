/*
 * Gathers device, app, network, screen and audio facts from an Android Context and produces a
 * stable user id. Most getters read system services or Build fields on each call and keep no
 * state. Only getUserId caches its result, in an AtomicReference shared across threads. The id
 * comes from the advertising id client when it answers within three tries; otherwise it comes from
 * a UUID persisted in default shared preferences, so it survives restarts. getUserId must run off
 * the main thread.
 */
package ad.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import d.ads.sdk.model.UserId;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public class DeviceInfo implements DeviceInfoSource {
    public static final String logTag = DeviceInfo.class.toString();

    /**
     * Holds the first user id resolved; null until getUserId completes once, and never replaced
     * after that.
     */
    public final AtomicReference<UserId> cachedUserId;
    public final Context context;

    public DeviceInfo(Context context) {
        this.cachedUserId = new AtomicReference<>(null);
        this.context = context;
    }
    
    /**
     * Converts using the display density and truncates toward zero, e.g. density 1.5 and 3 dp give
     * 4.5, returned as 4.
     */
    public int dpToPx(int dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.context.getResources().getDisplayMetrics());
	}
	
    public UserId getUserId() {
        // The advertising id lookup blocks, so a call on the main thread is refused with a
        // RuntimeException.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new RuntimeException("UI Thread cannot run this method");
        }
        // Two threads may both see null here and both resolve an id; compareAndSet below keeps
        // whichever finishes first, and the other result is dropped.
        if (this.cachedUserId.get() == null) {
            UserId result = null;

            try {
                if (Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient") != null) {
                    // Up to three attempts. retry is incremented in finally, so both a caught
                    // failure and a break advance it. After three caught failures result stays
                    // null and the preference fallback runs.
                    int retry = 1;
                    while (retry <= 3) {
                        try {
                            AdvertisingIdClient.Info ai = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
                            result = new UserId(ai.getId(), ai.isLimitAdTrackingEnabled());
                            break;
                        } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException | NullPointerException e) {
                        } finally {
                            retry++;
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                // the library is not bundled, ignore.
            }
            // if no id could be obtained, fall back to a uuid kept in the
            // default shared preferences
            if (result == null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                String uuid = null;
                try {
                    // A non-string value stored under this key raises ClassCastException, which is
                    // treated like a missing value, so a new id is generated and overwrites it.
                    uuid = pref.getString("com.five_corp.ad.uuid", null);
                } catch (ClassCastException e) {
                    // ignore.
                }
                if (uuid != null) {
                    result = new UserId(uuid, false);
                } else {
                    uuid = UUID.randomUUID().toString();
                    // generic builds get the prefix "e", all others "r"
                    if (Build.FINGERPRINT.startsWith("generic")) {
                        uuid = "e" + uuid;
                    } else {
                        uuid = "r" + uuid;
                    }
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("com.five_corp.ad.uuid", uuid);
                    // commit writes synchronously, so the id is on disk before it is returned and
                    // later calls and restarts read the same value.
                    editor.commit();
                    result = new UserId(uuid, false);
                }
            }
            this.cachedUserId.compareAndSet(null, result);
        }
        
        // Reads back the reference rather than returning result, so every caller sees the single
        // winning id.
        return this.cachedUserId.get();
    }
    /**
     * Uses the passed context, not the field; returns false when there is no active network.
     */
    public boolean isNetworkConnected(Context context) {
    	  boolean result = false;
    	  NetworkInfo networkInfo = ((ConnectivityManager) context
    	  .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    	  if (networkInfo != null) result = networkInfo.isConnected();
    	  return result;
    }
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
    
    public String getAppVersion() {
        // "0" is returned only when the package lookup throws; otherwise versionName is returned
        // as read.
        String appVersionName = "0";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),  PackageManager.GET_META_DATA);
            appVersionName = pInfo.versionName;
        } catch (Throwable e) {
            // ignore.
        }
        return appVersionName;
    }

    /**
     * Any configuration value other than portrait or landscape yields null, so callers must handle
     * it.
     */
    public Orientation getOrientation() {
        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return Orientation.PORTRAIT;
            case Configuration.ORIENTATION_LANDSCAPE:
                return Orientation.LANDSCAPE;
        }
        return null;
    }

    public float getScreenDensity() {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Wifi is checked first, so with both connected the result is "1". "0" means mobile only, and
     * null means neither is connected or the lookup threw.
     */
    public String getNetworkType() {
        String result = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo netMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if( (netWifi != null) && (netWifi.isAvailable() && (netWifi.getDetailedState() == DetailedState.CONNECTED)) ) {
                // Wifi connected
                result = "1";
            } else if ((netMobile != null) && (netMobile.isAvailable() && (netMobile.getDetailedState() == DetailedState.CONNECTED))) {
                // Mobile connection
                result = "0";
            }
        } catch (Throwable e) {
            // ignore.
        }
        return result;
    }
    public String getLocale() {
        return Locale.getDefault().toString();
    }
    public String getManufacturer() {
    	String manufacturer = Build.MANUFACTURER;
        return manufacturer;
    }
    public int getScreenHeight() {
        final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final Point size = new Point();
        // From API 17 the real display size is read directly. Older releases try getRawHeight
        // through reflection and fall back to getHeight if that fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
            return size.y;
        }
        try {
            final Method getRawHeightMethod = Display.class.getMethod("getRawHeight");
            return (Integer)getRawHeightMethod.invoke(display);
        } catch (Exception e) {
            return display.getHeight();
        }
    }
    public int getScreenWidth() {
        final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final Point size = new Point();
        // Same three-step strategy as getScreenHeight, applied to the x axis.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
            return size.x;
        }
        try {
            final Method getRawHeightMethod = Display.class.getMethod("getRawWidth");
            return (Integer)getRawHeightMethod.invoke(display);
        } catch (Exception e) {
            return display.getWidth();
        }
    }
    public double getVolumeRatio() {
        AudioManager am = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        // Starts from the music stream. When the context is an Activity, the stream its window
        // routes volume keys to replaces it, and an invalid stream from the window keeps the music
        // values.
        int stream = AudioManager.STREAM_MUSIC;
        int current = am.getStreamVolume(stream);
        int max = am.getStreamMaxVolume(stream);
        if (this.context instanceof Activity) {
            try {
                Window window = ((Activity)this.context).getWindow();
                int v = window.getVolumeControlStream();
                current = am.getStreamVolume(v);
                max = am.getStreamMaxVolume(v);
            } catch (IllegalArgumentException e) {
                // Do nothing
            }
        }
        // Ratio of current to maximum volume, e.g. 6 of 15 gives 0.4.
        return (double)current / (double)max;
    }
}
