/*
 * Checks the MP4 box parser and the sample tables built from it. Helpers read a test file, split
 * it into 8 KB chunks as the loader delivers them, walk the root boxes until moov and pick the nth
 * child of a type. The first test parses the ffmpeg file in both layouts and expects identical
 * tracks and sample bytes, with only the offsets moved. The second builds boxes by hand in the
 * format's big-endian layout. The last checks ByteBufferChain's absolute, forward-only reads and
 * its error codes.
 */
package ads.video.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ad.controller.InstanceLogger;
import ads.sdk.core.engine.util.ByteBufferChain;
import app.error.AdErrorCode;

/**
 * The MP4 box model on the ffmpeg test files (moov first and last) and on synthetic boxes for what
 * ffmpeg does not write.
 */
public class MovieContainerTest {
    static byte[] resource(String name) throws Exception {
        try (InputStream in = MovieContainerTest.class.getResourceAsStream("/media/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** The file as the loader hands it over: 8 KB chunks. */
    static ByteBufferChain chain(byte[] file) {
        ByteBufferChain chain = new ByteBufferChain();
        // Each chunk records its absolute start as the last argument, and length grows by each
        // chunk; a 10000-byte file gives chunks at 0 and 8192 of 8192 and 1808 bytes.
        for (int start = 0; start < file.length; start += 8192) {
            int length = Math.min(8192, file.length - start);
            chain.chunks.addLast(new ByteBufferChain.ByteChunk(file, start, length, start));
            chain.length += length;
        }
        return chain;
    }

    static MovieContainer.MovieBox moov(ByteBufferChain in) {
        // readAtom reads one box at the current position and moves past it, so the loop walks the
        // root level in order; null means there was no moov.
        in.setPosition(0);
        while (in.position < in.length) {
            MovieContainer.Box atom = MovieContainer.readAtom(in, in.length, MovieContainer.rootAtoms);
            if (atom instanceof MovieContainer.MovieBox) {
                return (MovieContainer.MovieBox) atom;
            }
        }
        return null;
    }

    static <T> T find(MovieContainer.Box parent, Class<T> type, int index) {
        for (MovieContainer.Box child : parent.children) {
            // index-- counts only matching children, so index 1 returns the second child of that
            // type.
            if (type.isInstance(child) && index-- == 0) {
                return type.cast(child);
            }
        }
        return null;
    }

    static MovieContainer.SampleTableBox stbl(MovieContainer.TrackBox trak) {
        MovieContainer.MediaBox mdia = find(trak, MovieContainer.MediaBox.class, 0);
        // The sample table sits under mdia, minf and stbl.
        return find(find(mdia, MovieContainer.MediaInfoBox.class, 0), MovieContainer.SampleTableBox.class, 0);
    }

    @Test
    public void ffmpegFileGivesItsTracksWithMoovFirstOrLast() throws Exception {
        // Holds the first file's first video sample for comparison with the second file's.
        byte[] first = null;
        for (String name : new String[] {"tiny.mp4", "tiny-moov-last.mp4"}) {
            ByteBufferChain in = chain(resource(name));
            MovieContainer.MovieBox moov = moov(in);
            MovieContainer.TrackBox video = find(moov, MovieContainer.TrackBox.class, 0);
            MovieContainer.TrackBox audio = find(moov, MovieContainer.TrackBox.class, 1);
            MovieContainer.MediaBox mdia = find(video, MovieContainer.MediaBox.class, 0);
            assertEquals("vide", find(mdia, MovieContainer.HandlerBox.class, 0).handlerType);
            assertEquals(10240, find(mdia, MovieContainer.MediaHeaderBox.class, 0).timescale);

            MovieContainer.SampleTableBox stbl = stbl(video);
            MovieContainer.AvcSampleEntry avc1 = find(find(stbl, MovieContainer.SampleDescriptionBox.class, 0), MovieContainer.AvcSampleEntry.class, 0);
            assertEquals(64, avc1.width);
            assertEquals(36, avc1.height);
            MovieContainer.AvcConfigurationBox avcC = find(avc1, MovieContainer.AvcConfigurationBox.class, 0);
            assertEquals(4, avcC.nalLengthSize);
            assertEquals(24, avcC.sps.get(0).length);
            assertEquals(4, avcC.pps.get(0).length);

            TrackSampleReader.SampleTable table = new TrackSampleReader.SampleTable(10240, stbl, new InstanceLogger());
            assertEquals(10, table.sampleCount);
            int[] sizes = new int[10];
            for (int i = 0; i < 10; i++) {
                sizes[i] = table.getSampleSize(i);
                // Samples 0 and 5 are sync samples with flag 1; the rest have 0.
                assertEquals(i == 0 || i == 5 ? 1 : 0, table.getSampleFlags(i));
                // 100000 µs per frame at timescale 10240 means each sample lasts 1024 ticks.
                assertEquals(i * 100000L, table.sampleTimesUs[i]);
            }
            assertArrayEquals(new int[] {1139, 14, 53, 61, 83, 537, 40, 66, 56, 59}, sizes);
            // Both tracks shift by the same 1596 bytes between the files, since 1774 - 178 = 1644
            // - 48, as moov moves from before the samples to after them.
            assertEquals(name.equals("tiny.mp4") ? 1774 : 178, table.getSampleOffset(0));

            MovieContainer.SampleTableBox audioStbl = stbl(audio);
            MovieContainer.AudioSampleEntry mp4a = find(find(audioStbl, MovieContainer.SampleDescriptionBox.class, 0), MovieContainer.AudioSampleEntry.class, 0);
            assertEquals(22050, mp4a.sampleRate);
            MovieContainer.EsDescriptorBox esds = find(mp4a, MovieContainer.EsDescriptorBox.class, 0);
            // The first child three levels below the descriptor root is the decoder-specific info.
            MovieContainer.EsDescriptorBox.Descriptor config = esds.root.children.get(0).children.get(0).children.get(0);
            assertArrayEquals(new byte[] {0x13, (byte) 0x88, 0x56, (byte) 0xE5, 0x00}, ((MovieContainer.EsDescriptorBox.DecoderSpecificInfo) config).data);
            assertEquals(5, find(audioStbl, MovieContainer.SampleToChunkBox.class, 0).entries.size());
            TrackSampleReader.SampleTable audioTable = new TrackSampleReader.SampleTable(22050, audioStbl, new InstanceLogger());
            assertEquals(23, audioTable.sampleCount);
            // Sample 22 starts 22 × 1024 ticks in; at 22050 per second that is 22528000000 / 22050
            // = 1021678 µs after integer division.
            assertEquals(22 * 1024 * 1000000L / 22050, audioTable.sampleTimesUs[22]);
            assertEquals(name.equals("tiny.mp4") ? 1644 : 48, audioTable.getSampleOffset(0));

            // Both files carry the same bytes for a sample.
            in.rewind();
            in.skip(table.getSampleOffset(0));
            // 1139 is sample 0's size from the table.
            ByteBufferChain.ByteSlice slice = in.read(1139).value;
            // The slice points into chunk bytes at an offset, so the bytes are copied out for
            // comparison.
            byte[] sample = Arrays.copyOfRange(slice.data, slice.offset, slice.offset + 1139);
            if (first == null) {
                first = sample;
            } else {
                assertArrayEquals(first, sample);
            }
        }
    }

    static byte[] box(String type, byte[]... bodies) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] b : bodies) {
            body.writeBytes(b);
        }
        // The 4-byte big-endian size counts the 8-byte header plus the body; e.g. stz2 with 12 + 3
        // body bytes is 23 bytes with size 23.
        ByteBuffer out = ByteBuffer.allocate(8 + body.size());
        out.putInt(8 + body.size()).put(type.getBytes()).put(body.toByteArray());
        return out.array();
    }

