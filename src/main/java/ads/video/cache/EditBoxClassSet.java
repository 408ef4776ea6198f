package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.EsDescriptorBox;

public class EditBoxClassSet extends HashSet<Class<? extends ContainerAtom>> {
	public EditBoxClassSet(final MessageDependencyMap owner) {
		this.add(EsDescriptorBox.class);
	}
}
