/*
 * Runs on the playback thread to leave PLAYING: it sets the new state, releases the AudioTrack and
 * quits the thread.
 */
package media.audio.renderer;

import android.os.HandlerThread;

public class StateChangeTask implements Runnable {
    public final AudioTrackOutput output;
    public final AudioTrackOutput.OutputState newState;

    public StateChangeTask(AudioTrackOutput output, AudioTrackOutput.OutputState newState) {
        this.output = output;
        this.newState = newState;
    }

    @Override
    public void run() {
        // Only the first stop or error task acts; later ones find the state already changed and do
        // nothing.
        if (this.output.state == AudioTrackOutput.OutputState.PLAYING) {
            this.output.state = this.newState;
            AudioTrackOutput.releaseTrack(this.output);
            HandlerThread thread = this.output.playbackThread;
            if (thread != null) {
                // Quitting drops tasks still queued, and nulling the handler makes stopAndReset
                // and postState skip posting afterwards.
                thread.quit();
                this.output.playbackThread = null;
                this.output.handler = null;
            }
        }
    }
}
