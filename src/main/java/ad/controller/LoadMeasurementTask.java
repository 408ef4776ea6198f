/*
 * Runnable that calls AdController.beginMeasurementFor with the controller and format captured at
 * construction, on whatever thread runs it.
 */
package ad.controller;

import app.error.AdFormat;

/**
 * Starts the measurement session for the ad on the main looper.
 */
public class LoadMeasurementTask implements Runnable {
    public final AdController controller;
    public final AdFormat format;

    public LoadMeasurementTask(AdController controller, AdFormat format) {
        this.controller = controller;
        this.format = format;
    }

    @Override
    public void run() {
        AdController.beginMeasurementFor(controller, format);
    }
}
