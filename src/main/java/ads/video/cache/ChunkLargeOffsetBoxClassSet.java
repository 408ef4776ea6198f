package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.DataReferenceBox;

public class ChunkLargeOffsetBoxClassSet extends HashSet<Class<? extends ContainerAtom>> {
	public ChunkLargeOffsetBoxClassSet(final MessageDependencyMap owner) {
		this.add(DataReferenceBox.class);
	}
}
