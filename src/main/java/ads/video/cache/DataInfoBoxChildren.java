/*
 * Inside dinf only dref is kept; other children are skipped.
 */
package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.Box;
import ads.video.cache.MovieContainer.DataReferenceBox;

public class DataInfoBoxChildren extends HashSet<Class<? extends Box>> {
	public DataInfoBoxChildren(final BoxChildrenMap owner) {
		this.add(DataReferenceBox.class);
	}
}
