/*
 * The three fields are read from the AdLoadState when the task runs, so changes made after posting
 * decide whether onStart is sent.
 */
package ad.controller;

/**
 * Tells the listener that playback started unless the state is ready or the ad or listener is null.
 */
public class VideoStartedTask implements Runnable {
    public final AdLoadState state;

    public VideoStartedTask(AdLoadState state) {
        this.state = state;
    }

    @Override
    public void run() {
        if (state.ready || state.ad == null || state.listener == null) {
            return;
        }
        state.listener.onStart(state.ad);
    }
}
