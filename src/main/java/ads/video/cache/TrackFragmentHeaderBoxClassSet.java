package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.EditBox;
import ads.video.cache.MovieContainer.FileTypeBox;

public class TrackFragmentHeaderBoxClassSet extends HashSet<Class<? extends ContainerAtom>> {
	public TrackFragmentHeaderBoxClassSet(final MessageDependencyMap owner) {
		this.add(FileTypeBox.class);
		this.add(EditBox.class);
	}
}
