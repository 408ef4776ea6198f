package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.MovieExtendsHeaderBox;
import ads.video.cache.MovieContainer.TrackExtendsBox;

public class BitRateBoxClassSet extends HashSet<Class<? extends ContainerAtom>> {
	public BitRateBoxClassSet(final MessageDependencyMap owner) {
		this.add(MovieExtendsHeaderBox.class);
		this.add(TrackExtendsBox.class);
	}
}
