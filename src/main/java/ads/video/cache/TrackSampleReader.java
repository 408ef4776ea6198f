/*
 * Turns one track's sample tables into BufferSample objects cut from a growing ByteBufferChain.
 * SampleTable reads the size, chunk-offset, sample-to-chunk, time-to-sample and sync boxes once,
 * precomputing each sample's chunk and its time in microseconds. Each read method walks its table
 * from a cursor kept on the reader, locating a sample at its chunk's offset plus the sizes before
 * it in that chunk. It stops at the first sample not yet wholly inside the buffered length.
 * Because a cursor moves only after a sample is read, a later call with more data resumes at the
 * sample that stopped the previous one.
 */
package ads.video.cache;

import ad.controller.InstanceLogger;
import ads.sdk.core.engine.util.ByteBufferChain;
import ads.video.cache.MovieContainer.ObjectDescriptorBox;
import ads.sdk.core.internal.result.FileResult;

import java.util.ArrayList;
import java.util.List;

public class TrackSampleReader {
    public static String getLogTag() {
        return "com.five_corp.ad.internal.movie.partialcache.o";
    }
    public final InstanceLogger logger;
    public MovieContainer.TimeIndex timeIndex;
    public MovieContainer.SampleDescIndex sampleDescIndex;
    public int trackIndex;
    public ObjectDescriptorBox objectDescriptor;
    public TrackMetadata sampleTable;
    public TrackSampleReader.SampleTable primaryTable;
    public TrackSampleReader.SampleTable secondaryTable;

    /**
     * Index of the next sample each read method will emit from its table; the read methods only
     * ever increment them.
     */
    public int primaryCursor = 0;
    public int secondaryCursor = 0;

    public boolean ended = false;

    /**
     * Returns the first direct child of the descriptor that is an instance of the given class, or
     * null; grandchildren are not searched.
     */
    public static <T> T findBoxOfType(MovieContainer.EsDescriptorBox.Descriptor descriptor, Class<T> klasType) {
        for (MovieContainer.EsDescriptorBox.Descriptor child : descriptor.children) {
            if (klasType.isInstance(child)) {
                return (T) child;
            }
        }
        return null;
    }

    /**
     * Same lookup over a box's direct children: the first match, or null.
     */
    public static <T> T findAtomOfType(MovieContainer.Box movieContainer, Class<T> klasType) {
        for (MovieContainer.Box atom : movieContainer.children) {
            if (klasType.isInstance(atom)) {
                return (T) atom;
            }
        }
        return null;
    }

    public TrackSampleReader(InstanceLogger logger) {
        this.logger = logger;
    }

    /**
     * Emits as many secondary-table samples as the buffer currently holds, starting at
     * secondaryCursor; readPrimarySamples does the same with the primary table and cursor.
     */
    public FileResult<List<BufferSample>> readSecondarySamples(ByteBufferChain dataSource) {
        List<BufferSample> samples = new ArrayList();

        while (this.secondaryCursor < this.secondaryTable.sampleCount) {
            int sampleOffset = this.secondaryTable.getSampleOffset(this.secondaryCursor);
            int sampleSize = this.secondaryTable.getSampleSize(this.secondaryCursor);
            // sampleTimesUs has one slot per sample, so the -1 fallback applies only to an index
            // past its end.
            long presentationTimeUs = this.secondaryTable.sampleTimesUs.length <= this.secondaryCursor ? -1L : this.secondaryTable.sampleTimesUs[this.secondaryCursor];
            int flags = this.secondaryTable.getSampleFlags(this.secondaryCursor);
            // Only the table's last sample is marked as end of stream.
            boolean eos = this.secondaryCursor + 1 >= this.secondaryTable.sampleCount;
            // Stop without advancing on a negative offset or size (the getters' not-found value)
            // or on a sample ending past the buffered length; the long sum keeps offset plus size
            // from wrapping. Example: offset 1000 and size 300 need a length of at least 1300.
            if (sampleOffset < 0 || sampleSize < 0 || (long) sampleOffset + sampleSize > dataSource.length) {
                break;
            }

            // A failed skip or read ends the call with that error in place of a sample list.
            FileResult<Integer> skipResult = dataSource.skip(sampleOffset);
            if (!skipResult.success) {
                return FileResult.of(skipResult.error);
            }
            FileResult<ByteBufferChain.ByteSlice> readResult = dataSource.read(sampleSize);
            if (!readResult.success) {
                return FileResult.of(readResult.error);
            }

            ByteBufferChain.ByteSlice byteSlice = readResult.value;
            // Advancing only after a successful read is what lets the next call resume at an
            // unread sample.
            this.secondaryCursor += 1;
            // The sample points into the slice's array at its offset, with sampleSize as its
            // length.
            samples.add(new BufferSample(byteSlice.data, byteSlice.offset, sampleSize, presentationTimeUs, flags, eos));
        }

        return FileResult.of(samples);
    }

