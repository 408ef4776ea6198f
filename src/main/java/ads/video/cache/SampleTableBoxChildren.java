/*
 * Set of sixteen box classes, one for each child kind the sample table may hold, all added in the
 * constructor. The blank lines only group them for reading; a HashSet keeps no order, so grouping
 * and insertion order have no effect.
 */
package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.Box;
import ads.video.cache.MovieContainer.ChunkOffsetBox;
import ads.video.cache.MovieContainer.CompositionOffsetBox;
import ads.video.cache.MovieContainer.DegradationPriorityBox;
import ads.video.cache.MovieContainer.FallbackChunkOffsetBox;
import ads.video.cache.MovieContainer.FallbackSizeBox;
import ads.video.cache.MovieContainer.PaddingBitsBox;
import ads.video.cache.MovieContainer.SampleDependencyTypeBox;
import ads.video.cache.MovieContainer.SampleDescriptionBox;
import ads.video.cache.MovieContainer.SampleGroupDescriptionBox;
import ads.video.cache.MovieContainer.SampleSizeBox;
import ads.video.cache.MovieContainer.SampleToChunkBox;
import ads.video.cache.MovieContainer.SampleToGroupBox;
import ads.video.cache.MovieContainer.ShadowSyncSampleBox;
import ads.video.cache.MovieContainer.SubSampleInformationBox;
import ads.video.cache.MovieContainer.SyncSampleBox;
import ads.video.cache.MovieContainer.TimeToSampleBox;

public class SampleTableBoxChildren extends HashSet<Class<? extends Box>> {
	public SampleTableBoxChildren(final BoxChildrenMap owner) {
		// Lookups go by exact Class, so a subclass of any of these boxes is not a member unless it
		// is added here too.
		this.add(SampleDescriptionBox.class);
		
		this.add(TimeToSampleBox.class);
		this.add(CompositionOffsetBox.class);
		this.add(SampleToChunkBox.class);
		
		this.add(SampleSizeBox.class);
		this.add(FallbackSizeBox.class);
		
		// Both chunk offset classes are listed, so either is accepted. The set says nothing about
		// whether both may appear together.
		this.add(ChunkOffsetBox.class);
		this.add(FallbackChunkOffsetBox.class);
		this.add(SyncSampleBox.class);

		this.add(ShadowSyncSampleBox.class);
		this.add(PaddingBitsBox.class);
		this.add(DegradationPriorityBox.class);

		this.add(SampleDependencyTypeBox.class);
		this.add(SampleToGroupBox.class);

		this.add(SampleGroupDescriptionBox.class);
		this.add(SubSampleInformationBox.class);
	}
}
