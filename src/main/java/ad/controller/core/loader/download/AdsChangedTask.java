/*
 * A Runnable that, when run, downloads the images of a given list of layouts through
 * DownloadLoader, so the work can be posted to a handler.
 */
package ad.controller.core.loader.download;

import app.error.model.LayoutConfig;

import java.util.List;

/**
 * Downloads the resources of new ads.
 */
public class AdsChangedTask implements Runnable {
    public final DownloadLoader loader;
    public final List<LayoutConfig> layouts;

    public AdsChangedTask(DownloadLoader loader, List<LayoutConfig> layouts) {
        this.loader = loader;
        this.layouts = layouts;
    }

    @Override
    public void run() {
        loader.download(layouts);
    }
}
