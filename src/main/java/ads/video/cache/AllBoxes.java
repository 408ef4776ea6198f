package ads.video.cache;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ads.video.cache.MovieContainer.ContainerAtom;

public final class AllBoxes extends
		HashSet<Class<? extends ContainerAtom>> {

	public AllBoxes() {
		this.addAll(MovieContainer.rootAtoms);
		
		for (final Map.Entry<Class<? extends ContainerAtom>, 
				Set<Class<? extends ContainerAtom>>> children : MovieContainer.containerChildren.entrySet()) {
			this.add(children.getKey());
			this.addAll(children.getValue());
		}
	}
}
