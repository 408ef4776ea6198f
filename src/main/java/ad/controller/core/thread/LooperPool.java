/*
 * Starts count handler threads, named ad.player-0 upward, in the constructor, so each looper is
 * running once the pool exists; a count of zero or less leaves the list empty.
 */
package ad.controller.core.thread;

import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Started handler threads for the partial-cache players, handed out round-robin.
 */
public class LooperPool {
    public final List<HandlerThread> threads = new ArrayList<>();
    public int nextIndex = 0;

    public LooperPool(int count) {
        for (int i = 0; i < count; i++) {
            HandlerThread thread = new HandlerThread("ad.player-" + i);
            thread.start();
            threads.add(thread);
        }
    }
}
