/*
 * Runs refreshState on every view of the list, in order; the list is held by reference, so views
 * added before run() are refreshed too.
 */
package ad.controller;

import java.util.List;

public class RefreshViewsTask implements Runnable {
    public final List views;

    public RefreshViewsTask(TimerDispatcher timerDispatcher, List views) {
        this.views = views;
    }

    @Override
    public void run() {
        // The list must hold only BaseAdView items, or the loop throws ClassCastException.
        for (BaseAdView player : (List<BaseAdView>) this.views) {
            player.refreshState();
        }
    }
}
