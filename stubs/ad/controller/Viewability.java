package ad.controller;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

/**
 * Stand-in for an optional viewability-measurement library that is not bundled: it is never
 * available, so no session is ever created.
 */
public class Viewability {
    public static SdkAvailability availability = SdkAvailability.NOT_AVAILABLE;

    public static void execute(String label, AdSdk.Task task) {
        new Handler(Looper.getMainLooper()).post(new SafeTask(task, label));
    }

    public enum EventType {
        AD_EVT_START,
        AD_EVT_PLAYING,
        AD_EVT_PAUSED,
        AD_EVT_STOPPED,
        AD_EVT_COMPLETE,
        AD_EVT_FIRST_QUARTILE,
        AD_EVT_MID_POINT,
        AD_EVT_THIRD_QUARTILE,
        AD_EVT_ENTER_FULLSCREEN
    }

    public static class Event {
        public static final Double MAX_VOLUME = 1.0;
        public static final Double MIN_VOLUME = 0.0;

        public final EventType type;
        public final Integer position;

        public Event(EventType type) {
            this(type, null);
        }

        public Event(EventType type, Integer position) {
            this.type = type;
            this.position = position;
        }
    }

    public static class Settings {
        public final String partnerCode;

        public Settings(String partnerCode) {
            this.partnerCode = partnerCode;
        }
    }

    public static class SessionFactory {
        public Session create(Settings settings) throws WrappedException {
            throw new WrappedException(new UnsupportedOperationException("measurement library not available"));
        }
    }

    public static class Session {
        public void start(Map<String, String> parameters, Integer duration, View view) throws WrappedException {
        }

        public void dispatch(Event event) throws WrappedException {
        }

        public void onVolumeChanged(Double volume) throws WrappedException {
        }

        public void stop() throws WrappedException {
        }
    }
}