    /**
     * Twin of readSecondarySamples for the primary table; the same stop rules and cursor handling
     * apply, using primaryCursor.
     */
    public FileResult<List<BufferSample>> readPrimarySamples(ByteBufferChain dataSource) {
        List<BufferSample> samples = new ArrayList();

        while (this.primaryCursor < this.primaryTable.sampleCount) {
            int sampleOffset = this.primaryTable.getSampleOffset(this.primaryCursor);
            int sampleSize = this.primaryTable.getSampleSize(this.primaryCursor);
            long presentationTimeUs = this.primaryTable.sampleTimesUs.length <= this.primaryCursor ? -1L : this.primaryTable.sampleTimesUs[this.primaryCursor];
            int flags = this.primaryTable.getSampleFlags(this.primaryCursor);
            boolean eos = this.primaryCursor + 1 >= this.primaryTable.sampleCount;
            if (sampleOffset < 0 || sampleSize < 0 || (long) sampleOffset + sampleSize > dataSource.length) {
                break;
            }

            FileResult<Integer> skipResult = dataSource.skip(sampleOffset);
            if (!skipResult.success) {
                return FileResult.of(skipResult.error);
            }
            FileResult<ByteBufferChain.ByteSlice> readResult = dataSource.read(sampleSize);
            if (!readResult.success) {
                return FileResult.of(readResult.error);
            }

            ByteBufferChain.ByteSlice byteSlice = readResult.value;
            this.primaryCursor += 1;
            samples.add(new BufferSample(byteSlice.data, byteSlice.offset, sampleSize, presentationTimeUs, flags, eos));
        }

        return FileResult.of(samples);
    }

    /**
     * Lookup built once from one sample table box, answering size, file offset, timestamp and sync
     * flags for a zero-based sample index; every derived array is sized by sampleCount.
     */
    public static class SampleTable {

        public final MovieContainer.ChunkOffsetBox chunkOffsets;
        public final MovieContainer.FallbackChunkOffsetBox fallbackChunkOffsets;
        public final MovieContainer.SampleSizeBox sampleSizeBox;
        public final MovieContainer.FallbackSizeBox fallbackSizeBox;
        public final MovieContainer.SampleToChunkBox runTable;
        /**
         * Zero-based chunk number of each sample, filled in by the constructor.
         */
        public final int[] chunkIndexPerSample;
        /**
         * One-based numbers of the sync samples, which must be ascending for the binary search in
         * getSampleFlags; null when no sync box exists.
         */
        public final long[] syncSampleNumbers;
        public final int sampleCount;
        /**
         * Presentation time of each sample, in microseconds.
         */
        public final long[] sampleTimesUs;
        public final InstanceLogger logger;

        public final long timescale;

