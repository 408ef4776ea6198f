/*
 * dref entries kept as leaves are the url and urn boxes, matched by the fourccs "url " and "urn "
 * with their trailing spaces.
 */
package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.Box;
import ads.video.cache.MovieContainer.DataEntryUrlBox;
import ads.video.cache.MovieContainer.DataEntryUrnBox;

public class DataReferenceBoxChildren extends HashSet<Class<? extends Box>> {
	public DataReferenceBoxChildren(final BoxChildrenMap owner) {
		this.add(DataEntryUrlBox.class);
		this.add(DataEntryUrnBox.class);
	}
}
