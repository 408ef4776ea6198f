/*
 * Holds the state of a playback clock that TimeTickListener advances on each TimeAnimator tick: a
 * start position, elapsed microseconds, a first-tick flag and a flag that mutes ticks.
 */
package ads.video.cache;

import android.animation.TimeAnimator;
import android.annotation.TargetApi;

/**
 * Notify the elapsed time of the playing movie in microseconds.
 */
@TargetApi(16)
public class TimeClock {
	
	/** true while tick updates are ignored */
	public boolean finished;

	/** animator that drives the ticks */
	public TimeAnimator animator;

	/** playback position the ticks are counted from */
	public long startOffset;
	
	/** elapsed time since the playback started */
	public long elapsedTime;

	/** true until the first tick has been handled */
	public boolean firstFrame;

	/**
	 * @post {@link #finished} == false
	 * @post {@link #animator} == null
	 * @post {@link #startOffset} == 0
	 * @post {@link #elapsedTime} == 0
	 * @post {@link #firstFrame} == true
	 */
	public TimeClock() {
		this.finished = false;
		this.animator = null;

		this.startOffset = 0;
		this.elapsedTime = 0;
		this.firstFrame = true;
	}

	/**
	 * Writes the flag and returns the value just written.
	 */
	public static boolean setFirstFrame(final TimeClock clock, final boolean firstFrame) {
		clock.firstFrame = firstFrame;
		return firstFrame;
	}

	/**
	 * @post {@link #finished} == false
	 */
	public void restart() {
		// Only the mute flag is cleared; startOffset, elapsedTime and firstFrame keep their
		// values.
		this.finished = false;
	}

	public interface TimeClockListener {
	}
}
