package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.EditListBox;

public class TimeToSampleBoxClassSet extends HashSet<Class<? extends ContainerAtom>> {
	public TimeToSampleBoxClassSet(final MessageDependencyMap owner) {
		this.add(EditListBox.class);
	}
}
