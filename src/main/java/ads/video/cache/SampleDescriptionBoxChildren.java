package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.AudioSampleEntry;
import ads.video.cache.MovieContainer.AvcSampleEntry;
import ads.video.cache.MovieContainer.ContainerAtom;

public class SampleDescriptionBoxChildren extends HashSet<Class<? extends ContainerAtom>> {
	public SampleDescriptionBoxChildren(final BoxChildrenMap owner) {
		this.add(AvcSampleEntry.class);
		this.add(AudioSampleEntry.class);
	}
}
