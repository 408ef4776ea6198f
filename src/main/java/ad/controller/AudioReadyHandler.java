/*
 * Handles the audio-ready callback: a track in AUDIO_PREPARING moves to PLAYING, its clock is
 * reset and driven by a new TimeAnimator feeding TimeTickListener, and the playback listener is
 * told playing began; other states are ignored.
 */
package ad.controller;

import android.animation.TimeAnimator;

import ads.video.cache.TimeClock;
import ads.video.cache.TimeTickListener;
import ads.video.cache.TrackHolder;
import app.callback.Callback;

public class AudioReadyHandler implements Callback {

  public final PlayerController player;

  public AudioReadyHandler(PlayerController player) {
    this.player = player;
  }

  @Override
  public void call(Object value) {
    TrackHolder track = (TrackHolder) value;
    TrackHolder.State state = track.state;
    if (state == TrackHolder.State.AUDIO_PREPARING) {
      // Аудио-дорожки подготовлены
      track.state = TrackHolder.State.PLAYING;
      //стартуем часики
      TimeClock clock = track.clock;
      // The clock starts at the track's start position with zero elapsed time, and firstFrame
      // marks the next tick as the first.
      long startPosition = track.startPosition;
      clock.startOffset = startPosition;
      clock.elapsedTime = 0L;
      clock.firstFrame = true;
      clock.animator = new TimeAnimator();
      clock.animator.setTimeListener(new TimeTickListener(clock, player));
      clock.animator.start();
      player.playbackListener.onPlaying();
    } else {
      String.format("onAudioPlayerReady unexpected state: %s", state);
    }
  }
}
