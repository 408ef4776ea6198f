package ad.controller;

/**
 * Hands the controller to its listener, which must be set.
 */
public class CallbackTask2 implements Runnable {
    public final PlayerController holder;

    public CallbackTask2(PlayerController sc) {
        this.holder = sc;
    }


    @Override
    public void run() {
        holder.listener.onPaused(holder);
        
    }
}
