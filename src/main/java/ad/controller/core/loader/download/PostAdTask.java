/*
 * A Runnable that downloads the images of one format's layout by passing that layout to
 * DownloadLoader as a one-element list.
 */
package ad.controller.core.loader.download;

import app.error.AdFormat;

import java.util.Collections;

/**
 * Downloads the resources of an ad the ad check handed out fresh.
 */
public class PostAdTask implements Runnable {
    public final DownloadLoader loader;
    public final AdFormat format;

    public PostAdTask(DownloadLoader loader, AdFormat format) {
        this.loader = loader;
        this.format = format;
    }

    @Override
    public void run() {
        loader.download(Collections.singletonList(format.layout));
    }
}
