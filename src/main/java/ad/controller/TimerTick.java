/*
 * TimerTask that calls dispatch on its TimerDispatcher each time the timer fires.
 */
package ad.controller;

import java.util.TimerTask;

public class TimerTick extends TimerTask {
    public final TimerDispatcher target;

    public TimerTick(TimerDispatcher target) {
        this.target = target;
    }

    @Override
    public void run() {
        this.target.dispatch();
    }
}
