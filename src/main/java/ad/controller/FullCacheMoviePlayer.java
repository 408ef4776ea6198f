package ad.controller;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;

import app.error.AdErrorCode;
import ad.controller.core.cache.CacheFileSource;
import app.error.playback.PlaybackException;
import ads.sdk.core.internal.result.FileResult;
import app.error.tracking.ProgressTracker;
import ads.video.surface.VideoSurfaceView;

import java.io.IOException;

/**
 * Observe surface lifecycle and MediaPlayer lifecycle and flush events accordingly.
 */

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FullCacheMoviePlayer
			implements AdPresenter
				, MediaPlayer.OnInfoListener
				, MediaPlayer.OnPreparedListener
				, MediaPlayer.OnCompletionListener
				, MediaPlayer.OnErrorListener
				, VideoSurfaceView.SurfaceListener
{
	public enum PlayerState
	{
		INITIALIZED, // constructed
		PAUSED_WITHOUT_SURFACE, // paused without surface
		WAITING_SURFACE, // pending surface creation
		PREPARING, // waiting for MediaPlayer to be prepared
		PLAYING,
		PAUSED_WITH_MEDIA_PLAYER, // paused while keeping the media player
		COMPLETE,
		ERROR,
	}

	/**
	 * Guards mediaPlayer, state, audioEnabled and pausedPosition. Fields are read under the lock,
	 * and MediaPlayer calls are made after the lock is released, except the release of a player
	 * that a new surface replaces.
	 */
	public final Object lock = new Object();
	public final AdPresenterCallback listener;
	public final ProgressTracker progressTracker;
	public final VideoSurfaceView surfaceLoader;
	public final CacheFileSource cacheFile;

	public boolean audioEnabled;

	public MediaPlayer mediaPlayer;

	public int pausedPosition = 0;
	public PlayerState state;

	public FullCacheMoviePlayer(AdPresenter.AdPresenterCallback listener, CacheFileSource cacheFile, ProgressTracker progressTracker, VideoSurfaceView surfaceLoader)
	{
		this.listener = listener;
		this.cacheFile = cacheFile;
		this.progressTracker = progressTracker;
		this.surfaceLoader = surfaceLoader;
		this.surfaceLoader.setListener(this);
		this.audioEnabled = true;
		state = PlayerState.INITIALIZED;
	}

	/**
	 * From PAUSED_WITHOUT_SURFACE, this requests a surface, and playback starts later in
	 * onPrepared. From PAUSED_WITH_MEDIA_PLAYER, it resumes the existing player. Starting or
	 * playing states are left as they are.
	 */
	@Override public void play()
	{
		MediaPlayer player;
		PlayerState willStart;
		synchronized (lock)
		{
			// no matter if it exists.
			player = mediaPlayer;

			switch (state)
			{
				case PAUSED_WITHOUT_SURFACE:
					state = PlayerState.WAITING_SURFACE;
					break;

				case WAITING_SURFACE: // fall through
				case PREPARING: // fall through
				case PLAYING:
					return;

				case PAUSED_WITH_MEDIA_PLAYER:
					state = PlayerState.PLAYING;
					break;

				default: // INITIALIZED, COMPLETE, ERROR
					{
						String errorDesc = "Unexpected state for start(): " + state.name();
					}
					return;
			}
			// The decision is captured under the lock and acted on afterwards, so createSurface
			// and start() never run while holding it.
			willStart = state;
		}

		if (willStart == PlayerState.WAITING_SURFACE)
		{
			surfaceLoader.createSurface();
		}
		else if (willStart == PlayerState.PLAYING)
		{
			// resuming while paused with a MediaPlayer
			player.start();
			progressTracker.start();
		}
	}

	/* VideoSurfaceView.SurfaceListener */

	@Override public void onSurfaceReady(Surface surface)
	{
		// Every new surface gets a new MediaPlayer, and the one it replaces is released. Only
		// WAITING_SURFACE, PREPARING and PLAYING go on to PREPARING.
		synchronized (lock)
		{
			if (mediaPlayer != null)
			{
				mediaPlayer.release();
				mediaPlayer = null;
			}

			switch (state)
			{
				case INITIALIZED:
					return;

				case ERROR:
					return;

				case PAUSED_WITHOUT_SURFACE:
					return;

				case COMPLETE:
					return;

				case WAITING_SURFACE: // fall through
				case PREPARING:  // fall through
				case PLAYING:
					state = PlayerState.PREPARING;
					break;

				case PAUSED_WITH_MEDIA_PLAYER:
					state = PlayerState.PAUSED_WITHOUT_SURFACE;
					return;
			}
		}

		MediaPlayer mp = null;
		try
		{
			mp = new MediaPlayer();
			mp.setSurface(surface);
			mp.setOnInfoListener(FullCacheMoviePlayer.this);
			mp.setOnPreparedListener(FullCacheMoviePlayer.this);
			mp.setOnCompletionListener(FullCacheMoviePlayer.this);
			mp.setOnErrorListener(FullCacheMoviePlayer.this);

			// The cache file is made readable before MediaPlayer opens it. On failure the player is
			// released, the listener is told and no player is stored.
			FileResult set = cacheFile.makeReadable(true);
			if (!set.success)
			{
				mp.release();
				listener.onFailed(this, new PlaybackException(set.error.code, "LocalCacheFile.setReadable failed", null));
				return;
			}
			mp.setDataSource(cacheFile.getFilePath());
			mp.prepareAsync(); // wait for OnPrepared

			// Stored only after prepareAsync returns. onPrepared stores it again.
			synchronized (lock)
			{
				mediaPlayer = mp;
			}
		}
		catch (IOException e)
		{
			mp.release();
			listener.onFailed(this, new PlaybackException(
					AdErrorCode.FULL_CACHE_MOVIE_PLAYER_SURFACE_CREATE_DATA_EXCEPTION,
					"Cannot open data source", e));
		}
		catch (IllegalStateException e)
		{
			if (mp != null)
				mp.release();
			listener.onFailed(this, new PlaybackException(
					AdErrorCode.FULL_CACHE_MOVIE_PLAYER_SURFACE_CREATE_STATE_EXCEPTION,
					"MediaPlayer throws IllegalStateException maybe short of GPU resources.", e));
		}
	}

	/**
	 * true gives volume 1 and false gives 0. The flag is always stored so onPrepared can apply it.
	 * The player itself is only touched while PLAYING or PAUSED_WITH_MEDIA_PLAYER.
	 */
	@Override public void setSoundEnabled(boolean enabled)
	{
		MediaPlayer mediaPlayer;
		synchronized (lock)
		{
			mediaPlayer = this.mediaPlayer;
			this.audioEnabled = enabled;
			if (this.state != PlayerState.PAUSED_WITH_MEDIA_PLAYER && this.state != PlayerState.PLAYING)
				return;
		}
		float volume = enabled ? 1 : 0;
		mediaPlayer.setVolume(volume, volume);
	}

	@Override public void release()
	{
		releasePlayer();
	}

	/**
	 * Valid only from INITIALIZED. It moves to PAUSED_WITHOUT_SURFACE without creating a surface.
	 */
	@Override public void prepare()
	{
		synchronized (lock)
		{
			if (state != PlayerState.INITIALIZED)
			{
				String errorDesc = "Unexpected state for prepare(): " + state.name();
				return;
			}
			state = PlayerState.PAUSED_WITHOUT_SURFACE;
		}
		listener.onPrepared(this);
	}

	@Override public int getPosition()
	{
		final MediaPlayer mediaPlayer;
		synchronized (lock)
		{
			// Outside PLAYING, the last saved position is returned.
			if (state != PlayerState.PLAYING)
				return this.pausedPosition;

			mediaPlayer = this.mediaPlayer;
		}

		return mediaPlayer.getCurrentPosition();
	}

	/**
	 * Unless in ERROR, restarts from position 0. The old surface is released before a new one is
	 * requested, so onSurfaceReady builds a new player.
	 */
	@Override public void replay()
	{
		synchronized (lock)
		{
			if (state == PlayerState.ERROR)
				return;

			this.pausedPosition = 0;
			state = PlayerState.WAITING_SURFACE;
		}

		progressTracker.reset();
		listener.onPrepared(this);
		surfaceLoader.releaseSurface();
		surfaceLoader.createSurface();
	}

	@Override public void onSurfaceReleased()
	{
		listener.onReady();
		releasePlayer();
	}

	/**
	 * PLAYING keeps its player and saves the position. WAITING_SURFACE and PREPARING fall back to
	 * PAUSED_WITHOUT_SURFACE. Every other state returns without touching the tracker or the
	 * listener.
	 */
	@Override public void pause()
	{
		MediaPlayer mediaPlayer;
		PlayerState endState;

		synchronized (lock)
		{
			// may already be null after surface is destroyed
			mediaPlayer = this.mediaPlayer;

			switch (state)
			{
				case INITIALIZED:
					return;

				case PAUSED_WITHOUT_SURFACE:
					return;

				case PLAYING:
					state = PlayerState.PAUSED_WITH_MEDIA_PLAYER;
					break;

				case WAITING_SURFACE: // fall through
				case PREPARING:
					state = PlayerState.PAUSED_WITHOUT_SURFACE;
					break;

				case PAUSED_WITH_MEDIA_PLAYER:
					return;

				case ERROR: // keep error state
					return;

				case COMPLETE:
					return;
			}

			endState = state;
		}

		if (endState == PlayerState.PAUSED_WITH_MEDIA_PLAYER)
		{
			pausedPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
		}

		progressTracker.stop();
		progressTracker.finish();
		listener.onPaused(this);
	}

	/**
	 * Frees the player and moves to the matching no-surface state. A playing player's position is
	 * read before reset, so onPrepared can seek back to it.
	 */
	public final void releasePlayer()
	{
		MediaPlayer mp;
		PlayerState endState;

		synchronized (lock)
		{
			mp = mediaPlayer;
			endState = state;

			mediaPlayer = null;

			switch (state)
			{
				case PAUSED_WITHOUT_SURFACE:
					state = PlayerState.PAUSED_WITHOUT_SURFACE;
					break;

				case WAITING_SURFACE:
				case PREPARING:
				case PLAYING:
					state = PlayerState.WAITING_SURFACE;
					break;

				case PAUSED_WITH_MEDIA_PLAYER:
					state = PlayerState.PAUSED_WITHOUT_SURFACE;
					break;
			}
		}

		if (mp == null)
			return;

		int position = 0;
		if (endState == PlayerState.PLAYING)
			position = mp.getCurrentPosition();

		mp.setSurface(null);
		mp.reset();
		mp.release();
		if (endState == PlayerState.PLAYING)
		{
			synchronized (lock)
			{
				pausedPosition = position;
			}
		}
	}

	/* MediaPlayer.OnCompletionListener */

	@Override public void onCompletion(MediaPlayer mp)
	{
		// Completion is final: the last position is kept, progress tracking ends and the surface
		// is released.
		int position = mp.getCurrentPosition();
		synchronized (lock)
		{
			pausedPosition = position;
			state = PlayerState.COMPLETE;
		}

		progressTracker.stop();
		progressTracker.finish();

		surfaceLoader.releaseSurface();
		listener.onCompleted(this);
	}

	/* OnErrorListener */

	@Override public boolean onError(MediaPlayer mp, int what, int extra)
	{
		synchronized (lock)
		{
			state = PlayerState.ERROR;
		}
		listener.onFailed(this, new PlayerError(AdErrorCode.FULL_CACHE_MOVIE_PLAYER_MEDIA_PLAYER_EXCEPTION, what, extra));
		return true; // always consume the error.
	}

	/* OnInfoListener */

	@Override public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		String desc = "Info what=" + what + " extra=" + extra;
		return false;
	}

    /* MediaPlayer.OnPreparedListener */

	@Override public void onPrepared(MediaPlayer mp)
	{
		// Playback starts only from PREPARING. A player prepared after a pause is stored but not
		// started.
		boolean audio;
		mp.getDuration();
		synchronized (lock)
		{
			this.mediaPlayer = mp;
			audio = this.audioEnabled;

			switch (state)
			{
				case PAUSED_WITHOUT_SURFACE:
					return;

				case PREPARING:
					state = PlayerState.PLAYING;
					break;

				default: // INITIALIZED, WAITING_SURFACE, PLAYING, PAUSED_WITH_MEDIA_PLAYER, COMPLETE, ERROR
					{
						String errorDesc = "Unexpected state for onPrepared(): " + state.name();
					}
					return;
			}
		}

		// Seeks to 0 after replay(), or to where a released player stopped, and applies the stored
		// audio flag before starting.
		mp.seekTo(pausedPosition);
		{
			float volume = audio ? 1 : 0;
			mp.setVolume(volume, volume);
		}

		mp.start();
		progressTracker.start();
	}
}
