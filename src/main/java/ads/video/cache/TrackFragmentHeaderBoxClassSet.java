package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.AudioSampleEntry;
import ads.video.cache.MovieContainer.AvcSampleEntry;

public class TrackFragmentHeaderBoxClassSet extends HashSet<Class<? extends ContainerAtom>> {
	public TrackFragmentHeaderBoxClassSet(final MessageDependencyMap owner) {
		this.add(AvcSampleEntry.class);
		this.add(AudioSampleEntry.class);
	}
}
