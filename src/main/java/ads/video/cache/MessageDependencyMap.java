package ads.video.cache;

import java.util.HashMap;
import java.util.Set;

import ads.video.cache.MovieContainer.BitRateBox;
import ads.video.cache.MovieContainer.ChunkLargeOffsetBox;
import ads.video.cache.MovieContainer.ColorInfoBox;
import ads.video.cache.MovieContainer.CompositionOffsetBox;
import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.EditBox;
import ads.video.cache.MovieContainer.FileTypeBox;
import ads.video.cache.MovieContainer.ObjectDescriptorBox;
import ads.video.cache.MovieContainer.SampleDependencyBox;
import ads.video.cache.MovieContainer.SampleSizeIndex;
import ads.video.cache.MovieContainer.SegmentIndexBox;
import ads.video.cache.MovieContainer.TimeToSampleBox;
import ads.video.cache.MovieContainer.TrackAtoms;
import ads.video.cache.MovieContainer.TrackFragmentHeaderBox;

public final class MessageDependencyMap extends
		HashMap<Class<? extends ContainerAtom>, Set<Class<? extends ContainerAtom>>> {

	public MessageDependencyMap() {
		super();

		this.put(SampleSizeIndex.class, new SampleSizeIndexClassSet(this));
		this.put(ColorInfoBox.class, new ColorInfoBoxClassSet(this));
		this.put(ObjectDescriptorBox.class, new ObjectDescriptorBoxClassSet(this));
		this.put(TimeToSampleBox.class, new TimeToSampleBoxClassSet(this));
		this.put(CompositionOffsetBox.class, new CompositionOffsetBoxClassSet(this));
		this.put(SampleDependencyBox.class, new SampleDependencyBoxClassSet(this));
		this.put(ChunkLargeOffsetBox.class, new ChunkLargeOffsetBoxClassSet(this));
		this.put(SegmentIndexBox.class, new SegmentIndexBoxClassSet(this));
		this.put(TrackAtoms.class, new TrackAtomsClassSet(this));
		this.put(TrackFragmentHeaderBox.class, new TrackFragmentHeaderBoxClassSet(this));
		this.put(FileTypeBox.class, new FileTypeBoxClassSet(this));
		this.put(EditBox.class, new EditBoxClassSet(this));
		this.put(BitRateBox.class, new BitRateBoxClassSet(this));
	}
}
