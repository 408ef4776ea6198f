/*
 * Turns TimeAnimator ticks into position updates on a PlayerController, reading and advancing a
 * shared TimeClock.
 */
package ads.video.cache;

import android.animation.TimeAnimator;

import ad.controller.PlayerController;

public class TimeTickListener implements TimeAnimator.TimeListener {
	public final TimeClock.TimeClockListener callback;
	public final TimeClock owner;

	public TimeTickListener(final TimeClock owner, final TimeClock.TimeClockListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onTimeUpdate(final TimeAnimator animation, final long totalTime, final long deltaTime) {
		if (this.owner.finished)
			return;
		
		// The first tick reports startOffset alone. Later ticks add deltaTime converted from
		// milliseconds, so startOffset 2000000 and a 16 ms tick add 16000 and report 2016000.
		if (this.owner.firstFrame) {
			TimeClock.setFirstFrame(this.owner, false);
			((PlayerController) this.callback).updatePosition(this.owner.startOffset);
		} else {
			// the delta is in milliseconds, the elapsed time in microseconds
			this.owner.elapsedTime += deltaTime * 1000;

			((PlayerController) this.callback).updatePosition(this.owner.startOffset + this.owner.elapsedTime);
		}

	}
}
