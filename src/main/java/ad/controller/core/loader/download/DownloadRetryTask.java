/*
 * A Runnable that calls DownloadLoader.retry, so failed images can be retried from a posted task.
 */
package ad.controller.core.loader.download;

public class DownloadRetryTask implements Runnable {
    public final DownloadLoader loader;

    public DownloadRetryTask(DownloadLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.retry();
    }
}
