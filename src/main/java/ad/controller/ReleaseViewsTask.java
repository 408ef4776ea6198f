package ad.controller;

import java.util.List;

public class ReleaseViewsTask implements Runnable {
    public final List views;

    public ReleaseViewsTask(TimerDispatcher timerDispatcher, List views) {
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