        public SampleTable(long timescale, MovieContainer.SampleTableBox stbl, InstanceLogger errorReporter) {
            this.logger = errorReporter;
            this.timescale = timescale;
            this.runTable = (MovieContainer.SampleToChunkBox) findAtomOfType(stbl, MovieContainer.SampleToChunkBox.class);
            this.sampleSizeBox = (MovieContainer.SampleSizeBox) findAtomOfType(stbl, MovieContainer.SampleSizeBox.class);
            this.fallbackSizeBox = (MovieContainer.FallbackSizeBox) findAtomOfType(stbl, MovieContainer.FallbackSizeBox.class);
            MovieContainer.SyncSampleBox syncBox = (MovieContainer.SyncSampleBox) findAtomOfType(stbl, MovieContainer.SyncSampleBox.class);
            this.chunkOffsets = (MovieContainer.ChunkOffsetBox) findAtomOfType(stbl, MovieContainer.ChunkOffsetBox.class);
            this.fallbackChunkOffsets = (MovieContainer.FallbackChunkOffsetBox) findAtomOfType(stbl, MovieContainer.FallbackChunkOffsetBox.class);
            // The count comes from the size box, clamped at 0, else from the length of the
            // fallback size array, else 0, which leaves every table empty.
            if (this.sampleSizeBox != null) {
                this.sampleCount = Math.max(0, this.sampleSizeBox.sampleCount);
            } else if (this.fallbackSizeBox != null) {
                this.sampleCount = this.fallbackSizeBox.sampleSizes.length;
            } else {
                this.sampleCount = 0;
            }

            this.chunkIndexPerSample = new int[this.sampleCount];

            int chunkIndex = 0;
            int sampleCountPerChunk = 0;
            int lastSampleCountPerChunk = 0;
            int sampleCountPerChunkIter = 0;
            // Assign each sample a chunk. When the current chunk's quota is spent, take the next
            // run if it starts at the following chunk (run numbers are one-based, hence chunkIndex
            // + 2); otherwise move one chunk on and reuse the last run's count. Example: runs
            // (1,2),(3,1) over 5 samples give [0,0,1,1,2]. With no run table every sample stays in
            // chunk 0.
            for (int i = 0; i < this.sampleCount; ++i) {
                if (sampleCountPerChunk <= 0) {
                    if (this.runTable != null) {
                        if (this.runTable.entries.size() > sampleCountPerChunkIter && this.runTable.entries.get(sampleCountPerChunkIter).firstChunk <= chunkIndex + 2) {
                            MovieContainer.SampleToChunkBox.SampleRun entry = this.runTable.entries.get(sampleCountPerChunkIter);
                            sampleCountPerChunk = entry.samplesPerChunk;
                            chunkIndex = entry.firstChunk - 1;
                            ++sampleCountPerChunkIter;
                            lastSampleCountPerChunk = sampleCountPerChunk;
                        } else {
                            ++chunkIndex;
                            sampleCountPerChunk = lastSampleCountPerChunk;
                        }
                    }
                }

                this.chunkIndexPerSample[i] = chunkIndex;
                --sampleCountPerChunk;
            }

            MovieContainer.TimeToSampleBox timeToSample = (MovieContainer.TimeToSampleBox) findAtomOfType(stbl, MovieContainer.TimeToSampleBox.class);
            this.sampleTimesUs = new long[this.sampleCount];
            int idx = 0;
            long pts = 0L;
            // Time accumulates sample deltas in track units, and each sample's time is converted
            // before its delta is added. Example: timescale 90000 and delta 3000 give 0, 33333,
            // 66666. Samples beyond the table's entries keep 0.
            if (timeToSample != null) {
                for (MovieContainer.TimeToSampleBox.TimeToSampleEntry entry : timeToSample.entries) {
                    for (int sampleInBatchIter = 0; sampleInBatchIter < entry.sampleCount && idx < this.sampleCount; ++sampleInBatchIter) {
                        this.sampleTimesUs[idx++] = 1000000L * pts / this.timescale;
                        pts += (long) entry.sampleDelta;
                    }
                }
            }

            if (syncBox != null) {
                this.syncSampleNumbers = new long[syncBox.sampleNumbers.size()];
                for (int i = 0; i < syncBox.sampleNumbers.size(); ++i) {
                    this.syncSampleNumbers[i] = syncBox.sampleNumbers.get(i).intValue();
                }
            } else {
                this.syncSampleNumbers = null;
            }

        }

