/*
 * Shares one Timer among all registered views: the first addListener starts it with a 200 ms delay
 * and period, and TimerTick receives this dispatcher. dispatch posts a RefreshViewsTask with the
 * live listeners to the main thread and cancels the timer once no view is left, so a later
 * addListener starts a new one.
 */
package ad.controller;

import android.os.Handler;
import android.os.Looper;

import app.util.WeakList;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;

/**
 * Диспатчер периодических тиков для ad-вью
 */
public class TimerDispatcher {

  public final Object lock = new Object();
  public final long period = 200;
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final WeakList<BaseAdView> listeners = new WeakList<>();
  public Timer timer = null;

  public void addListener(BaseAdView listener) {
    synchronized (lock) {
      // The identity check keeps a view from being registered twice.
      for (Object o : listeners.values()) {
        if (o == listener) {
          return;
        }
      }
      listeners.references.add(new WeakReference<>(listener));

      if (timer == null) {
        timer = new Timer();
        timer.schedule(new TimerTick(this), period, period);
      }
    }
  }

  public final void dispatch() {
    List<BaseAdView> l;
    synchronized (lock) {
      l = listeners.values();
      // Cancelling under the same lock as addListener means a view added concurrently never ends
      // up with a cancelled timer.
      if (timer != null && l.isEmpty()) {
        timer.cancel();
        timer = null;
      }
    }

    if (!l.isEmpty()) {
      handler.post(new RefreshViewsTask(this, l));
    }
  }
}
