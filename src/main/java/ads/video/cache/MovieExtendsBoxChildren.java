/*
 * Set of box classes that the constructor fills with MovieExtendsHeaderBox and TrackExtendsBox;
 * membership is all it adds to HashSet.
 */
package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.Box;
import ads.video.cache.MovieContainer.MovieExtendsHeaderBox;
import ads.video.cache.MovieContainer.TrackExtendsBox;

public class MovieExtendsBoxChildren extends HashSet<Class<? extends Box>> {
	public MovieExtendsBoxChildren(final BoxChildrenMap owner) {
		this.add(MovieExtendsHeaderBox.class);
		this.add(TrackExtendsBox.class);
	}
}
