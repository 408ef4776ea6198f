package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.CompositionOffsetBox;
import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.ObjectDescriptorBox;
import ads.video.cache.MovieContainer.SampleTableBox;
import ads.video.cache.MovieContainer.SyncSampleHeaderBox;
import ads.video.cache.MovieContainer.TimeToSampleBox;

public class ColorInfoBoxClassSet extends HashSet<Class<? extends ContainerAtom>> {
	public ColorInfoBoxClassSet(final MessageDependencyMap owner) {
		this.add(SampleTableBox.class);
		this.add(SyncSampleHeaderBox.class);
		this.add(TimeToSampleBox.class);
		this.add(CompositionOffsetBox.class);
		this.add(ObjectDescriptorBox.class);
	}
}
