/*
 * Inside mp4a only esds is kept; readChildren skips every other child box.
 */
package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.Box;
import ads.video.cache.MovieContainer.EsDescriptorBox;

public class AudioSampleEntryChildren extends HashSet<Class<? extends Box>> {
	public AudioSampleEntryChildren(final BoxChildrenMap owner) {
		this.add(EsDescriptorBox.class);
	}
}
