package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.AvcConfigurationBox;

public class FileTypeBoxClassSet extends HashSet<Class<? extends ContainerAtom>> {
	public FileTypeBoxClassSet(final MessageDependencyMap owner) {
		this.add(AvcConfigurationBox.class);
	}
}
