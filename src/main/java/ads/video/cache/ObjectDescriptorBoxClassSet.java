package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.UserDataMetaBox;

public class ObjectDescriptorBoxClassSet extends HashSet<Class<? extends ContainerAtom>> {
	public ObjectDescriptorBoxClassSet(final MessageDependencyMap owner) {
		this.add(UserDataMetaBox.class);
	}
}
