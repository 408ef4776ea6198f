/*
 * Set of box classes whose constructor adds AvcSampleEntry and AudioSampleEntry.
 */
package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.AudioSampleEntry;
import ads.video.cache.MovieContainer.AvcSampleEntry;
import ads.video.cache.MovieContainer.Box;

public class SampleDescriptionBoxChildren extends HashSet<Class<? extends Box>> {
	public SampleDescriptionBoxChildren(final BoxChildrenMap owner) {
		this.add(AvcSampleEntry.class);
		this.add(AudioSampleEntry.class);
	}
}
