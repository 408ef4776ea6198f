package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.MediaHeaderBox;
import ads.video.cache.MovieContainer.MediaInfoBox;
import ads.video.cache.MovieContainer.HandlerBox;

public class CompositionOffsetBoxClassSet extends HashSet<Class<? extends ContainerAtom>> {
	public CompositionOffsetBoxClassSet(final MessageDependencyMap owner) {
		this.add(MediaHeaderBox.class);
		this.add(HandlerBox.class);
		this.add(MediaInfoBox.class);
	}
}
