package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.MovieFragmentBox;
import ads.video.cache.MovieContainer.TrackFragmentBox;

public class SegmentIndexBoxClassSet extends HashSet<Class<? extends ContainerAtom>> {
	public SegmentIndexBoxClassSet(final MessageDependencyMap owner) {
		this.add(MovieFragmentBox.class);
		this.add(TrackFragmentBox.class);
	}
}
