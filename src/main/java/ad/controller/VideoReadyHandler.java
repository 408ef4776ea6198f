/*
 * Advances a track on each video-ready callback: VIDEO_PREPARING moves to AUDIO_PREPARING and
 * enables audio, and FIRST_FRAME_RENDERING pauses, enters PAUSE and posts PlayerPreparedTask; any
 * other state is ignored.
 */
package ad.controller;

import ads.video.cache.TrackHolder;
import app.callback.Callback;

public class VideoReadyHandler implements Callback {

  public final PlayerController player;

  public VideoReadyHandler(PlayerController player) {
    this.player = player;
  }

  @Override
  public void call(Object value) {
    TrackHolder track = (TrackHolder) value;
    TrackHolder.State state = track.state;
    if (state == TrackHolder.State.FIRST_FRAME_RENDERING) {
      // Первый кадр отрисован, ставим на паузу
      player.videoPlayer.pause(track);
      track.state = TrackHolder.State.PAUSE;
      player.mainHandler.post(new PlayerPreparedTask(player));
    } else if (state == TrackHolder.State.VIDEO_PREPARING) {
      // Видео-дорожки подготовлены
      track.state = TrackHolder.State.AUDIO_PREPARING;
      player.audioPlayer.enableAudioOnly(track);
    } else {
      String.format("onVideoPlayerReady unexpected state: %s", state);
    }
  }
}
