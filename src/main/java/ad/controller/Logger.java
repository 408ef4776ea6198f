/*
 * Packs warnings and errors into small key-value maps and hands them to ReportSender on a lazily
 * started background HandlerThread. Reports are sent only when the SDK instance exists and the
 * PlaybackConfig at adManager.loaderManager.consent has looping set. Otherwise they are dropped.
 */
package ad.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import ads.playback.config.PlaybackConfig;

import java.util.HashMap;
import java.util.Map;

public class Logger {
    public static final Object lock = new Object();
    public static Handler logHandler;
    public static HandlerThread logThread;

    public static String getLogTag() {
        return "com.five_corp.ad.n2";
    }

    public static void logWarning(String warning) {
        Map<String, String> params = new HashMap<>();
        params.put("wa", warning);
        send(params);
    }

    public static void logError(Throwable error) {
        Map<String, String> params = new HashMap<>();
        params.put("err", error.toString());
        // Sends both the error's toString and its full stack trace, under the keys err and st.
        params.put("st", Log.getStackTraceString(error));
        send(params);
    }

    public static void send(Map<String, String> params) {
        // The lock means the thread and its handler are each created once, even with concurrent
        // callers.
        synchronized (lock) {
            PlaybackConfig config = AdSdk.getInstance() == null ? null : AdSdk.getInstance().adManager.loaderManager.consent;
            if (config != null) {
                if (config.looping) {
                    try {
                        if (logThread == null) {
                            logThread = new HandlerThread("com.five_corp.ad.n2");
                            logThread.start();
                        }
                        if (logHandler == null) {
                            logHandler = new Handler(logThread.getLooper());
                        }
                        // Any failure in starting the thread or posting is swallowed, so logging
                        // never throws into its caller.
                        logHandler.post(new ReportSender(params));
                    } catch (Throwable e) {
                    }
                }
            }
        }
    }
}
