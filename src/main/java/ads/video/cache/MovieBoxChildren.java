/*
 * Inside moov the movie header, tracks, mvex, iods and udta are kept. Of these only trak, mvex and
 * udta are containers whose children are read further; the others stay leaves with no parsed
 * fields.
 */
package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.Box;
import ads.video.cache.MovieContainer.MovieExtendsBox;
import ads.video.cache.MovieContainer.MovieHeaderBox;
import ads.video.cache.MovieContainer.ObjectDescriptorBox;
import ads.video.cache.MovieContainer.TrackBox;
import ads.video.cache.MovieContainer.UserDataBox;

public class MovieBoxChildren extends HashSet<Class<? extends Box>> {
	public MovieBoxChildren(final BoxChildrenMap owner) {
		this.add(MovieHeaderBox.class);
		this.add(TrackBox.class);
		this.add(MovieExtendsBox.class);

		this.add(ObjectDescriptorBox.class);
		this.add(UserDataBox.class);
	}
}
