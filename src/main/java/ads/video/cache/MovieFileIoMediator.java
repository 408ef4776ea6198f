/*
 * Feeds the bytes of one cached movie to a MovieDataManager listener. It reads from the cache file
 * while the data is on disk, and passes live download chunks straight through once reading has
 * caught up with the download. prepare sets the start offset and either takes the full cached size
 * or posts a download start. onDownloadUpdate and onDataReceived move downloadedLength forward.
 * startLoading opens a FileReader, maybeLoadFromDisk posts reads, and onDataLoaded turns those
 * reads into data callbacks. All counters and flags are shared under lock, and every listener call
 * is made after the lock is released.
 */
package ads.video.cache;

import android.os.Handler;

import ad.controller.core.cache.CacheFileSource;
import app.cache.file.CacheEntryManager;
import app.cache.file.FileCache;
import app.cache.file.FileReadTask;
import app.cache.file.FileReader;
import app.cache.file.ReaderCloseTask;
import app.error.AdErrorCode;
import app.error.AdFormat;
import app.error.CodecError;
import ad.controller.core.loader.movie.DownloadUpdate;
import ad.controller.core.loader.movie.DownloadUpdateImpl;
import ad.controller.core.loader.movie.MovieLoaderHost;
import ad.controller.core.loader.movie.MovieLoaderListener;
import ad.controller.core.loader.movie.MovieLoaderStartTask;
import ads.sdk.core.internal.result.DiagnosticLog;
import ads.sdk.core.internal.result.FileResult;

/**
 * Feeds movie data to a listener, either from the disk cache or from an ongoing download.
 */
