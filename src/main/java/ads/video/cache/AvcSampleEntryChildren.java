/*
 * Inside avc1 only avcC is kept; readChildren skips every other child box.
 */
package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.AvcConfigurationBox;
import ads.video.cache.MovieContainer.Box;

public class AvcSampleEntryChildren extends HashSet<Class<? extends Box>> {
	public AvcSampleEntryChildren(final BoxChildrenMap owner) {
		this.add(AvcConfigurationBox.class);
	}
}
