package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.ChunkBox;
import ads.video.cache.MovieContainer.ChunkOffsetBox;
import ads.video.cache.MovieContainer.CompositionOffsetBox;
import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.DataEntryBox;
import ads.video.cache.MovieContainer.DegradationPriorityBox;
import ads.video.cache.MovieContainer.FallbackChunkOffsetBox;
import ads.video.cache.MovieContainer.FallbackSizeBox;
import ads.video.cache.MovieContainer.SampleDependencyTypeBox;
import ads.video.cache.MovieContainer.SampleDescriptionBox;
import ads.video.cache.MovieContainer.SampleSizeBox;
import ads.video.cache.MovieContainer.SampleToChunkBox;
import ads.video.cache.MovieContainer.SizeBox;
import ads.video.cache.MovieContainer.SyncSampleBox;
import ads.video.cache.MovieContainer.TimeToSampleBox;
import ads.video.cache.MovieContainer.TrackRunBox;
import ads.video.cache.MovieContainer.UnknownBox;

public class SampleTableBoxChildren extends HashSet<Class<? extends ContainerAtom>> {
	public SampleTableBoxChildren(final BoxChildrenMap owner) {
		this.add(SampleDescriptionBox.class);
		
		this.add(TimeToSampleBox.class);
		this.add(CompositionOffsetBox.class);
		this.add(SampleToChunkBox.class);
		
		this.add(SampleSizeBox.class);
		this.add(FallbackSizeBox.class);
		
		this.add(ChunkOffsetBox.class);
		this.add(FallbackChunkOffsetBox.class);
		this.add(SyncSampleBox.class);

		this.add(SizeBox.class);
		this.add(TrackRunBox.class);
		this.add(DegradationPriorityBox.class);

		this.add(SampleDependencyTypeBox.class);
		this.add(ChunkBox.class);

		this.add(DataEntryBox.class);
		this.add(UnknownBox.class);
	}
}
