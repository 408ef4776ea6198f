/*
 * Inside minf the four media header kinds, dinf and stbl are kept. The media headers have no parse
 * of their own, so they are only recorded as leaves, while stbl and dinf are containers whose
 * children are listed in their own sets.
 */
package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.Box;
import ads.video.cache.MovieContainer.DataInfoBox;
import ads.video.cache.MovieContainer.HintMediaHeaderBox;
import ads.video.cache.MovieContainer.NullMediaHeaderBox;
import ads.video.cache.MovieContainer.SampleTableBox;
import ads.video.cache.MovieContainer.SoundMediaHeaderBox;
import ads.video.cache.MovieContainer.VideoMediaHeaderBox;

public class MediaInfoBoxChildren extends HashSet<Class<? extends Box>> {
	public MediaInfoBoxChildren(final BoxChildrenMap owner) {
		this.add(VideoMediaHeaderBox.class);
		 this.add(SoundMediaHeaderBox.class);
		 this.add(HintMediaHeaderBox.class);

		this.add(NullMediaHeaderBox.class);
		this.add(DataInfoBox.class);
		this.add(SampleTableBox.class);
	}
}
