/*
 * Runs an AdSdk.Task inside execute so that neither a WrappedException nor any other Throwable
 * escapes; both paths call AdSdk.onTaskError and then log the error.
 */
package ad.controller;

// 执行任务, 失败时记录错误
public final class SafeTask extends Runnable_Task {

    public final AdSdk.Task callback;
    public final String message;

    public SafeTask(AdSdk.Task callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void execute() {
        try {
            this.callback.run();
        } catch(WrappedException e) {
            AdSdk.onTaskError();
            String failureMessage = this.message + " failed";
            Logger.logError(e);
        } catch(Throwable e) {
            AdSdk.onTaskError();
            Logger.logError(e);
        }
    }
}
