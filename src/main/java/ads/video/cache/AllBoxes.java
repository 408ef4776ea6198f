/*
 * Collects every box class the parser names: the root set, plus each container key with its
 * allowed children, with duplicates merged by the HashSet.
 */
package ads.video.cache;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ads.video.cache.MovieContainer.Box;

public final class AllBoxes extends
		HashSet<Class<? extends Box>> {

	public AllBoxes() {
		this.addAll(MovieContainer.rootAtoms);
		
		for (final Map.Entry<Class<? extends Box>, 
				Set<Class<? extends Box>>> children : MovieContainer.containerChildren.entrySet()) {
			this.add(children.getKey());
			this.addAll(children.getValue());
		}
	}
}
