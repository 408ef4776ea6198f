/*
 * Parses MP4 boxes out of a ByteBufferChain into a tree of Box objects. readAtom reads one box
 * header and checks its size against the enclosing limit. If the allowed set holds a class with
 * that fourcc, it creates the box by reflection and calls its parse. Containers then call
 * readChildren with their own set from containerChildren, so parsing recurses only down the
 * allowed tree. Whatever a parse reads, readAtom leaves the position at the box end, and table
 * boxes bound their loops by both the declared count and the bytes left.
 */
package ads.video.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ads.sdk.core.engine.util.ByteBufferChain;

/**
 * The MP4 box model. Each box class stands for one fourcc; a container keeps only the children its
 * entry in containerChildren allows and skips the rest. Reads are unchecked: a box is parsed only
 * once all its bytes are buffered.
 */
public class MovieContainer {
    public static final Set<Class<? extends Box>> rootAtoms = new RootBoxes();
    /**
     * Allowed sets for the top level and for each container class; readChildren looks up
     * containerChildren by the box's exact class.
     */
    public static final Map<Class<? extends Box>, Set<Class<? extends Box>>> containerChildren = new BoxChildrenMap();
    /**
     * Filled once in the static block below and only read afterwards.
     */
    public static final Map<Class<? extends Box>, String> fourccs = new HashMap<>();

    static {
        // Parallel arrays: types[i] is the fourcc of classes[i], so both must keep the same order
        // and classes must be at least as long. Every code is exactly four characters, hence the
        // trailing space in "url " and "urn ".
        String[] types = {
                "ftyp", "pdin", "moov", "moof", "mfra", "mdat", "free", "skip", "meta",
                "mvhd", "trak", "mvex", "iods", "udta", "mehd", "trex", "meta",
                "tkhd", "tref", "edts", "mdia", "elst", "mdhd", "hdlr", "minf",
                "vmhd", "smhd", "hmhd", "nmhd", "dinf", "stbl", "dref", "url ", "urn ",
                "stsd", "avc1", "avcC", "mp4a", "esds", "stts", "ctts", "stsc", "stsz", "stz2",
                "stco", "co64", "stss", "stsh", "padb", "stdp", "sdtp", "sbgp", "sgpd", "subs"};
        Class<?>[] classes = {
                FileTypeBox.class, ProgressiveDownloadInfoBox.class, MovieBox.class, MovieFragmentBox.class, MovieFragmentRandomAccessBox.class,
                MediaDataBox.class, FreeSpaceBox.class, SkipBox.class, MetaBox.class,
                MovieHeaderBox.class, TrackBox.class, MovieExtendsBox.class, ObjectDescriptorBox.class,
                UserDataBox.class, MovieExtendsHeaderBox.class, TrackExtendsBox.class, UserDataMetaBox.class,
                TrackHeaderBox.class, TrackReferenceBox.class, EditBox.class, MediaBox.class,
                EditListBox.class, MediaHeaderBox.class, HandlerBox.class, MediaInfoBox.class,
                VideoMediaHeaderBox.class, SoundMediaHeaderBox.class, HintMediaHeaderBox.class, NullMediaHeaderBox.class,
                DataInfoBox.class, SampleTableBox.class, DataReferenceBox.class, DataEntryUrlBox.class,
                DataEntryUrnBox.class, SampleDescriptionBox.class, AvcSampleEntry.class, AvcConfigurationBox.class,
                AudioSampleEntry.class, EsDescriptorBox.class, TimeToSampleBox.class, CompositionOffsetBox.class, SampleToChunkBox.class,
                SampleSizeBox.class, FallbackSizeBox.class, ChunkOffsetBox.class, FallbackChunkOffsetBox.class,
                SyncSampleBox.class, ShadowSyncSampleBox.class, PaddingBitsBox.class, DegradationPriorityBox.class, SampleDependencyTypeBox.class,
                SampleToGroupBox.class, SampleGroupDescriptionBox.class, SubSampleInformationBox.class};
        for (int i = 0; i < types.length; i++) {
            // asSubclass throws ClassCastException at class load if an entry is not a Box. "meta"
            // is given to both MetaBox and UserDataMetaBox, so which class a meta box becomes
            // depends on which of the two the allowed set holds.
            fourccs.put(classes[i].asSubclass(Box.class), types[i]);
        }
    }

