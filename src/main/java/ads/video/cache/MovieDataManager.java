/*
 * Progressively loads an MP4 movie and feeds its samples to the player. Loader callbacks arrive
 * through onData and onError and are posted onto the handler, so the buffer and state are only
 * touched there. readMetadata walks the root boxes until moov is fully buffered, then builds the
 * AVC video and optional AAC audio formats and sample tables. readSamples then queues whatever
 * samples the buffer holds on each call, until both tables are consumed. handleError makes the
 * first error final: it stops the loader and reports once to the player.
 */
package ads.video.cache;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.List;

import ad.controller.InstanceLogger;
import ad.controller.PlayerController;
import ad.controller.core.cache.CacheFileSource;
import ad.controller.core.loader.movie.MovieLoaderHost;
import ads.sdk.core.engine.util.ByteBufferChain;
import ads.sdk.core.internal.result.DiagnosticLog;
import ads.sdk.core.internal.result.FileResult;
import app.error.AdErrorCode;
import app.error.AdFormat;
import app.error.CodecError;
import app.error.playback.PlaybackException;
import media.audio.renderer.SampleQueue;

/**
 * Loads a movie through a MovieFileIoMediator, parses its metadata and hands its samples to the
 * player. Everything runs on the handler of looper; loadState and handler are set by
 * PrepareHandler and cleared by ReleaseCallback.
 */
public class MovieDataManager implements MovieFileIoSink.MovieFileIoSinkListener {
    /**
     * Indexed by the 4-bit sampling frequency index of an AAC AudioSpecificConfig; indexes 13 to
     * 15 have no entry here and fall back to the rate in mp4a.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    public final Looper looper;
    /**
     * While null, post drops every task silently, including data and error callbacks.
     */
    public Handler handler;
    public LoadState loadState;
    public final InstanceLogger logger;
    public final CacheFileSource source;
    public final AdFormat format;
    public final MovieLoaderHost loaderHost;
    public final PlayerController player;

    public MovieDataManager(Looper looper, CacheFileSource source, AdFormat format, MovieLoaderHost loaderHost, PlayerController player, InstanceLogger logger) {
        this.looper = looper;
        this.source = source;
        this.format = format;
        this.loaderHost = loaderHost;
        this.player = player;
        this.logger = logger;
    }

    /** Releases synchronously, so a handler and state installed right after stay. */
    public void reset() {
        if (this.loadState != null) {
            // Runs the release callback inline instead of posting it, so it cannot run after a new
            // handler and state are installed.
            new ReleaseCallback(this).onResult(this.loadState);
        }
    }

    public void start() {
        post(new LoadTask(this, new TrackInitCallback(this)));
    }

    public void parseTrack(LoadState state, int offset) {
        // Each call starts from an empty buffer and a fresh mediator, so bytes from an earlier
        // load are never mixed in.
        state.buffer = new ByteBufferChain();
        state.loader = new MovieFileIoMediator(this.source, this.format, this, this.loaderHost);
        // The phase is set before prepare so that a failing prepare can still move the state to
        // ERROR; handleError ignores a null state or one already in ERROR.
        state.phase = LoadState.LoadPhase.WAITING_METADATA;
        DiagnosticLog result = state.loader.prepare(offset);
        if (!result.success) {
            handleError(this, state, result.error);
        }
    }

