package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.MediaHeaderBox;
import ads.video.cache.MovieContainer.SoundMediaBox;

public class BitRateBoxClassSet extends HashSet<Class<? extends ContainerAtom>> {
	public BitRateBoxClassSet(final MessageDependencyMap owner) {
		this.add(MediaHeaderBox.class);
		this.add(SoundMediaBox.class);
	}
}