        /**
         * Returns 4 for an index past the table and 1 when there is no sync table. Otherwise it
         * returns 1 if the index's one-based number is listed as a sync sample and 0 if not.
         */
        public int getSampleFlags(int sampleNumber) {
            int startIndex;
            if (this.sampleCount <= sampleNumber) {
                return 4;
            } else if (this.syncSampleNumbers == null) {
                return 1;
            } else {
                // Sync numbers are one-based, so sample index 30 is looked up as 31.
                long needle = (long) (sampleNumber + 1);

                int high;
                // binary search for the last sync sample number not greater than the needle
                label58:
                {
                    high = this.syncSampleNumbers.length;
                    // An empty table or a needle before the first entry leaves startIndex at -1,
                    // giving 0; a needle at or past the last entry takes the last index without a
                    // search.
                    if (high != 0 && needle >= this.syncSampleNumbers[0]) {
                        startIndex = high - 1;
                        if (needle < this.syncSampleNumbers[startIndex]) {
                            startIndex = high / 2;

                            // The loop keeps syncSampleNumbers[low] <= needle <
                            // syncSampleNumbers[high] and stops once startIndex brackets the
                            // needle. Example: table [1,31,61] and needle 41 start at index 1,
                            // where 31 <= 41 < 61; the loop stops, and since 31 != 41 the result
                            // is 0.
                            for (int low = 0; this.syncSampleNumbers[startIndex] > needle || needle >= this.syncSampleNumbers[startIndex + 1]; startIndex = low + (high - low) / 2) {
                                if (needle < this.syncSampleNumbers[startIndex]) {
                                    high = startIndex;
                                } else {
                                    low = startIndex;
                                }
                            }
                        }
                        break label58;
                    }

                    startIndex = -1;
                }

                return startIndex != -1 && this.syncSampleNumbers[startIndex] == needle ? 1 : 0;
            }
        }


        /**
         * Offset is the chunk's offset plus the sizes of earlier samples in the same chunk.
         * Example: a chunk at 1000 with samples of 200 and 300 before this one gives 1500. Walking
         * back costs one step per earlier sample in the chunk. Returns -1 when the chunk has no
         * offset entry.
         */
        public int getSampleOffset(int sampleIndex) {

            int chunkIndex = this.chunkIndexPerSample[sampleIndex];


            int relativeOffset = 0;
            for (int rollback = sampleIndex - 1; rollback >= 0 && this.chunkIndexPerSample[rollback] == chunkIndex; --rollback) {

                relativeOffset += this.getSampleSize(rollback);
            }

            if (chunkIndex < 0) {
                logger.logTagged(getLogTag(), "getOffsetOfIndex could not find sample index");
                return -1;
            } else {
                // The chunk offset box wins when present; otherwise the fallback box must exist.
                if (this.chunkOffsets != null) {
                    if (this.chunkOffsets.offsets.size() <= chunkIndex) {
                        return -1;
                    } else {
                        return this.chunkOffsets.offsets.get(chunkIndex).intValue() + relativeOffset;
                    }
                } else {
                    assert this.fallbackChunkOffsets != null;

                    if (this.fallbackChunkOffsets.offsets.size() <= chunkIndex) {
                        return -1;
                    } else {

                        return this.fallbackChunkOffsets.offsets.get(chunkIndex).intValue() + relativeOffset;
                    }
                }
            }
        }

        /**
         * Returns -1 for an index outside the table. A size box with sampleSize 0 reads per-sample
         * sizes, while a nonzero sampleSize is the size of every sample.
         */
        public int getSampleSize(int sampleIndex) {
            if (this.sampleSizeBox != null) {
                if (sampleIndex < 0 || sampleIndex >= this.sampleSizeBox.sampleCount) {
                    return -1;
                } else if (this.sampleSizeBox.sampleSize == 0) {
                    if (sampleIndex >= this.sampleSizeBox.sampleSizes.length) {
                        return -1;
                    }
                    return this.sampleSizeBox.sampleSizes[sampleIndex];
                } else {
                    return this.sampleSizeBox.sampleSize;
                }
            } else {
                // Without a size box the fallback box must exist, and its array gives each size.
                assert this.fallbackSizeBox != null;

                if (sampleIndex < 0 || sampleIndex >= this.fallbackSizeBox.sampleSizes.length) {
                    return -1;
                } else {
                    return this.fallbackSizeBox.sampleSizes[sampleIndex];
                }
            }
        }

    }

}
