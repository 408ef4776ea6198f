/*
 * Set of the five box classes, from TrackHeaderBox to UserDataBox, that the constructor adds as
 * the children accepted under a track box.
 */
package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.Box;
import ads.video.cache.MovieContainer.EditBox;
import ads.video.cache.MovieContainer.MediaBox;
import ads.video.cache.MovieContainer.TrackHeaderBox;
import ads.video.cache.MovieContainer.TrackReferenceBox;
import ads.video.cache.MovieContainer.UserDataBox;

public class TrackBoxChildren extends HashSet<Class<? extends Box>> {
	public TrackBoxChildren(final BoxChildrenMap owner) {
		this.add(TrackHeaderBox.class);
		this.add(TrackReferenceBox.class);
		this.add(EditBox.class);
		this.add(MediaBox.class);
		this.add(UserDataBox.class);
	}
}