    public void post(Runnable task) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(task);
        }
    }

    @Override
    public void onData(MovieFileIoSink sink, byte[] data, int offset, int length, int fileOffset) {
        // Runs on the sink's calling thread; appending is deferred to the handler so the buffer is
        // only changed there.
        post(new LoadTask(this, new BufferAppendCallback(this, sink, data, offset, length, fileOffset)));
    }

    @Override
    public void onError(CodecError error) {
        post(new LoadTask(this, new LoadErrorCallback(this, error)));
    }

    /**
     * For code already on the handler: reports at once instead of posting.
     */
    public void onError(LoadState state, CodecError error) {
        handleError(this, state, error);
    }

    /** Only the first error counts. */
    public static void handleError(MovieDataManager m, LoadState state, CodecError error) {
        // Later errors, and errors with no state, are dropped, so the player gets at most one
        // onError per load.
        if (state == null || state.phase == LoadState.LoadPhase.ERROR) {
            return;
        }
        state.phase = LoadState.LoadPhase.ERROR;
        if (state.loader != null) {
            state.loader.stopLoading();
        }
        m.player.onError(new PlaybackException(AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_DATA_EXTRACTOR_ERROR, String.valueOf(error), error.cause));
    }

    /**
     * Walks the root boxes from trackReader.trackIndex, skipping all but moov by offset. Once moov
     * is buffered it builds the sample tables and formats and moves on to the samples.
     */
    public static void readMetadata(MovieDataManager m, LoadState state) {
        MediaTrackReader reader = state.trackReader;
        ByteBufferChain in = state.buffer;
        MovieContainer.MovieBox moov = null;
        try {
            while (moov == null) {
                // trackIndex holds the file offset of the next unread root box and survives
                // between calls, so boxes already skipped are not read again.
                int start = reader.trackIndex;
                // Sixteen bytes cover the 32-bit size, the type and a possible 64-bit size; with
                // fewer buffered the walk waits for more data.
                if ((long) start + 16 > in.length) {
                    break;
                }
                in.setPosition(start);
                long size = in.readUnsignedInt();
                String type = MovieContainer.readType(in);
                // A size of 1 means a 64-bit size follows the type; a size of 0 means the box runs
                // to end of file, so nothing after it could be reached.
                if (size == 1) {
                    size = in.readLong();
                } else if (size == 0) {
                    throw new IllegalArgumentException("box " + type + " runs to the end before moov");
                }
                // A size under 8 would leave trackIndex stuck or moving backwards, and an end past
                // Integer.MAX_VALUE cannot be held in the int trackIndex.
                if (size < 8 || start + size > Integer.MAX_VALUE) {
                    throw new IllegalArgumentException("bad size " + size + " of root box " + type);
                }
                if ("moov".equals(type)) {
                    // moov is parsed only once every byte of it is buffered; otherwise the walk
                    // stops and retries on a later call.
                    if (start + size > in.length) {
                        break;
                    }
                    in.setPosition(start);
                    moov = (MovieContainer.MovieBox) MovieContainer.readAtom(in, start + size, MovieContainer.rootAtoms);
                } else {
                    // Other boxes are skipped by size without being buffered: after a 24-byte ftyp
                    // at 0, the next box is read at 24, and a large mdat is passed over until data
                    // reaches 16 bytes beyond its end.
                    reader.trackIndex = (int) (start + size);
                }
            }
            if (moov == null) {
                // Missing moov is an error only once the loader is done and all its data is
                // buffered; before that the call just waits.
                if (isFinished(state)) {
                    throw new IllegalArgumentException("no moov box");
                }
                return;
            }
            // Each track box is offered in order; the first usable video track and the first
            // usable audio track are kept.
            for (MovieContainer.Box trak : moov.children) {
                if (trak instanceof MovieContainer.TrackBox) {
                    readTrack(m, reader, (MovieContainer.TrackBox) trak);
                }
            }
            // Audio is optional, but a movie without a usable AVC video track fails.
            if (reader.primaryTable == null) {
                throw new IllegalArgumentException("no video track");
            }
        } catch (RuntimeException e) {
            handleError(m, state, new CodecError(AdErrorCode.MOVIE_FILE_PARSE_ERROR, e.getMessage(), e));
            return;
        }
        state.phase = LoadState.LoadPhase.RECEIVED_METADATA;
        m.player.onMetadataPrepared(reader.format, reader.extraFormat);
        readSamples(m, state);
    }

    private static void readTrack(MovieDataManager m, MediaTrackReader reader, MovieContainer.TrackBox trak) {
        MovieContainer.MediaBox mdia = TrackSampleReader.findAtomOfType(trak, MovieContainer.MediaBox.class);
        if (mdia == null) {
            return;
        }
        MovieContainer.MediaHeaderBox mdhd = TrackSampleReader.findAtomOfType(mdia, MovieContainer.MediaHeaderBox.class);
        MovieContainer.HandlerBox hdlr = TrackSampleReader.findAtomOfType(mdia, MovieContainer.HandlerBox.class);
        MovieContainer.MediaInfoBox minf = TrackSampleReader.findAtomOfType(mdia, MovieContainer.MediaInfoBox.class);
        MovieContainer.SampleTableBox stbl = minf == null ? null : TrackSampleReader.findAtomOfType(minf, MovieContainer.SampleTableBox.class);
        MovieContainer.SampleDescriptionBox stsd = stbl == null ? null : TrackSampleReader.findAtomOfType(stbl, MovieContainer.SampleDescriptionBox.class);
        // Tracks missing any required box, or with a timescale of zero or less, are ignored
        // without error.
        if (mdhd == null || hdlr == null || stsd == null || mdhd.timescale <= 0) {
            return;
        }
        if ("vide".equals(hdlr.handlerType) && reader.primaryTable == null) {
            MovieContainer.AvcSampleEntry avc1 = TrackSampleReader.findAtomOfType(stsd, MovieContainer.AvcSampleEntry.class);
            MovieContainer.AvcConfigurationBox avcC = avc1 == null ? null : TrackSampleReader.findAtomOfType(avc1, MovieContainer.AvcConfigurationBox.class);
            if (avcC == null) {
                return;
            }
            TrackSampleReader.SampleTable table = new TrackSampleReader.SampleTable(mdhd.timescale, stbl, m.logger);
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", avc1.width, avc1.height);
            // MediaCodec takes AVC parameter sets as csd-0 (SPS) and csd-1 (PPS), each prefixed
            // with a start code.
            format.setByteBuffer("csd-0", startCoded(avcC.sps));
            format.setByteBuffer("csd-1", startCoded(avcC.pps));
            // The largest sample size in the table becomes the maximum input size, so every sample
            // fits a decoder input buffer.
            int maxSize = 0;
            for (int i = 0; i < table.sampleCount; i++) {
                maxSize = Math.max(maxSize, table.getSampleSize(i));
            }
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxSize);
            reader.primaryTable = table;
            reader.format = format;
        } else if ("soun".equals(hdlr.handlerType) && reader.secondaryTable == null) {
            MovieContainer.AudioSampleEntry mp4a = TrackSampleReader.findAtomOfType(stsd, MovieContainer.AudioSampleEntry.class);
            MovieContainer.EsDescriptorBox esds = mp4a == null ? null : TrackSampleReader.findAtomOfType(mp4a, MovieContainer.EsDescriptorBox.class);
            byte[] config = esds == null ? null : findAudioConfig(esds.root);
            if (config == null || config.length < 2) {
                return;
            }
            // Rate and channels come from the AudioSpecificConfig: mp4a often says 2 channels for mono.
            int index = ((config[0] & 0x07) << 1) | ((config[1] & 0xff) >> 7);
            // Config bytes 0x12 0x10 give index ((0x12 & 7) << 1) | (0x10 >> 7) = 4, which is
            // 44100 Hz, and channels (0x10 >> 3) & 15 = 2.
            int channels = (config[1] >> 3) & 0x0f;
            int rate = index < SAMPLE_RATES.length ? SAMPLE_RATES[index] : mp4a.sampleRate;
            // A channel configuration of 0 falls back to the count in mp4a.
            MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", rate, channels == 0 ? mp4a.channelCount : channels);
            format.setByteBuffer("csd-0", ByteBuffer.wrap(config));
            reader.secondaryTable = new TrackSampleReader.SampleTable(mdhd.timescale, stbl, m.logger);
            reader.extraFormat = format;
        }
    }

    /**
     * Returns the data of the first DecoderSpecificInfo found for the item itself, else searches
     * its children depth first in order; null if none has one.
     */
    private static byte[] findAudioConfig(MovieContainer.EsDescriptorBox.Descriptor item) {
        MovieContainer.EsDescriptorBox.DecoderSpecificInfo info = TrackSampleReader.findBoxOfType(item, MovieContainer.EsDescriptorBox.DecoderSpecificInfo.class);
        if (info != null) {
            return info.data;
        }
        for (MovieContainer.EsDescriptorBox.Descriptor child : item.children) {
            byte[] data = findAudioConfig(child);
            if (data != null) {
                return data;
            }
        }
        return null;
    }

    /**
     * Two sets of 10 and 4 bytes give a 22-byte buffer: 00 00 00 01, the first set, then 00 00 00
     * 01 and the second set.
     */
    private static ByteBuffer startCoded(List<byte[]> sets) {
        int size = 0;
        for (byte[] set : sets) {
            size += 4 + set.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(size);
        for (byte[] set : sets) {
            buffer.put(new byte[] {0, 0, 0, 1}).put(set);
        }
        // Flipping leaves position 0 and limit at the written size, so MediaCodec reads all of it.
        buffer.flip();
        return buffer;
    }

    /**
     * Reads the samples buffered so far for both tracks and queues them. Loading stops once both
     * tables are read; a load that ends before that fails.
     */
    public static void readSamples(MovieDataManager m, LoadState state) {
        MediaTrackReader reader = state.trackReader;
        ByteBufferChain in = state.buffer;
        // The tracks interleave and skip only moves forward, so each track starts from the front.
        in.rewind();
        FileResult<List<BufferSample>> video = reader.readPrimarySamples(in);
        if (!video.success) {
            handleError(m, state, video.error);
            return;
        }
        queue(m.player.videoRenderer.queue, video.value);
        // The video track is done once its cursor has passed its last sample.
        boolean done = reader.primaryCursor >= reader.primaryTable.sampleCount;
        // Without an audio track, only the video track decides when loading is done.
        if (reader.secondaryTable != null) {
            in.rewind();
            FileResult<List<BufferSample>> audio = reader.readSecondarySamples(in);
            if (!audio.success) {
                handleError(m, state, audio.error);
                return;
            }
            queue(m.player.track.queue, audio.value);
            done &= reader.secondaryCursor >= reader.secondaryTable.sampleCount;
        }
        // The player is told only when video samples were added; audio alone does not signal it.
        if (!video.value.isEmpty()) {
            m.player.onSamplesQueued();
        }
        // Loading stops as soon as both tables are read; if data has run out with samples still
        // unread, the file was cut short.
        if (done) {
            state.loader.stopLoading();
        } else if (isFinished(state)) {
            handleError(m, state, new CodecError(AdErrorCode.BYTE_BUFFER_CHAIN_GET_NO_ENOUGH_DATA, "movie ends before its last sample", null));
        }
    }

    private static void queue(SampleQueue queue, List<BufferSample> samples) {
        for (BufferSample sample : samples) {
            // lastTimestampUs ends at the last appended sample's time, and isEnded is set, never
            // cleared, once an end-of-stream sample is queued.
            queue.pendingSamples.addLast(sample);
            queue.lastTimestampUs = sample.presentationTimeUs;
            if (sample.eos) {
                queue.isEnded = true;
            }
        }
    }

    /** True once the loader has delivered its last data and all of it is in the buffer. */
    private static boolean isFinished(LoadState state) {
        // A null loader or one of another type never counts as finished.
        if (!(state.loader instanceof MovieFileIoMediator)) {
            return false;
        }
        MovieFileIoMediator mediator = (MovieFileIoMediator) state.loader;
        // Both fields are read under the mediator's lock so they are seen together; with
        // currentOffset 5000 and 4800 bytes buffered this stays false until the last 200 bytes
        // arrive.
        synchronized (mediator.lock) {
            return mediator.finished && state.buffer.length >= mediator.currentOffset;
        }
    }
}
