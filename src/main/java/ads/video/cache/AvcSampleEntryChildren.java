package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.AvcConfigurationBox;
import ads.video.cache.MovieContainer.ContainerAtom;

public class AvcSampleEntryChildren extends HashSet<Class<? extends ContainerAtom>> {
	public AvcSampleEntryChildren(final BoxChildrenMap owner) {
		this.add(AvcConfigurationBox.class);
	}
}
