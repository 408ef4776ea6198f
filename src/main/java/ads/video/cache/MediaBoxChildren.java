/*
 * Inside mdia the media header (timescale and duration), the handler (track kind) and minf are
 * kept; the rest are skipped.
 */
package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.Box;
import ads.video.cache.MovieContainer.HandlerBox;
import ads.video.cache.MovieContainer.MediaHeaderBox;
import ads.video.cache.MovieContainer.MediaInfoBox;

public class MediaBoxChildren extends HashSet<Class<? extends Box>> {
	public MediaBoxChildren(final BoxChildrenMap owner) {
		this.add(MediaHeaderBox.class);
		this.add(HandlerBox.class);
		this.add(MediaInfoBox.class);
	}
}
