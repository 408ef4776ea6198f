/*
 * now() returns System.currentTimeMillis; because it is not final, a subclass can supply another
 * time.
 */
package ad.controller.core.result;

/**
 * Wall clock shared by the executors and the session.
 */
public class Clock {
    public long now() {
        return System.currentTimeMillis();
    }
}