public class MovieFileIoMediator implements
		MovieFileIoSink, MovieLoaderListener, FileReader.ReaderListener {

	/** guards the mutable state below */
	public final Object lock = new Object();

	/** starts the movie download */
	public final MovieLoaderHost loaderHost;

	/** acquire movie file */
	public final CacheFileSource source;

	/** for output movie data */
	public final MovieFileIoSink.MovieFileIoSinkListener listener;

	/** handle data from disk */
	public FileReader fileReader;

	/** update handed over by the download */
	public DownloadUpdate downloadSource;

	/** identifies the cached movie */
	public final AdFormat cacheId;

	/**
	 * true when no more data will be downloaded
	 */
	public boolean complete;

	/** current downloaded length */
	public int downloadedLength;

	/**
	 * current read offset in the movie file
	 */
	public int currentOffset;

	/**
	 * true if the data is being loaded from disk
	 */
	public boolean loadingNext;

	/**
	 * true after {@link #startLoading()}, false after {@link #stopLoading()}
	 */
	public boolean started;

	/**
	 * true once all data of a complete download has been read
	 */
	public boolean finished;

	/**
	 * true if the download should be resumed once loading starts
	 */
	public boolean startPending;

	/**
	 * @post {@link #started} == false
	 * @post {@link #finished} == false
	 * @post {@link #startPending} == false
	 * 
	 * @post {@link #fileReader} == null
	 * 
	 * @post {@link #currentOffset} == 0
	 * @post {@link #downloadedLength} == 0
	 * @post {@link #complete} == false
	 * 
	 * @post {@link #loadingNext} == true
	 */
	public MovieFileIoMediator(final CacheFileSource source,
			final AdFormat cacheId,
			final MovieFileIoSink.MovieFileIoSinkListener output,
			final MovieLoaderHost loaderHost) {
		this.source = source;
		this.cacheId = cacheId;
		this.listener = output;
		this.loaderHost = loaderHost;
		
		this.fileReader = null;
		this.started = false;

		this.complete = false;

		this.currentOffset = 0;
		this.downloadedLength = 0;

		// Starts true so that download chunks arriving before startLoading only extend
		// downloadedLength and are not delivered.
		this.loadingNext = true;
		this.finished = false;
		this.startPending = false;
		
		this.downloadSource = null;
	}
	
	/**
	 * 
	 * @post result == number of bytes to read from disk next, at most 8192
	 */
	public final int getBufferedLength() {
		synchronized (this.lock) {
			// Bytes between the read offset and the downloaded end, capped at one 8192 read. For
			// example, 20000 downloaded with offset 10000 gives 8192, and offset 15000 gives 5000;
			// an offset past the downloaded end gives a negative result.
			return Math.min(this.downloadedLength - this.currentOffset, 8192);
		}
	}
	
	@Override
	public void onDownloadUpdate(final int currentLength, final boolean complete,
			final DownloadUpdate update,
			final boolean startRequested) {
		final int currentOffset;
		
		synchronized (this.lock) {
			// The offset is copied under the lock so the check and the message below use one
			// consistent value without holding the lock during the listener call.
			currentOffset = this.currentOffset;
			this.complete = complete;

			// store download length
			this.downloadedLength = currentLength;
			this.startPending = startRequested;

			this.downloadSource = update;
		}

		final CodecError error;
		// Only a complete download can be too short, since an incomplete one may still grow past
		// the offset. For example, offset 9000 with a final length of 8000 fails, while the same
		// numbers during an ongoing download pass.
		if (complete && currentOffset > currentLength) {
			error = new CodecError(AdErrorCode.MOVIE_FILE_IO_MEDIATOR_PREPARE_REQUESTED_OFFSET_EXCEED_DOWNLOADED_LENGTH_NOT_FULL_CACHED,
									String.format("CcId: %s, Requested offset: %d, Downloaded file size: %d",
											this.cacheId.layout.movieKey, currentOffset, currentLength),
									null);
		} else {
			error = null;
		}

		// Each update gives the listener exactly one outcome: an error, or a MovieDataTask posted
		// through the listener.
		if (error != null) {
			((MovieDataManager)this.listener).onError(error);
		} else {
			((MovieDataManager)this.listener).post(new MovieDataTask((MovieDataManager)this.listener));
		}
	}

	@Override
	public final void onDataLoaded(final FileReader reader, 
			final byte[] data,
			final int length) {
		final int currentOffset;
		final CodecError error;

		synchronized (this.lock) {
			// Drops results from a reader that stopLoading has closed and cleared, or that
			// startLoading has replaced.
			if (this.fileReader != reader)
				return;

			currentOffset = this.currentOffset;
			// A read of 8192 at offset 10000 moves the offset to 18192, while the callback below
			// still reports 10000 as where the data starts.
			this.currentOffset = currentOffset + length;

			// Compares the offset from before this read. A complete download whose read began at
			// the downloaded end has nothing more to give, and finished then makes
			// maybeLoadFromDisk and startLoading return early.
			if (this.complete && currentOffset == this.downloadedLength) {
				error = null;

				// if the movie is completed and there is no more data to deliver
				this.finished = true;
			} else if (currentOffset > this.downloadedLength) {
				error = new CodecError(AdErrorCode.MOVIE_FILE_IO_MEDIATOR_RECEIVE_DATA_FROM_DISK_CURRENT_OFFSET_EXCEED_DOWNLOADED_LENGTH,
										String.format("CcId: %s, Current offset: %d, Downloaded file size: %d",
												this.cacheId.layout.movieKey, this.currentOffset, this.downloadedLength),
										null);
			} else {
				error = null;
			}
		}

		if (error != null) {
			((MovieDataManager)this.listener).onError(error);
			return;
		}

		// pass the data on to the listener
		((MovieDataManager)this.listener).onData(this, data, 0, length, currentOffset);
	}

	@Override
	public void onDataReceived(final byte[] data, final int offset, final int length,
			final int currentOffset) {
		final CodecError error;
		
		synchronized (this.lock) {
			// A live chunk must not start before the counted downloaded end, so downloadedLength
			// 5000 with a chunk at 4000 fails.
			if (this.downloadedLength > currentOffset) {
				/*
				 * received data must not start before the already downloaded
				 * length
				 */
				error = new CodecError(AdErrorCode.MOVIE_FILE_IO_MEDIATOR_ON_DOWNLOAD_DATA_DOWNLOADED_FILE_LENGTH_MISMATCH,
										String.format("CcId: %s, Downloaded file size: %d, Received data offset: %d",
												this.cacheId.layout.movieKey, this.downloadedLength, currentOffset),
										null);
			} else if (!this.started || this.loadingNext) {
				/*
				 * The data is not delivered directly while not started or while
				 * loading from disk; only the downloaded length is updated.
				 */
				this.downloadedLength = currentOffset + length;
				return;
			} else {
				if (this.currentOffset != currentOffset) {
					/*
					 * received data must continue exactly at the current offset
					 */
					error = new CodecError(AdErrorCode.MOVIE_FILE_IO_MEDIATOR_ON_DOWNLOAD_DATA_CURRENT_OFFSET_MISMATCH,
											String.format("CcId: %s, Current offset: %d, Received data offset: %d",
													this.cacheId.layout.movieKey, this.currentOffset, currentOffset),
											null);
				} else {
					// On the live path the read offset and the downloaded end move together, so a
					// 4096-byte chunk at 5000 leaves both at 9096.
					this.downloadedLength = currentOffset + length;
					this.currentOffset = this.downloadedLength;
					error = null;
				}
			}
		}

		if (error != null) {
			((MovieDataManager)this.listener).onError(error);
			return;
		}

		((MovieDataManager)this.listener).onData(this, data, offset, length, currentOffset);
	}

	@Override
	public boolean isLoading(final int offset) {
		synchronized (this.lock) {
			// The requested offset is ignored; the answer depends only on whether loading has
			// started.
			return this.started;
		}
	}

	
	@Override
	public DiagnosticLog prepare(final int offset) {
		if (this.source.isReady()) {
			/*
			 * the file is fully cached, so read from that file
			 */
			final FileResult result = this.source.getResult();
			if (!result.success)
				return DiagnosticLog.failure(result.error);
			
			// the result holds the cached file size, not the starting point of the data
			final int cachedLength = (Integer)result.value;
			
			// An offset equal to the cached size is accepted; only offsets beyond it fail.
			if (cachedLength < offset)
				return DiagnosticLog.failure(new CodecError(AdErrorCode.MOVIE_FILE_IO_MEDIATOR_PREPARE_REQUESTED_OFFSET_EXCEED_DOWNLOADED_LENGTH_FULL_CACHED,
						String.format("CcId: %s, Requested offset: %d, Downloaded file size: %d",
								this.cacheId.layout.movieKey, offset, cachedLength),
						null));
		
			// Marking the download complete with the whole file counted makes startLoading open a
			// reader and maybeLoadFromDisk read on to the end.
			synchronized (this.lock) {
				this.complete = true;
				
				this.currentOffset = offset;
				this.downloadedLength = cachedLength;
			}
			
			((MovieDataManager)this.listener).post(new MovieDataTask((MovieDataManager)this.listener));
		} else {
			/*
			 * file is not fully cached, so start downloading the movie.
			 */
			// save just the starting point of the downloading chunk
			synchronized (this.lock) {
				// downloadedLength is left unchanged here; onDownloadUpdate sets it when the
				// loader reports.
				this.currentOffset = offset;
			}

			// start downloading
			final MovieLoaderHost host = this.loaderHost;
			final AdFormat cacheId = this.cacheId;
			// The loader start runs on the host's handler, with this mediator passed as its
			// listener.
			host.handler.post(new MovieLoaderStartTask(host, cacheId, this));
		}

		// Success means only that the disk read or the download was scheduled; later failures
		// reach the listener through onError.
		return DiagnosticLog.success();
	}
	
	/**
	 * While started, either posts a disk read of getBufferedLength bytes or, once the offset
	 * equals the downloaded end of an incomplete download, clears loadingNext so that
	 * onDataReceived delivers live chunks directly. It relies on startLoading having opened
	 * fileReader whenever the disk path is taken.
	 */
	public final void maybeLoadFromDisk() {
		final CodecError error;

		synchronized (this.lock) {
			if (this.finished)
				return;
			if (!this.started)
				return;
			// A complete download always goes to disk, even at the end. For example, offset 8000
			// with 8000 downloaded and complete posts a read of 0 bytes.
			if (this.complete || this.currentOffset < this.downloadedLength) {
				this.loadingNext = true;
				this.fileReader.handler.post(new FileReadTask(this.fileReader, getBufferedLength()));
				return;
			} else if (this.currentOffset == this.downloadedLength) {
				this.loadingNext = false;
				return;
			} else {
				error = new CodecError(AdErrorCode.MOVIE_FILE_IO_MEDIATOR_SHOULD_LOAD_FROM_DISK_CURRENT_OFFSET_EXCEED_DOWNLOADED_LENGTH,
						String.format("CcId: %s, Current offset: %d, Downloaded file size: %d",
								this.cacheId.layout.movieKey, this.currentOffset, this.downloadedLength),
						null);
			}
		}

		((MovieDataManager)this.listener).onError(error);
	}

	@Override
	public void markComplete() {
		synchronized (this.lock) {
			// If the offset has already reached the end when completion arrives, the mediator
			// finishes at once, and later startLoading and maybeLoadFromDisk calls return without
			// action.
			this.complete = true;
			if (this.currentOffset == this.downloadedLength) 
				this.finished = true;
		}
	}

	@Override
	public void markStartRequested() {
		synchronized (this.lock) {
			this.startPending = true;
		}
	}

	@Override
	public void startLoading() {
		final boolean startDownload;
		final CodecError error;
		final boolean loadAfter;

		synchronized (this.lock) {
			// Repeated calls, and calls after finishing, do nothing, so a reader is opened at most
			// once per start.
			if (this.started)
				return;

			if (this.finished)
				return;
			
			this.started = true;

			// An incomplete download has nothing on disk ahead of the offset. With both values at
			// 5000, loading waits for live chunks; an offset of 6000 against 5000 downloaded is an
			// error.
			if (!this.complete && this.currentOffset >= this.downloadedLength) {
				if (this.currentOffset == this.downloadedLength) {
					error = null;
					this.loadingNext = false;
				} else {
					// the read position is beyond the downloaded data
					error = new CodecError(AdErrorCode.MOVIE_FILE_IO_MEDIATOR_START_LOADING_CURRENT_OFFSET_EXCEED_DOWNLOADED_LENGTH,
							String.format("CcId: %s, Current offset: %d, Downloaded file size: %d",
									this.cacheId.layout.movieKey, this.currentOffset, this.downloadedLength),
							null);
				}
			} else {
				this.loadingNext = true;

				// open a reader on the cached file at the current offset
				final CacheFileSource source = this.source;
				final int offset = this.currentOffset;
				final CacheEntryManager entries = source.entryManager;
				final String cacheKey = source.key;
				final Handler handler = source.handler;
				final FileCache info = entries.cache.cache;
				// The reader starts at the current offset and reports to this mediator as its
				// ReaderListener.
				final FileResult result = FileReader.open(info.getFile(cacheKey), offset, handler, this, info.logger);
				if (result.success) {
					this.fileReader = (FileReader)result.value;

					error = null;
				} else {
					error = result.error;
				}
			}

			// Copied inside the lock so the read decision made after unlocking matches the state
			// set here.
			loadAfter = this.loadingNext;
			
			// A pending start request is used up once, here, and the download owner is flushed
			// only after the lock is released.
			if (this.startPending && this.started) {
				startDownload = true;
				this.startPending = false;
			} else {
				startDownload = false;
			}
		}

		if (error != null) {
			((MovieDataManager)this.listener).onError(error);
			
			return;
		}

		// Relies on onDownloadUpdate having stored a DownloadUpdateImpl before a pending start is
		// flushed.
		if (startDownload)
			((DownloadUpdateImpl)this.downloadSource).owner.flush();

		if (loadAfter)
			maybeLoadFromDisk();
	}

	@Override
	public void stopLoading() {
		synchronized (this.lock) {
			this.started = false;

			// The close is posted to the reader's own handler, and the field is cleared so that
			// any late onDataLoaded callbacks from that reader are dropped.
			if (this.fileReader != null) {
				this.fileReader.handler.post(new ReaderCloseTask(this.fileReader));
				this.fileReader = null;
			}
		}
	}
}
