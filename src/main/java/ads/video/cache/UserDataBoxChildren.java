package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.UserDataMetaBox;

public class UserDataBoxChildren extends HashSet<Class<? extends ContainerAtom>> {
	public UserDataBoxChildren(final BoxChildrenMap owner) {
		this.add(UserDataMetaBox.class);
	}
}
