/*
 * Subclasses override execute(), whose default does nothing; run() catches every throwable from it
 * and logs it instead of passing it on.
 */
package ad.controller;

/**
 * Base of the SDK's posted tasks: execute() runs inside run(), and whatever it throws is logged.
 */
public abstract class Runnable_Task implements Runnable {
    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable t) {
            Logger.logError(t);
        }
    }

    public void execute() {
    }
}
