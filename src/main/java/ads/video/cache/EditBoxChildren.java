/*
 * Inside edts only elst is kept, and only as a leaf with no parsed fields.
 */
package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.Box;
import ads.video.cache.MovieContainer.EditListBox;

public class EditBoxChildren extends HashSet<Class<? extends Box>> {
	public EditBoxChildren(final BoxChildrenMap owner) {
		this.add(EditListBox.class);
	}
}