    static byte[] ints(long... values) {
        // Each value becomes one 32-bit big-endian word, cut to its low 32 bits.
        ByteBuffer out = ByteBuffer.allocate(values.length * 4);
        for (long v : values) {
            out.putInt((int) v);
        }
        return out.array();
    }

    @Test
    public void syntheticBoxesCo64Stz2LargeSizeAndNoSyncTable() {
        // stts: 2 samples of 3000 ticks, 1 of 6000; stsc: chunk 1 holds 2 samples, chunk 2 on
        // holds 1; stz2: 8-bit sizes 10, 20, 30 for 3 samples; co64: 64-bit offsets 100 and 5000;
        // sbgp: version 1 with a parameter word before its 2 entries. There is no stss.
        byte[] stbl = box("stbl",
                box("stts", ints(0, 2, 2, 3000, 1, 6000)),
                box("stsc", ints(0, 2, 1, 2, 1, 2, 1, 1)),
                box("stz2", ints(0, 8, 3), new byte[] {10, 20, 30}),
                box("co64", ints(0, 2, 0, 100, 0, 5000)),
                box("sbgp", ints(0x01000000, 0x726f6c6c, 1, 2, 3, 1, 2, 0)));
        // Version 1 of mdhd puts 64-bit creation and modification times before the timescale, so
        // 90000 is read only if those widths are honoured; a 64-bit duration follows.
        byte[] mdhdV1 = box("mdhd", ints(0x01000000, 0, 0, 0, 0, 90000, 0, 0));
        // hdlr holds version and flags, a zero word, then the handler type.
        byte[] trak = box("trak", box("mdia", mdhdV1, box("hdlr", ints(0, 0), "vide".getBytes()), box("minf", stbl)));
        byte[] moov = box("moov", trak);
        // A root box with a 64-bit size comes first.
        byte[] large = ByteBuffer.allocate(24).putInt(1).put("free".getBytes()).putLong(24).array();
        ByteBufferChain in = chain(concat(large, moov));

        MovieContainer.TrackBox parsed = find(moov(in), MovieContainer.TrackBox.class, 0);
        MovieContainer.MediaBox mdia = find(parsed, MovieContainer.MediaBox.class, 0);
        assertEquals(90000, find(mdia, MovieContainer.MediaHeaderBox.class, 0).timescale);
        MovieContainer.SampleTableBox atoms = stbl(parsed);
        // The version-1 grouping parameter is skipped before the count.
        assertEquals(2, find(atoms, MovieContainer.SampleToGroupBox.class, 0).entries.size());
        TrackSampleReader.SampleTable table = new TrackSampleReader.SampleTable(90000, atoms, new InstanceLogger());
        // Offsets come from co64 here, and chunkOffsets stays null.
        assertNull(table.chunkOffsets);
        assertEquals(3, table.sampleCount);
        // Chunk 1 holds samples 0 and 1, chunk 2 sample 2.
        assertEquals(100, table.getSampleOffset(0));
        // 100 plus sample 0's 10 bytes.
        assertEquals(110, table.getSampleOffset(1));
        assertEquals(5000, table.getSampleOffset(2));
        assertEquals(30, table.getSampleSize(2));
        // Index 3 is past the 3 samples, giving -1.
        assertEquals(-1, table.getSampleSize(3));
        // Without a sync table every sample is sync; past the end is flag 4.
        assertEquals(1, table.getSampleFlags(1));
        assertEquals(4, table.getSampleFlags(3));
        // 3000 / 90000 s is 33333.3 µs, truncated; sample 2 at 6000 ticks gives 66666.
        assertEquals(33333, table.sampleTimesUs[1]);
        assertEquals(66666, table.sampleTimesUs[2]);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    @Test
    public void chainReadsByAbsolutePositionForwardOnly() {
        ByteBufferChain in = new ByteBufferChain();
        // An empty chain refuses even a skip to 0.
        assertEquals(AdErrorCode.BYTE_BUFFER_CHAIN_MOVE_POSITION_NO_DATA, in.skip(0).error.code);
        byte[] a = {1, 2, 3, 4};
        in.chunks.addLast(new ByteBufferChain.ByteChunk(a, 0, 4, 0));
        // The second chunk takes bytes 5 and 6 from offset 1 of its array and sits at absolute
        // position 4, so positions 0 to 5 hold 1 to 6.
        in.chunks.addLast(new ByteBufferChain.ByteChunk(new byte[] {9, 5, 6}, 1, 2, 4));
        in.length = 6;
        // Position 7 is past length 6.
        assertEquals(AdErrorCode.BYTE_BUFFER_CHAIN_MOVE_POSITION_REQUESTED_POSITION_TOO_LARGE, in.skip(7).error.code);
        in.skip(1);
        // A read inside one chunk returns that chunk's own array.
        assertSame(a, in.read(2).value.data);
        // After reading up to position 3, skipping to 2 would go back and is refused.
        assertEquals(AdErrorCode.BYTE_BUFFER_CHAIN_MOVE_POSITION_REQUESTED_POSITION_TOO_SMALL, in.skip(2).error.code);
        // A read across chunks is gathered into an array of exactly the bytes read.
        ByteBufferChain.ByteSlice across = in.read(3).value;
        assertArrayEquals(new byte[] {4, 5, 6}, across.data);
        // Position 6 is the end, so no byte is left.
        assertFalse(in.read(1).success);
        in.rewind();
        // rewind goes back to 0, and readInt reads four bytes big-endian.
        assertEquals(0x01020304, in.readInt());
    }
}
