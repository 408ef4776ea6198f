package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.MetadataBox;

public class EditBoxClassSet extends HashSet<Class<? extends ContainerAtom>> {
	public EditBoxClassSet(final MessageDependencyMap owner) {
		this.add(MetadataBox.class);
	}
}