    public static String readType(ByteBufferChain in) {
        char[] type = new char[4];
        for (int i = 0; i < 4; i++) {
            // Each byte becomes one char from 0 to 255, giving a four-character string that is
            // compared with the fourccs table.
            type[i] = (char) in.readByte();
        }
        return new String(type);
    }

    /**
     * Reads the box at the current position, which must end by limit. Returns null for a type that
     * allowed does not hold; the position is then past the box either way.
     */
    public static Box readAtom(ByteBufferChain in, long limit, Set<Class<? extends Box>> allowed) {
        int start = in.position;
        // Box header: a 32-bit size, then the fourcc.
        long size = in.readUnsignedInt();
        String type = readType(in);
        // Size 1 means a 64-bit size follows the type, making the header 16 bytes; size 0 means
        // the box runs to limit, e.g. start 100 and limit 500 give size 400.
        if (size == 1) {
            size = in.readLong();
        } else if (size == 0) {
            size = limit - start;
        }
        // A uuid box carries a 16-byte extended type after the header, which is skipped here.
        if ("uuid".equals(type)) {
            in.position += 16;
        }
        long end = start + size;
        // Rejects a size smaller than the 8-byte minimal header, a box that runs past its parent,
        // or a header longer than the box; e.g. at start 100, size 16 with limit 110 gives end
        // 116, past the limit, and throws.
        if (size < 8 || end > limit || in.position > end) {
            throw new IllegalArgumentException("bad size " + size + " of box " + type + " at " + start);
        }
        Box atom = null;
        // A null allowed set keeps nothing: every box is skipped and null is returned.
        if (allowed != null) {
            // The first class in the set whose fourcc matches wins; HashSet order is unspecified,
            // so one set must not map two classes to the same code.
            for (Class<? extends Box> cls : allowed) {
                if (type.equals(fourccs.get(cls))) {
                    try {
                        // Needs an accessible no-argument constructor; the nested box classes are
                        // static and get the implicit one, and a reflective failure becomes an
                        // IllegalStateException.
                        atom = cls.getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                    atom.type = type;
                    atom.start = start;
                    atom.size = size;
                    // parse starts just past the header, with end as the absolute box end.
                    atom.parse(in, end);
                    break;
                }
            }
        }
        // The position is forced to the box end whatever parse consumed, so a parser may stop
        // early or skip fields without upsetting its siblings; the long end is narrowed to int.
        in.position = (int) end;
        return atom;
    }

    /** Base of every box; leaves keep an empty children list. */
    public static class Box {
        public String type;
        public long start;
        public long size;
        /**
         * Set only by readFullHeader; boxes without a full header leave it 0.
         */
        public int version;
        /**
         * Holds only the kept children, in file order.
         */
        public final List<Box> children = new ArrayList<>();

        /** Reads the body from the current position; end is the box end. Leaves read nothing. */
        public void parse(ByteBufferChain in, long end) {
        }

        /**
         * Reads the full-box header: the version byte is kept, then the 24 flag bits are read as a
         * byte and a short and discarded.
         */
        public final void readFullHeader(ByteBufferChain in) {
            this.version = in.readByte();
            in.readByte();
            in.readUnsignedShort();
        }

        public final void readChildren(ByteBufferChain in, long end) {
            Set<Class<? extends Box>> allowed = containerChildren.get(getClass());
            // Continues while a whole 8-byte header still fits; fewer trailing bytes are left for
            // the enclosing readAtom to jump over.
            while (in.position + 8 <= end) {
                Box child = readAtom(in, end, allowed);
                if (child != null) {
                    this.children.add(child);
                }
            }
        }
    }

    /** A box whose body is only child boxes. */
    public static class ContainerBox extends Box {
        @Override
        public void parse(ByteBufferChain in, long end) {
            readChildren(in, end);
        }
    }

    /** A full box holding an entry count and then child boxes (stsd, dref). */
    public static class ListBox extends Box {
        @Override
        public void parse(ByteBufferChain in, long end) {
            readFullHeader(in);
            // The entry count is read and ignored; children are read up to the box end instead, so
            // a wrong count changes nothing.
            in.readInt();
            readChildren(in, end);
        }
    }

    public static class TimeIndex {
    }

    public static class SampleDescIndex {
    }

    // root
    public static class FileTypeBox extends Box {
    }

    public static class ProgressiveDownloadInfoBox extends Box {
    }

    /** moov */
    public static class MovieBox extends ContainerBox {
    }

    public static class MovieFragmentBox extends Box {
    }

    public static class MovieFragmentRandomAccessBox extends Box {
    }

    /** mdat: samples are read by absolute offset, so the payload is never parsed */
    public static class MediaDataBox extends Box {
    }

    public static class FreeSpaceBox extends Box {
    }

    public static class SkipBox extends Box {
    }

    public static class MetaBox extends Box {
    }

    // moov children
    public static class MovieHeaderBox extends Box {
    }

    /** trak */
    public static class TrackBox extends ContainerBox {
    }

    /** mvex */
    public static class MovieExtendsBox extends ContainerBox {
    }

    public static class ObjectDescriptorBox extends Box {
    }

    /** udta */
    public static class UserDataBox extends ContainerBox {
    }

    public static class MovieExtendsHeaderBox extends Box {
    }

    public static class TrackExtendsBox extends Box {
    }

    public static class UserDataMetaBox extends Box {
    }

    // trak children
    public static class TrackHeaderBox extends Box {
    }

    public static class TrackReferenceBox extends Box {
    }

    /** edts */
    public static class EditBox extends ContainerBox {
    }

    /** mdia */
    public static class MediaBox extends ContainerBox {
    }

    public static class EditListBox extends Box {
    }

    /** mdhd: the media timescale */
    public static class MediaHeaderBox extends Box {
        public long timescale;
        public long duration;

        @Override
        public void parse(ByteBufferChain in, long end) {
            readFullHeader(in);
            // Version 1 uses 64-bit creation time, modification time and duration, while version 0
            // uses 32-bit ones; the timescale is 32-bit in both. E.g. timescale 90000 with
            // duration 270000 means three seconds.
            if (this.version == 1) {
                in.readLong();
                in.readLong();
                this.timescale = in.readUnsignedInt();
                this.duration = in.readLong();
            } else {
                in.readInt();
                in.readInt();
                this.timescale = in.readUnsignedInt();
                this.duration = in.readUnsignedInt();
            }
        }
    }

    /** hdlr: "vide" or "soun" */
    public static class HandlerBox extends Box {
        public String handlerType;

        @Override
        public void parse(ByteBufferChain in, long end) {
            readFullHeader(in);
            // Skips the 32-bit pre_defined field that comes before the handler type.
            in.readInt();
            this.handlerType = readType(in);
        }
    }

    /** minf */
    public static class MediaInfoBox extends ContainerBox {
    }

    public static class VideoMediaHeaderBox extends Box {
    }

    public static class SoundMediaHeaderBox extends Box {
    }

    public static class HintMediaHeaderBox extends Box {
    }

    public static class NullMediaHeaderBox extends Box {
    }

    /** dinf */
    public static class DataInfoBox extends ContainerBox {
    }

    /** stbl */
    public static class SampleTableBox extends ContainerBox {
    }

    /** dref */
    public static class DataReferenceBox extends ListBox {
    }

    public static class DataEntryUrlBox extends Box {
    }

    public static class DataEntryUrnBox extends Box {
    }

    /** stsd */
    public static class SampleDescriptionBox extends ListBox {
    }

    /** avc1: a 78-byte visual sample entry, then child boxes */
    public static class AvcSampleEntry extends Box {
        public int width;
        public int height;

        @Override
        public void parse(ByteBufferChain in, long end) {
            int body = in.position;
            // The 24 bytes skipped are the reserved fields, data reference index and predefined
            // fields of the visual sample entry, after which width and height sit.
            in.position = body + 24;
            this.width = in.readUnsignedShort();
            this.height = in.readUnsignedShort();
            // Jumps over resolution, frame count, compressor name and depth to the end of the
            // 78-byte entry, where child boxes such as avcC begin.
            in.position = body + 78;
            readChildren(in, end);
        }
    }

    /** avcC: NAL length size and the parameter sets */
    public static class AvcConfigurationBox extends Box {
        public int nalLengthSize;
        public final List<byte[]> sps = new ArrayList<>();
        public final List<byte[]> pps = new ArrayList<>();

        @Override
        public void parse(ByteBufferChain in, long end) {
            // Skips the configuration version, profile, compatibility and level bytes.
            in.position += 4;
            // The low two bits hold the NAL length size minus one, e.g. 0xFF gives 4.
            this.nalLengthSize = (in.readByte() & 3) + 1;
            // The low five bits of this byte count the SPS, while the PPS count that follows uses
            // the whole byte. Each count byte is read as an argument just before its sets are
            // read, so the call order matches the layout.
            readSets(in, in.readByte() & 0x1f, this.sps);
            readSets(in, in.readByte(), this.pps);
        }

        private static void readSets(ByteBufferChain in, int count, List<byte[]> sets) {
            for (int i = 0; i < count; i++) {
                // Each set is a 16-bit length followed by that many bytes, copied one at a time.
                byte[] set = new byte[in.readUnsignedShort()];
                for (int j = 0; j < set.length; j++) {
                    set[j] = (byte) in.readByte();
                }
                sets.add(set);
            }
        }
    }

    /** mp4a: a 28-byte audio sample entry (longer in QuickTime versions 1 and 2), then child boxes */
    public static class AudioSampleEntry extends Box {
        public int channelCount;
        public int sampleRate;

        @Override
        public void parse(ByteBufferChain in, long end) {
            int body = in.position;
            in.position = body + 8;
            // The QuickTime sound description version, which decides how long the fixed entry is.
            int entryVersion = in.readUnsignedShort();
            in.position = body + 16;
            this.channelCount = in.readUnsignedShort();
            in.position = body + 24;
            // Only the upper 16 bits of the 16.16 fixed-point rate are read, e.g. 44100 Hz stored
            // as 0xAC440000 reads as 44100.
            this.sampleRate = in.readUnsignedShort();
            // Version 1 adds 16 bytes and version 2 adds 36 to the 28-byte entry; any other value
            // is taken as the plain entry.
            in.position = body + (entryVersion == 1 ? 44 : entryVersion == 2 ? 64 : 28);
            readChildren(in, end);
        }
    }

    /** esds: the tree of ES descriptors under root */
    public static class EsDescriptorBox extends Box {
        public final Descriptor root = new Descriptor();

        @Override
        public void parse(ByteBufferChain in, long end) {
            readFullHeader(in);
            // Top-level descriptors are read while a tag byte and a size byte still fit.
            while (in.position + 2 <= end) {
                this.root.children.add(Descriptor.read(in, (int) end));
            }
        }

        public static class Descriptor {
            public int tag;
            public final List<Descriptor> children = new ArrayList<>();

            public static Descriptor read(ByteBufferChain in, int limit) {
                int tag = in.readByte();
                int size = 0;
                // The size is up to four bytes of seven bits each, continuing while the high bit
                // is set; e.g. 0x81 0x10 gives 128 + 16 = 144.
                for (int i = 0; i < 4; i++) {
                    int b = in.readByte();
                    size = (size << 7) | (b & 0x7f);
                    if ((b & 0x80) == 0) {
                        break;
                    }
                }
                // A child is clamped to its parent's end, so an oversized length cannot read past
                // it.
                int end = Math.min(in.position + size, limit);
                // Tag 5 gets the subclass so that its bytes can be stored.
                Descriptor item = tag == 5 ? new DecoderSpecificInfo() : new Descriptor();
                item.tag = tag;
                // ES descriptor: a 16-bit ES id, then a flag byte whose bits add a dependent
                // stream id, a length-prefixed URL and an OCR stream id.
                if (tag == 3) {
                    in.readUnsignedShort();
                    int flags = in.readByte();
                    if ((flags & 0x80) != 0) {
                        in.readUnsignedShort();
                    }
                    if ((flags & 0x40) != 0) {
                        in.position += in.readByte();
                    }
                    if ((flags & 0x20) != 0) {
                        in.readUnsignedShort();
                    }
                } else if (tag == 4) {
                    // Decoder config: skips object type, stream type, the 24-bit buffer size and
                    // the two 32-bit bitrates, 13 bytes in all.
                    in.position += 13;
                } else if (tag == 5) {
                    // Whatever remains up to end is the payload.
                    byte[] data = new byte[end - in.position];
                    for (int i = 0; i < data.length; i++) {
                        data[i] = (byte) in.readByte();
                    }
                    ((DecoderSpecificInfo) item).data = data;
                }
                // Only the ES and decoder config descriptors nest others, e.g. the tag 5 info sits
                // under tag 4.
                if (tag == 3 || tag == 4) {
                    while (in.position + 2 <= end) {
                        item.children.add(read(in, end));
                    }
                }
                // Leaves the position at end even when some fields went unread.
                in.position = end;
                return item;
            }
        }

        /** tag 5: the AudioSpecificConfig */
        public static class DecoderSpecificInfo extends Descriptor {
            public byte[] data;
        }
    }

    /** stts: (sample count, sample delta) runs */
    public static class TimeToSampleBox extends Box {
        public final List<TimeToSampleEntry> entries = new ArrayList<>();

        @Override
        public void parse(ByteBufferChain in, long end) {
            readFullHeader(in);
            long count = in.readUnsignedInt();
            // Stops at the declared count or when fewer than 8 bytes remain, so an inflated count
            // cannot read past the box; each entry takes 8 bytes.
            for (long i = 0; i < count && in.position + 8 <= end; i++) {
                this.entries.add(new TimeToSampleEntryCursor(this, in));
            }
        }

        public static class TimeToSampleEntry {
            public int sampleCount;
            public int sampleDelta;
        }
    }

    /** ctts: composition offsets, read past and not used */
    public static class CompositionOffsetBox extends Box {
        public final List<CompositionOffsetEntry> entries = new ArrayList<>();

        @Override
        public void parse(ByteBufferChain in, long end) {
            readFullHeader(in);
            long count = in.readUnsignedInt();
            // Uses the same double bound, and each cursor consumes the entry's two 32-bit fields.
            for (long i = 0; i < count && in.position + 8 <= end; i++) {
                this.entries.add(new CompositionOffsetEntryCursor(this, in));
            }
        }

        public class CompositionOffsetEntry {
        }
    }

    /** stsc: (first chunk, samples per chunk) runs */
    public static class SampleToChunkBox extends Box {
        public final List<SampleRun> entries = new ArrayList<>();

        @Override
        public void parse(ByteBufferChain in, long end) {
            readFullHeader(in);
            long count = in.readUnsignedInt();
            // Each entry needs 12 bytes, three 32-bit fields, before it is read.
            for (long i = 0; i < count && in.position + 12 <= end; i++) {
                this.entries.add(new SampleRunCursor(this, in));
            }
        }

        public static class SampleRun {
            public int firstChunk;
            public int samplesPerChunk;
        }
    }

    /** stsz: one size for all samples, or one per sample */
    public static class SampleSizeBox extends Box {
        public int sampleSize;
        public int sampleCount;
        public int[] sampleSizes = new int[0];

        @Override
        public void parse(ByteBufferChain in, long end) {
            readFullHeader(in);
            this.sampleSize = in.readInt();
            this.sampleCount = in.readInt();
            // A nonzero sampleSize is the size of every sample and leaves sampleSizes empty.
            if (this.sampleSize == 0) {
                // The table is cut to both the count and the bytes left, and a negative signed
                // count gives an empty table; e.g. count 1000 with 2000 bytes left yields 500
                // sizes.
                this.sampleSizes = new int[(int) Math.max(0, Math.min(this.sampleCount, (end - in.position) / 4))];
                for (int i = 0; i < this.sampleSizes.length; i++) {
                    this.sampleSizes[i] = in.readInt();
                }
            }
        }
    }

    /** stz2: packed sizes of 4, 8 or 16 bits */
    public static class FallbackSizeBox extends Box {
        public int[] sampleSizes = new int[0];

        @Override
        public void parse(ByteBufferChain in, long end) {
            readFullHeader(in);
            // 24 reserved bits, read as a short and a byte.
            in.readUnsignedShort();
            in.readByte();
            int fieldSize = in.readByte();
            long count = in.readUnsignedInt();
            // The number of entries the remaining bits can hold. Any field size other than 8 or 16
            // is unpacked as 4-bit, and the minimum of 4 also keeps a zero size from dividing by
            // zero; e.g. 10 bytes with 4-bit fields give 20.
            long available = (end - in.position) * 8 / Math.max(fieldSize, 4);
            this.sampleSizes = new int[(int) Math.min(count, available)];
            for (int i = 0; i < this.sampleSizes.length; i++) {
                if (fieldSize == 16) {
                    this.sampleSizes[i] = in.readUnsignedShort();
                } else if (fieldSize == 8) {
                    this.sampleSizes[i] = in.readByte();
                } else {
                    // Two sizes per byte, high nibble first, e.g. 0x3A gives 3 then 10; the extra
                    // increment fills the second slot, and an odd count drops the last low nibble.
                    int b = in.readByte();
                    this.sampleSizes[i] = b >> 4;
                    if (++i < this.sampleSizes.length) {
                        this.sampleSizes[i] = b & 0xf;
                    }
                }
            }
        }
    }

    /** stco: 32-bit chunk offsets */
    public static class ChunkOffsetBox extends Box {
        public final List<Long> offsets = new ArrayList<>();

        @Override
        public void parse(ByteBufferChain in, long end) {
            readFullHeader(in);
            long count = in.readUnsignedInt();
            // Four bytes must remain per offset; offsets are unsigned 32-bit values held in a
            // Long.
            for (long i = 0; i < count && in.position + 4 <= end; i++) {
                this.offsets.add(in.readUnsignedInt());
            }
        }
    }

    /** co64: 64-bit chunk offsets */
    public static class FallbackChunkOffsetBox extends Box {
        public final List<Long> offsets = new ArrayList<>();

        @Override
        public void parse(ByteBufferChain in, long end) {
            readFullHeader(in);
            long count = in.readUnsignedInt();
            // Eight bytes must remain per 64-bit offset.
            for (long i = 0; i < count && in.position + 8 <= end; i++) {
                this.offsets.add(in.readLong());
            }
        }
    }

    /** stss: one-based numbers of the sync samples, ascending */
    public static class SyncSampleBox extends Box {
        public final List<Long> sampleNumbers = new ArrayList<>();

        @Override
        public void parse(ByteBufferChain in, long end) {
            readFullHeader(in);
            long count = in.readUnsignedInt();
            // Four bytes must remain per sample number.
            for (long i = 0; i < count && in.position + 4 <= end; i++) {
                this.sampleNumbers.add(in.readUnsignedInt());
            }
        }
    }

    /** stsh: shadow sync entries, read past and not used */
    public static class ShadowSyncSampleBox extends Box {
        public final List<ShadowSyncEntry> entries = new ArrayList<>();

        @Override
        public void parse(ByteBufferChain in, long end) {
            readFullHeader(in);
            long count = in.readUnsignedInt();
            // Eight bytes must remain per entry.
            for (long i = 0; i < count && in.position + 8 <= end; i++) {
                this.entries.add(new ShadowSyncEntryCursor(this, in));
            }
        }

        public static class ShadowSyncEntry {
        }
    }

    public static class PaddingBitsBox extends Box {
    }

    public static class DegradationPriorityBox extends Box {
    }

    /** sdtp: one dependency byte per sample */
    public static class SampleDependencyTypeBox extends Box {
        public final List<SampleDependencyEntry> entries = new ArrayList<>();

        @Override
        public void parse(ByteBufferChain in, long end) {
            readFullHeader(in);
            // There is no count field: every remaining byte is one sample's dependency byte.
            while (in.position < end) {
                this.entries.add(new SampleDependencyFlags(this, in.readByte()));
            }
        }

        public class SampleDependencyEntry {
        }
    }

    /** sbgp: sample-to-group entries, read past and not used */
    public static class SampleToGroupBox extends Box {
        public final List<SampleToGroupEntry> entries = new ArrayList<>();

        @Override
        public void parse(ByteBufferChain in, long end) {
            readFullHeader(in);
            // The 32-bit grouping type and, in version 1, a 32-bit grouping type parameter are
            // read and discarded.
            in.readInt();
            if (this.version == 1) {
                in.readInt();
            }
            long count = in.readUnsignedInt();
            // Eight bytes must remain per entry.
            for (long i = 0; i < count && in.position + 8 <= end; i++) {
                this.entries.add(new SampleToGroupEntryCursor(this, in));
            }
        }

        public static class SampleToGroupEntry {
        }
    }

    public static class SampleGroupDescriptionBox extends Box {
    }

    public static class SubSampleInformationBox extends Box {
    }
}
