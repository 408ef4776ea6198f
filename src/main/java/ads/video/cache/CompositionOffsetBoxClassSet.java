package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.PaddingBox;
import ads.video.cache.MovieContainer.SampleDependencyBox;
import ads.video.cache.MovieContainer.SubSampleBox;

public class CompositionOffsetBoxClassSet extends HashSet<Class<? extends ContainerAtom>> {
	public CompositionOffsetBoxClassSet(final MessageDependencyMap owner) {
		this.add(PaddingBox.class);
		this.add(SubSampleBox.class);
		this.add(SampleDependencyBox.class);
	}
}
