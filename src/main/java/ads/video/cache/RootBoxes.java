/*
 * Set of the nine box classes accepted at the top level of the container, added once in the
 * constructor. Being final, the class cannot be subclassed to change that list.
 */
package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.Box;
import ads.video.cache.MovieContainer.FileTypeBox;
import ads.video.cache.MovieContainer.FreeSpaceBox;
import ads.video.cache.MovieContainer.MediaDataBox;
import ads.video.cache.MovieContainer.MetaBox;
import ads.video.cache.MovieContainer.MovieBox;
import ads.video.cache.MovieContainer.MovieFragmentBox;
import ads.video.cache.MovieContainer.MovieFragmentRandomAccessBox;
import ads.video.cache.MovieContainer.ProgressiveDownloadInfoBox;
import ads.video.cache.MovieContainer.SkipBox;

public final class RootBoxes extends
		HashSet<Class<? extends Box>> {

	/**
	 * Unlike the child sets, this constructor takes no BoxChildrenMap, so the set can be built on
	 * its own.
	 */
	public RootBoxes() {
		this.add(FileTypeBox.class);
		this.add(ProgressiveDownloadInfoBox.class);
		this.add(MovieBox.class);
		this.add(MovieFragmentBox.class);
		this.add(MovieFragmentRandomAccessBox.class);
		this.add(MediaDataBox.class);
		this.add(FreeSpaceBox.class);
		this.add(SkipBox.class);
		this.add(MetaBox.class);
	}
}
