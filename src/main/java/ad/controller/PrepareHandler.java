/*
 * Starts preparing a track only from INIT, moving it to WAITING_METADATA before the sample source
 * is touched. The source is reset, given a fresh LoadState and a Handler on its own looper, then
 * started. Any throwable is reported through PlayerController.onError as
 * PARTIAL_CACHE_MOVIE_PLAYER_ERROR_PREPARE_FAILED, and the track stays in WAITING_METADATA.
 */
package ad.controller;

import android.os.Handler;

import ads.video.cache.LoadState;
import ads.video.cache.MovieDataManager;
import ads.video.cache.TrackHolder;
import app.callback.Callback;
import app.error.AdErrorCode;
import app.error.playback.PlaybackException;

public class PrepareHandler implements Callback {

  public final PlayerController player;

  public PrepareHandler(PlayerController player) {
    this.player = player;
  }

  @Override
  public void call(Object value) {
    TrackHolder track = (TrackHolder) value;
    TrackHolder.State state = track.state;

    // Any other state returns early, so a repeated prepare does nothing.
    if (state != TrackHolder.State.INIT) {
      String.format("prepare unexpected state: %s", state.toString());
      return;
    }
    track.state = TrackHolder.State.WAITING_METADATA;

    final Throwable t;
    try {
      MovieDataManager df = (MovieDataManager) PlayerController.getSampleSource(player);
      df.reset();
      df.loadState = new LoadState();
      df.handler = new Handler(df.looper);

      ((MovieDataManager) PlayerController.getSampleSource(player)).start();
      return;
    } catch (Throwable t1) {
      t = t1;
    }
    PlayerController.onError(player, new PlaybackException(AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_PREPARE_FAILED, "Prepare failed", t));
  }
}
