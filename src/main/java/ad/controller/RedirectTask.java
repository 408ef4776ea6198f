/*
 * Holds everything a click needs so it can run later on another thread. It first reports the event
 * through the controller's event sink, cast to EventReporter, and only then looks at the click
 * URL, so the report is sent even when no browser opens. Any throwable, a failed cast included, is
 * logged and ends the task.
 */
package ad.controller;

import android.content.Intent;
import android.net.Uri;

import ad.controller.error.events.AdEvent;
import app.error.AdFormat;

/**
 * Runs a click off the main thread: reports the redirect, then opens the layout's click URL.
 */
public class RedirectTask implements Runnable {
    public final AdController controller;
    public final AdEvent event;
    public final AdLoadState state;
    public final String slotId;
    public final AdFormat format;
    public final boolean openBrowser;

    public RedirectTask(AdController controller, AdEvent event, AdLoadState state, String slotId, AdFormat format, boolean openBrowser) {
        this.controller = controller;
        this.event = event;
        this.state = state;
        this.slotId = slotId;
        this.format = format;
        this.openBrowser = openBrowser;
    }

    @Override
    public void run() {
        try {
            ((EventReporter) controller.eventSink).report(event);
            String url = format.layout.clickUrl;
            // A false openBrowser, or a null or empty URL, ends the task after the report.
            if (!openBrowser || url == null || url.isEmpty()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(controller.replaceMacros(url)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            controller.openActivity(intent, state);
        } catch (Throwable t) {
            Logger.logError(t);
        }
    }
}
