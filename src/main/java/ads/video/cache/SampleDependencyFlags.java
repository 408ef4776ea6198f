/*
 * Dependency table entry that holds one flags int.
 */
package ads.video.cache;

import ads.video.cache.MovieContainer.SampleDependencyTypeBox;

public class SampleDependencyFlags extends SampleDependencyTypeBox.SampleDependencyEntry {

	public final int flags;

	public SampleDependencyFlags(final SampleDependencyTypeBox owner, final int flags) {
		// SampleDependencyEntry is an inner class, so construction must bind it to the owning
		// SampleDependencyTypeBox instance.
		owner.super();
		this.flags = flags;
	}

}
