/*
 * Set whose only member is UserDataMetaBox, added when it is constructed.
 */
package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.Box;
import ads.video.cache.MovieContainer.UserDataMetaBox;

public class UserDataBoxChildren extends HashSet<Class<? extends Box>> {
	public UserDataBoxChildren(final BoxChildrenMap owner) {
		this.add(UserDataMetaBox.class);
	}
}
